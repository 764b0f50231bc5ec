"""Stand-in for MacAuto Utilities/Content.py, the test-content generator.
  Content.py <script> --ws <folder> [--new]   run the operations of <script> in <folder>
  Content.py remote                           the same with ./ContentScript.txt and ./CONTENT
                                              (the STAF callers start it in their workspace)
  Content.py --help
Script lines: "#..." and blank lines are skipped; "--count N" and "--tag T" set how many files and
which name tag the following lines use (defaults 1 and "content"); a line "NAME=SIZE[, NAME=SIZE ...]"
makes, for each pair, N files of SIZE random bytes: <folder>/NAME/<tag>_NAME_<i>.dat.
--new empties <folder> first; otherwise earlier content stays. Prints each file made and a summary."""
import os
import re
import shutil
import sys

USAGE = __doc__


def main(argv):
    if not argv or argv[0] in ("-h", "--help"):
        print(USAGE)
        return 0
    if argv[0] == "remote":
        script, ws, new = "ContentScript.txt", "CONTENT", "--new" in argv[1:]
    else:
        script, rest = argv[0], argv[1:]
        if "--ws" not in rest or rest.index("--ws") + 1 >= len(rest):
            print("ERROR: --ws <folder> is required")
            return 2
        ws, new = rest[rest.index("--ws") + 1], "--new" in rest
    if not os.path.isfile(script):
        print("ERROR: no operations script '%s'" % script)
        return 1
    if new and os.path.isdir(ws):
        shutil.rmtree(ws)
    if not os.path.isdir(ws):
        os.makedirs(ws)
    count, tag, made, size_total = 1, "content", 0, 0
    with open(script) as f:
        lines = f.read().splitlines()
    for number, line in enumerate(lines, 1):
        line = line.strip()
        if not line or line.startswith("#") or line == "null":
            continue
        option = re.match(r"^--(count|tag)\s+(\S+)$", line)
        if option:
            if option.group(1) == "count":
                if not option.group(2).isdigit():
                    print("ERROR: line %d: bad count '%s'" % (number, option.group(2)))
                    return 1
                count = int(option.group(2))
            else:
                tag = option.group(2)
            continue
        pairs = [p.strip() for p in line.split(",") if p.strip()]
        for pair in pairs:
            m = re.match(r"^(\w+)\s*=\s*(\d+)$", pair)
            if not m:
                print("ERROR: line %d: cannot read '%s' (want NAME=SIZE or --count N / --tag T)" % (number, pair))
                return 1
            folder = os.path.join(ws, m.group(1))
            if not os.path.isdir(folder):
                os.makedirs(folder)
            for i in range(1, count + 1):
                path = os.path.join(folder, "%s_%s_%d.dat" % (tag, m.group(1), i))
                with open(path, "wb") as out:
                    out.write(os.urandom(int(m.group(2))))
                print("created %s (%s bytes)" % (path, m.group(2)))
                made += 1
                size_total += int(m.group(2))
    files = sum(len(f) for _, _, f in os.walk(ws))
    print("made %d files, %d bytes; %s now holds %d files" % (made, size_total, ws, files))
    return 0


if __name__ == "__main__":
    sys.exit(main(sys.argv[1:]))
