"""Shared part of the stand-ins for the backup agent's command-line programs (Backup.exe, Retrieve.exe,
Recover.exe in this folder): the agent itself is a host this machine lacks.

The stand-ins work on the agent's install dir, which is the folder they are started from (as the agent's
programs are: <imd.cb.installDir>/<imd.cb.backupExec>, the install dir that the registry value TargetDir
names). "Installing" the stand-in agent into a folder (agent-standin-install) = linking Backup.exe, Retrieve.exe,
Recover.exe and AgentService.exe of this folder into it. Everything the agent keeps is a plain file in that folder, which is
also its rules dir:
  UserRules.xml             the backup selection rules (written by com.nordedex.connected.UserRules)
  VssSettings.xml           <UseVss>0</UseVss> turns open-file handling off (Agent.lCreateVssSettings)
  ConnectionInfo.xml        <AccountNumber> of the agent's account (Recover.exe writes it)
  AgentCredentials.properties  account.<account number>=<pw>, technician.<id>=<pw>: the passwords the
                            data center would check for a retrieve with -pw (the agent's own account) or
                            -id -pw, and for Recover.exe
  sqlite.db                 the agent's SQLite database (imd.log.SQLFile): AgentLogs rows for each
                            backup/retrieve, and the PathName/FileName/FileVersion catalog of backed-up
                            versions; tables are created when missing
  BackupStore/              the backup sets: sets.json (one entry per backup, its tdate = epoch
                            seconds, and the files it holds) and data/<tdate>/<full path of the file>;
                            job.lock: a backup or retrieve waits while another job holds it
"""
import fnmatch
import hashlib
import json
import os
import re
import sqlite3
import sys
import time
import xml.etree.ElementTree as ET

# message ids the agent writes into AgentLogs.Diagnostic / Warnings (util/database/SQLite, util/Parser)
SCAN_ID = "1216499522"
HOOK_ID = "1216499523"
OPEN_FILE_HANDLING_DISABLED_ID = "2290241318"

SCHEMA_VERSION = 1

LOG_BACKUP = 0
LOG_RETRIEVE = 1
STATUS_RUNNING = 1
STATUS_OK = 0
STATUS_FAILED = 2


def install_dir():
    """The folder the program was started from (not the folder of this script)."""
    here = os.path.dirname(os.path.abspath(sys.argv[0]))
    if os.path.realpath(here) == os.path.dirname(os.path.realpath(__file__)) and not os.environ.get("AGENT_STANDIN_HOME"):
        sys.stdout.write("Error: the agent stand-in is not installed: start it from an install dir into which "
                         "Backup.exe/Retrieve.exe/Recover.exe are linked\n")
        sys.exit(3)
    return os.environ.get("AGENT_STANDIN_HOME") or here


def winpath(p):
    return p.replace("\\", "/")


def text(elem, tag):
    e = elem.find(tag)
    return (e.text or "").strip() if e is not None and e.text else ""


def read_rules(home):
    """Returns the rules of UserRules.xml as dicts, or None when there is no rules file."""
    path = os.path.join(home, "UserRules.xml")
    if not os.path.isfile(path):
        return None
    rules = []
    for r in ET.parse(path).getroot().iter("Rule"):
        exts = [e.strip() for e in text(r, "Extension").split(",") if e.strip() != ""]
        rules.append({
            "folder": winpath(text(r, "Folder")),
            "file": text(r, "FileName") or "*",
            "exts": exts,
            "type": int(text(r, "FileType") or 1),
            "recursive": text(r, "Recursive") == "1",
        })
    return rules


def folder_matches(rule, dirpath):
    folder = rule["folder"].rstrip("/") or "/"
    if folder == "*":
        return True
    if fnmatch.fnmatchcase(dirpath, folder):
        return True
    if rule["recursive"]:
        d = dirpath
        while d not in ("/", ""):
            d = os.path.dirname(d)
            if fnmatch.fnmatchcase(d, folder):
                return True
    return False


