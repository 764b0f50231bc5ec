"""Shared part of the tasklist, taskkill and cscript stand-ins: this machine's processes as Windows tools
see them. Image name = the file name of the program (argv[0], else the kernel's name for it); window title =
the WINDOWTITLE variable of the process's environment (a process shows a window when it was started with
one); modules = the files mapped into the process. Also the command-line rebuilding that Java's
Runtime.exec makes necessary (it splits "imagename eq x" on blanks and keeps the quotes)."""
import fnmatch
import os


def win_args(argv):
    """Joins the arguments back into one line and splits it as Windows does: double quotes group."""
    line = " ".join('"%s"' % a if (" " in a or "\t" in a) and '"' not in a else a for a in argv)
    out, cur, quoted, have = [], "", False, False
    for c in line:
        if c == '"':
            quoted, have = not quoted, True
        elif c in " \t" and not quoted:
            if have:
                out.append(cur)
            cur, have = "", False
        else:
            cur, have = cur + c, True
    if have:
        out.append(cur)
    return out


def _read(pid, name, mode="r"):
    try:
        with open("/proc/%d/%s" % (pid, name), mode) as f:
            return f.read()
    except OSError:
        return None


class Proc:
    def __init__(self, pid):
        self.pid = pid
        stat = _read(pid, "stat") or ""
        head, _, tail = stat.rpartition(")")
        fields = tail.split()
        self.state = fields[0] if fields else "?"
        self.ppid = int(fields[1]) if len(fields) > 1 else 0
        cmdline = (_read(pid, "cmdline", "rb") or b"").split(b"\0")
        argv0 = cmdline[0].decode(errors="replace") if cmdline and cmdline[0] else ""
        self.image = os.path.basename(argv0) if argv0 else head.partition("(")[2]
        env = (_read(pid, "environ", "rb") or b"").split(b"\0")
        self.title = next((e[12:].decode(errors="replace") for e in env if e.startswith(b"WINDOWTITLE=")), "N/A")
        status = _read(pid, "status") or ""
        rss = [line.split()[1] for line in status.splitlines() if line.startswith("VmRSS:")]
        self.mem_k = int(rss[0]) if rss else 0
        self.session = 0 if self.ppid in (0, 2) else 1

    def modules(self):
        maps = _read(self.pid, "maps") or ""
        return {os.path.basename(line.split(None, 5)[5]) for line in maps.splitlines()
                if len(line.split(None, 5)) == 6 and line.split(None, 5)[5].startswith("/")}


def processes():
    procs = []
    for d in os.listdir("/proc"):
        if d.isdigit():
            p = Proc(int(d))
            if p.state not in ("?", "Z"):
                procs.append(p)
    return sorted(procs, key=lambda p: p.pid)


def matches(proc, filters):
    """filters: list of 'NAME op value' strings (tasklist's /FI); all must hold."""
    for f in filters:
        parts = f.split(None, 2)
        if len(parts) != 3:
            raise ValueError(f)
        name, op, value = parts[0].upper(), parts[1].lower(), parts[2]
        if name == "IMAGENAME":
            hit = fnmatch.fnmatch(proc.image.lower(), value.lower())
        elif name == "PID":
            hit = str(proc.pid) == value
        elif name == "WINDOWTITLE":
            hit = fnmatch.fnmatch(proc.title.lower(), value.lower())
        elif name == "MODULES":
            hit = any(fnmatch.fnmatch(m.lower(), value.lower()) for m in proc.modules())
        elif name == "SESSION":
            hit = str(proc.session) == value
        else:
            raise ValueError(f)
        if op not in ("eq", "ne"):
            raise ValueError(f)
        if hit != (op == "eq"):
            return False
    return True


def mem(k):
    return "{:,} K".format(k)
