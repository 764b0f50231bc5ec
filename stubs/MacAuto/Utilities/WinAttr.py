"""Stand-in for MacAuto Utilities/WinAttr.py: WinAttr.py <path> <codes> sets or clears Windows
attributes ("+R -H +S", "+RA": R read-only, H hidden, S system, A archive, N not indexed, T temporary,
O offline); WinAttr.py <path> -e|-d encrypts or decrypts; WinAttr.py <path> prints the attributes as
attrib does (E marks an encrypted object). Kept beside the file (macmeta); +R/-R also changes the
file's write permission."""
import os
import re
import stat
import sys
sys.dont_write_bytecode = True  # keep the package folder free of __pycache__
import macmeta

ORDER = "ARHSNTOE"

if len(sys.argv) not in (2, 3):
    macmeta.fail("usage: WinAttr.py <path> [codes | -e | -d]", 2)
path = sys.argv[1]
macmeta.need(path)
meta = macmeta.load(path)
attrs = set(meta.get("winattr", ""))
if len(sys.argv) == 2:
    shown = "".join(a if a in attrs else " " for a in ORDER)
    print("%s    %s" % (shown, os.path.abspath(path)))
    sys.exit(0)
codes = sys.argv[2].strip()
if codes in ("-e", "-d"):
    if codes == "-e":
        attrs.add("E")
    else:
        attrs.discard("E")
else:
    parts = re.findall(r"([+-])\s*([A-Za-z]+)", codes)
    if not parts or re.sub(r"[+-]\s*[A-Za-z]+|\s", "", codes):
        macmeta.fail("bad attribute codes '%s'" % codes)
    for sign, letters in parts:
        for letter in letters.upper():
            if letter not in "RHSANTO":
                macmeta.fail("unknown attribute '%s'" % letter)
            (attrs.add if sign == "+" else attrs.discard)(letter)
            if letter == "R":
                mode = os.stat(path).st_mode
                w = stat.S_IWUSR | stat.S_IWGRP | stat.S_IWOTH
                os.chmod(path, (mode & ~w) if sign == "+" else (mode | stat.S_IWUSR))
meta["winattr"] = "".join(a for a in ORDER if a in attrs)
macmeta.save(path, meta)