def name_matches(rule, name):
    base = rule["file"]
    if not rule["exts"]:
        return fnmatch.fnmatchcase(name, base)
    for ext in rule["exts"]:
        if fnmatch.fnmatchcase(name, base + "." + ext):
            return True
        # "*.*" takes names without a dot too, as on Windows
        if ext == "*" and fnmatch.fnmatchcase(name, base):
            return True
    return False


def rule_matches(rule, path):
    return folder_matches(rule, os.path.dirname(path)) and name_matches(rule, os.path.basename(path))


def walk_root(folder):
    """The part of a rule's folder before its first wildcard: where the walk starts."""
    m = re.search(r"[*?\[]", folder)
    root = folder if m is None else os.path.dirname(folder[:m.start()])
    return root.rstrip("/") or "/"


def select_files(rules):
    includes = [r for r in rules if r["type"] != 3]
    excludes = [r for r in rules if r["type"] == 3]
    roots = sorted({walk_root(r["folder"]) for r in includes if r["folder"].rstrip("/") != "*"})
    selected = []
    seen = set()
    for root in roots:
        if not os.path.isdir(root):
            continue
        for dirpath, dirnames, filenames in os.walk(root):
            dirnames.sort()
            for name in sorted(filenames):
                p = os.path.join(dirpath, name)
                if p in seen or not os.path.isfile(p):
                    continue
                if any(rule_matches(r, p) for r in includes) and not any(rule_matches(r, p) for r in excludes):
                    seen.add(p)
                    selected.append(p)
    return selected


def use_vss(home):
    path = os.path.join(home, "VssSettings.xml")
    if not os.path.isfile(path):
        return True
    try:
        m = re.search(r"<UseVss>\s*(-?\d+)\s*</UseVss>", open(path).read())
        return m is None or int(m.group(1)) != 0
    except OSError:
        return True


def locked_by_other(path):
    """True when another process holds a lock on the file (Java's FileChannel.tryLock is a POSIX lock)."""
    import fcntl
    try:
        with open(path, "rb") as f:
            try:
                fcntl.lockf(f, fcntl.LOCK_SH | fcntl.LOCK_NB)
                fcntl.lockf(f, fcntl.LOCK_UN)
                return False
            except OSError:
                return True
    except OSError:
        return False


# ---- the backup store ----

def store_dir(home):
    return os.path.join(home, "BackupStore")


def job_lock(home):
    """The agent runs one backup or retrieve at a time: a job waits here while another holds the store's
    job.lock (a POSIX lock, the kind Java's FileChannel.lock takes). Keep the returned file open."""
    import fcntl
    os.makedirs(store_dir(home), exist_ok=True)
    f = open(os.path.join(store_dir(home), "job.lock"), "a+")
    fcntl.lockf(f, fcntl.LOCK_EX)
    return f


def load_sets(home):
    try:
        with open(os.path.join(store_dir(home), "sets.json")) as f:
            return json.load(f)
    except (OSError, ValueError):
        return []


def save_sets(home, sets):
    os.makedirs(store_dir(home), exist_ok=True)
    tmp = os.path.join(store_dir(home), "sets.json.tmp")
    with open(tmp, "w") as f:
        json.dump(sets, f, indent=1)
    os.replace(tmp, os.path.join(store_dir(home), "sets.json"))


def data_path(home, tdate, path):
    return os.path.join(store_dir(home), "data", str(tdate), path.lstrip("/"))


def true_name(path):
    h = hashlib.sha1()
    with open(path, "rb") as f:
        for block in iter(lambda: f.read(1 << 20), b""):
            h.update(block)
    return int.from_bytes(h.digest()[:8], "big", signed=True)


def fmt_date(tdate):
    return time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(tdate))


# ---- the agent database ----

