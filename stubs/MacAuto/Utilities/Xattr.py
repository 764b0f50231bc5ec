"""Stand-in for MacAuto Utilities/Xattr.py: Xattr.py <path> <key> [value] sets the extended
attribute key of path to value, or prints its value. Attributes are kept beside the file (macmeta)."""
import sys
sys.dont_write_bytecode = True  # keep the package folder free of __pycache__
import macmeta

if len(sys.argv) not in (3, 4):
    macmeta.fail("usage: Xattr.py <path> <key> [value]", 2)
path, key = sys.argv[1], sys.argv[2]
macmeta.need(path)
meta = macmeta.load(path)
xattrs = meta.setdefault("xattr", {})
if len(sys.argv) == 3:
    if key not in xattrs:
        macmeta.fail("no attribute '%s' on '%s'" % (key, path))
    print(xattrs[key])
else:
    xattrs[key] = sys.argv[3]
    macmeta.save(path, meta)
