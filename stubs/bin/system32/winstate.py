"""Shared part of the Windows command stand-ins in this folder (cacls.exe, cipher.exe, efsinfo.exe,
fsutil.exe, net.exe): what Windows keeps in NTFS (ACL entries, the EFS mark, the sparse flag) or in the
local account database is kept here in JSON files under $WINSTANDIN_STATE (default <tmp>/win-standin-state),
keyed by the file's absolute path and identity (inode and birth time), so that, as on NTFS, a file deleted and
made again under the same path has none of them; the files are locked while a command changes them."""
import fcntl
import getpass
import json
import os
import socket
import subprocess
import tempfile

STATE = os.environ.get("WINSTANDIN_STATE") or os.path.join(tempfile.gettempdir(), "win-standin-state")


def winpath(p):
    """The callers join folder and name with a backslash; on this machine that is a '/'."""
    return p.replace("\\", "/")


def key(p):
    path = os.path.realpath(winpath(p))
    if not os.path.exists(path):
        return path
    born = subprocess.run(["stat", "-c", "%i %w", path], capture_output=True, text=True).stdout.strip()
    return "%s|%s" % (path, born)


def domain():
    return os.environ.get("USERDOMAIN") or socket.gethostname().split(".")[0].upper()


def user():
    return os.environ.get("USERNAME") or getpass.getuser()


class Store:
    """with Store("acl") as d: ... -- d is the dict kept in <STATE>/acl.json, written back on exit."""

    def __init__(self, kind):
        os.makedirs(STATE, exist_ok=True)
        self.path = os.path.join(STATE, kind + ".json")

    def __enter__(self):
        self.lock = open(self.path + ".lock", "w")
        fcntl.flock(self.lock, fcntl.LOCK_EX)
        try:
            with open(self.path) as f:
                self.data = json.load(f)
        except (OSError, ValueError):
            self.data = {}
        return self.data

    def __exit__(self, *exc):
        if exc[0] is None:
            tmp = self.path + ".tmp"
            with open(tmp, "w") as f:
                json.dump(self.data, f, indent=1)
            os.replace(tmp, self.path)
        self.lock.close()
        return False
