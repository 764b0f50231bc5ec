"""Stand-in for MacAuto Utilities/WinStream.py: alternate data streams of a file or folder.
WinStream.py <path> [options]; with no option it lists the streams as the streams tool does.
Options (quoted values may arrive split on spaces; they are joined back as a shell would):
-c create path (an empty file) if it is missing, -s list the streams after the change,
-w <name> <data> write a stream, -r <name> remove a stream (if there).
The streams are kept beside the file (macmeta)."""
import os
import shlex
import sys
sys.dont_write_bytecode = True  # keep the package folder free of __pycache__
import macmeta


def show(path, streams):
    print(os.path.abspath(path) + ":")
    for name in sorted(streams):
        print("%10s:%s:$DATA\t%d" % ("", name, len(streams[name].encode("utf-8"))))


if len(sys.argv) < 2:
    macmeta.fail("usage: WinStream.py <path> [-c] [-s] [-w name data] [-r name]", 2)
path = sys.argv[1]
try:
    args = shlex.split(" ".join(a for a in sys.argv[2:] if a))
except ValueError as e:
    macmeta.fail("bad options: %s" % e)
if "-c" in args and not os.path.lexists(path):
    open(path, "a").close()
macmeta.need(path)
meta = macmeta.load(path)
streams = meta.setdefault("streams", {})
if not args:
    show(path, streams)
    sys.exit(0)
i, listing = 0, False
while i < len(args):
    arg = args[i]
    if arg == "-c":
        pass
    elif arg == "-s":
        listing = True
    elif arg == "-w" and i + 2 < len(args):
        streams[args[i + 1]] = args[i + 2]
        i += 2
    elif arg == "-r" and i + 1 < len(args):
        streams.pop(args[i + 1], None)
        i += 1
    else:
        macmeta.fail("bad option '%s'" % arg)
    i += 1
macmeta.save(path, meta)
if listing:
    show(path, streams)
