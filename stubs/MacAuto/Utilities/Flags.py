"""Stand-in for MacAuto Utilities/Flags.py: Flags.py <path> [flags] sets BSD file flags as chflags
takes them ("uchg,hidden", "nouchg"; comma or space separated), or prints the flags set, comma
separated, "-" when none (as "ls -O" shows them). Flags are kept beside the file (macmeta)."""
import re
import sys
sys.dont_write_bytecode = True  # keep the package folder free of __pycache__
import macmeta

KNOWN = ["arch", "opaque", "nodump", "sappnd", "schg", "uappnd", "uchg", "hidden"]
ALIASES = {"archived": "arch", "dump": "nodump", "sappend": "sappnd", "schange": "schg",
           "simmutable": "schg", "uappend": "uappnd", "uchange": "uchg", "uimmutable": "uchg"}

if len(sys.argv) not in (2, 3):
    macmeta.fail("usage: Flags.py <path> [flags]", 2)
path = sys.argv[1]
macmeta.need(path)
meta = macmeta.load(path)
flags = set(meta.get("flags", []))
if len(sys.argv) == 2:
    print(",".join(f for f in KNOWN if f in flags) or "-")
    sys.exit(0)
for word in [w for w in re.split(r"[,\s]+", sys.argv[2].strip()) if w]:
    clear = word.startswith("no") and word != "nodump"
    name = word[2:] if clear else word
    if word == "dump":
        clear, name = True, "nodump"
    name = ALIASES.get(name, name)
    if name not in KNOWN:
        macmeta.fail("unknown flag '%s'" % word)
    if clear:
        flags.discard(name)
    else:
        flags.add(name)
meta["flags"] = [f for f in KNOWN if f in flags]
macmeta.save(path, meta)
