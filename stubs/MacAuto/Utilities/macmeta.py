"""Stand-in helper of the MacAuto package: keeps the metadata that macOS/Windows hold in the file
system beside the file, in "<folder>/._<name>" (JSON), the place macOS uses for metadata on file
systems that lack it. Shared by the Utilities scripts, SetFile/GetFileInfo and the ls stand-in."""
import json
import os
import sys


def sidecar(path):
    path = os.path.abspath(path).rstrip("/") or "/"
    return os.path.join(os.path.dirname(path), "._" + os.path.basename(path))


def is_sidecar(name):
    return os.path.basename(name).startswith("._")


def load(path):
    try:
        with open(sidecar(path)) as f:
            return json.load(f)
    except (IOError, OSError, ValueError):
        return {}


def save(path, meta):
    side = sidecar(path)
    meta = dict((k, v) for k, v in meta.items() if v not in (None, {}, [], ""))
    if meta:
        with open(side, "w") as f:
            json.dump(meta, f, sort_keys=True)
    elif os.path.lexists(side):
        os.remove(side)


def need(path):
    """Exits with an ERROR line (the form the Java callers look for) if path does not exist."""
    if not os.path.lexists(path):
        fail("'%s' does not exist" % path)


def fail(message, code=1):
    print("ERROR: " + message)
    sys.stdout.flush()
    sys.exit(code)
