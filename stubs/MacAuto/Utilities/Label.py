"""Stand-in for MacAuto Utilities/Label.py: Label.py <path> [color] sets the Finder label of path,
or prints it (nothing when none is set). The label is kept beside the file (macmeta)."""
import sys
sys.dont_write_bytecode = True  # keep the package folder free of __pycache__
import macmeta

COLORS = ["None", "Gray", "Green", "Purple", "Blue", "Yellow", "Red", "Orange"]

if len(sys.argv) not in (2, 3):
    macmeta.fail("usage: Label.py <path> [color]  (colors: %s)" % ", ".join(COLORS), 2)
path = sys.argv[1]
macmeta.need(path)
meta = macmeta.load(path)
if len(sys.argv) == 2:
    if meta.get("label"):
        print(meta["label"])
    sys.exit(0)
color = [c for c in COLORS if c.lower() == sys.argv[2].strip().lower()]
if not color:
    macmeta.fail("unknown label color '%s' (colors: %s)" % (sys.argv[2], ", ".join(COLORS)))
meta["label"] = None if color[0] == "None" else color[0]
macmeta.save(path, meta)
