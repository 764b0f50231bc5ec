"""Stand-in for the "MacAuto" Python automation package (its Utilities folder), which is not in this
repository. Callers locate the package by this file and run the scripts beside it with
"python <package>/Utilities/<Script>.py ...". The Mac and Windows file metadata those scripts set
(label, extended attributes, flags, type/creator, Windows attributes, ACLs, alternate streams) is
kept beside each file in a "._<name>" JSON file (see macmeta.py), so it works on any file system.
"""
