"""Stand-in for MacAuto Utilities/Nuke.py: Nuke.py <target> --unsafe deletes a file or folder
tree whatever its flags, attributes, ACLs or streams (the metadata kept beside the files goes with
them). Without --unsafe it refuses."""
import argparse
import os
import shutil
import stat
import sys
sys.dont_write_bytecode = True  # keep the package folder free of __pycache__
import macmeta

parser = argparse.ArgumentParser(prog="Nuke.py")
parser.add_argument("target")
parser.add_argument("--unsafe", action="store_true")
opts = parser.parse_args()
if not opts.unsafe:
    macmeta.fail("refusing to delete '%s' without --unsafe" % opts.target)
if not os.path.lexists(opts.target):
    print("nothing to delete at '%s'" % opts.target)
    sys.exit(0)


def writable(func, path, exc):
    os.chmod(os.path.dirname(path), stat.S_IRWXU)
    if os.path.isdir(path) and not os.path.islink(path):
        os.chmod(path, stat.S_IRWXU)
    else:
        os.chmod(path, stat.S_IRUSR | stat.S_IWUSR)
    func(path)


count = 0
if os.path.isdir(opts.target) and not os.path.islink(opts.target):
    for root, dirs, files in os.walk(opts.target):
        count += len([f for f in files if not macmeta.is_sidecar(f)]) + len(dirs)
    shutil.rmtree(opts.target, onerror=writable)
else:
    count = 1
    os.remove(opts.target)
if os.path.lexists(macmeta.sidecar(opts.target)):
    os.remove(macmeta.sidecar(opts.target))
print("deleted '%s' (%d objects)" % (opts.target, count))
