"""Stand-in for MacAuto Utilities/WinAcl.py: WinAcl.py <path> [options] changes the ACL of path, or
prints it as icacls does when no option is given. Options (quoted values may arrive split on spaces;
they are joined back as a shell would): -b "user|perm" ... replaces the ACL with the entries,
-a "user|perm" ... adds entries, -r "user" ... removes a user's entries, -<switch> / --<switch>
turns a switch (e.g. inherit) off / on. perm letters: f full, m modify, r read, w write, x execute.
The ACL is kept beside the file (macmeta)."""
import os
import shlex
import sys
sys.dont_write_bytecode = True  # keep the package folder free of __pycache__
import macmeta

NAMES = {"f": "F", "m": "M", "r": "R", "w": "W", "x": "RX"}

if len(sys.argv) < 2:
    macmeta.fail("usage: WinAcl.py <path> [options]", 2)
path = sys.argv[1]
macmeta.need(path)
meta = macmeta.load(path)
acl = meta.get("acl", {"entries": [], "switches": {"inherit": True}})
try:
    args = shlex.split(" ".join(a for a in sys.argv[2:] if a))
except ValueError as e:
    macmeta.fail("bad options: %s" % e)
if not args:
    entries = acl["entries"]
    lines = ["%s:(%s)" % (u, ",".join(NAMES[p] for p in perms)) for u, perms in entries]
    if acl["switches"].get("inherit", True):
        lines = [l.replace(":(", ":(I)(", 1) for l in lines]
    pad = " " * (len(os.path.abspath(path)) + 1)
    for i, line in enumerate(lines or ["(no entries)"]):
        print((os.path.abspath(path) + " " if i == 0 else pad) + line)
    print("")
    print("Successfully processed 1 files; Failed processing 0 files")
    sys.exit(0)
mode = None
for arg in args:
    if arg in ("-a", "-b", "-r"):
        mode = arg
        if arg == "-b":
            acl["entries"] = []
    elif arg.startswith("-"):
        acl["switches"][arg.lstrip("-")] = arg.startswith("--")
        mode = None
    elif mode in ("-a", "-b"):
        user, sep, perms = arg.partition("|")
        perms = perms.lower()
        if not sep or not user or not perms or [p for p in perms if p not in NAMES]:
            macmeta.fail("bad ACL entry '%s' (want user|perm, perm of %s)" % (arg, "".join(NAMES)))
        for entry in acl["entries"]:
            if entry[0].lower() == user.lower():
                entry[1] = "".join(sorted(set(entry[1] + perms), key="fmrwx".index))
                break
        else:
            acl["entries"].append([user, "".join(sorted(set(perms), key="fmrwx".index))])
    elif mode == "-r":
        acl["entries"] = [e for e in acl["entries"] if e[0].lower() != arg.lower()]
    else:
        macmeta.fail("value '%s' without -a, -b or -r" % arg)
meta["acl"] = acl
macmeta.save(path, meta)