SCHEMA = [
    "CREATE TABLE IF NOT EXISTS AgentLogs (Source INT, TrueName INT64, LogType INT, Status INT, StartTime INT, "
    "EndTime INT, Description TEXT, Summary TEXT, Errors TEXT, Warnings TEXT, Diagnostic TEXT, Details TEXT)",
    "CREATE TABLE IF NOT EXISTS PathName (PathID INTEGER PRIMARY KEY, Name TEXT UNIQUE)",
    "CREATE TABLE IF NOT EXISTS FileName (FileID INTEGER PRIMARY KEY, PathID INT, Name TEXT)",
    "CREATE TABLE IF NOT EXISTS FileVersion (FileID INT, MDate INT, TDate INT, OrigSize INT, TrueName INT64, "
    "VersionType INT, VersionKind INT)",
]


def db(home):
    con = sqlite3.connect(os.path.join(home, "sqlite.db"), timeout=30)
    for stmt in SCHEMA:
        con.execute(stmt)
    con.commit()
    return con


def log_start(con, log_type, true_name_value, description):
    cur = con.execute("INSERT INTO AgentLogs (Source, TrueName, LogType, Status, StartTime, EndTime, Description) "
                      "VALUES (?, ?, ?, ?, ?, NULL, ?)",
                      (1, true_name_value, log_type, STATUS_RUNNING, int(time.time()), description))
    con.commit()
    return cur.lastrowid


def log_end(con, rowid, status, summary, errors, warnings, diagnostic, details):
    con.execute("UPDATE AgentLogs SET Status = ?, EndTime = ?, Summary = ?, Errors = ?, Warnings = ?, "
                "Diagnostic = ?, Details = ? WHERE rowid = ?",
                (status, int(time.time()), summary, errors, warnings, diagnostic, details, rowid))
    con.commit()


def xml_escape(s):
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace('"', "&quot;")


def detail(msgid, message):
    return '<detail id="%s">%s</detail>' % (msgid, xml_escape(message))


def fn_list(paths):
    return "".join("<fn>%s</fn>" % xml_escape(p) for p in paths) or None


def catalog_version(con, path, mdate, tdate, size, tname):
    d, name = os.path.dirname(path), os.path.basename(path)
    con.execute("INSERT OR IGNORE INTO PathName (Name) VALUES (?)", (d,))
    path_id = con.execute("SELECT PathID FROM PathName WHERE Name = ?", (d,)).fetchone()[0]
    row = con.execute("SELECT FileID FROM FileName WHERE PathID = ? AND Name = ?", (path_id, name)).fetchone()
    if row is None:
        file_id = con.execute("INSERT INTO FileName (PathID, Name) VALUES (?, ?)", (path_id, name)).lastrowid
    else:
        file_id = row[0]
    con.execute("INSERT INTO FileVersion (FileID, MDate, TDate, OrigSize, TrueName, VersionType, VersionKind) "
                "VALUES (?, ?, ?, ?, ?, 0, 0)", (file_id, mdate, tdate, size, tname))


# ---- passwords ----

def credentials(home):
    creds = {}
    try:
        with open(os.path.join(home, "AgentCredentials.properties")) as f:
            for line in f:
                line = line.strip()
                if line and not line.startswith("#") and "=" in line:
                    k, v = line.split("=", 1)
                    creds[k.strip()] = v.strip()
    except OSError:
        pass
    return creds


def account_number(home):
    """The AccountNumber of ConnectionInfo.xml, or None."""
    try:
        m = re.search(r"<AccountNumber>\s*(.*?)\s*</AccountNumber>", open(os.path.join(home, "ConnectionInfo.xml")).read(), re.S)
        return m.group(1) if m else None
    except OSError:
        return None


def check_password(home, tech_id, password):
    """tech_id None or blank: the password of the agent's own account; else the technician's password."""
    creds = credentials(home)
    if tech_id is None or tech_id.strip() == "":
        return creds.get("account.%s" % account_number(home)) == password
    return creds.get("technician." + tech_id) == password
