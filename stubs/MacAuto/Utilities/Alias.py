"""Stand-in for MacAuto Utilities/Alias.py: Alias.py <source> <alias> makes a Finder alias file at
<alias> that refers to <source>. The alias file holds the source's absolute path; its kind and
target are kept beside it (macmeta)."""
import os
import sys
sys.dont_write_bytecode = True  # keep the package folder free of __pycache__
import macmeta

if len(sys.argv) != 3:
    macmeta.fail("usage: Alias.py <source> <alias>", 2)
source, alias = sys.argv[1], sys.argv[2]
macmeta.need(source)
if os.path.lexists(alias):
    macmeta.fail("'%s' already exists" % alias)
if not os.path.isdir(os.path.dirname(os.path.abspath(alias))):
    os.makedirs(os.path.dirname(os.path.abspath(alias)))
with open(alias, "w") as f:
    f.write(os.path.abspath(source) + "\n")
meta = macmeta.load(alias)
meta["alias"] = os.path.abspath(source)
meta["type"], meta["creator"] = ("fdrp" if os.path.isdir(source) else "alis"), "MACS"
macmeta.save(alias, meta)
print("alias '%s' -> '%s'" % (alias, os.path.abspath(source)))
