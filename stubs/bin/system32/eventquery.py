"""STAND-IN for Windows' eventquery.vbs (run by the cscript stand-in when the script is eventquery.vbs): lists the
events of an event log as eventquery.vbs /fo csv does. The logs are kept here, one per host and log name, in
<state>/eventlogs/<host>/<log>.csv ($WINSTANDIN_STATE, as the other Windows stand-ins), one event a line:
  Type,EventID,yyyy-MM-dd HH:mm:ss,Source,Description
written by whatever plays the host's services (e.g. a DC maintenance job). Every host name is served from there.
Options: /s host, /u user, /p password (accepted), /l log, /fi "ID eq N", /fi "Datetime gt MM/dd/yyyy,hh:mm:ssAM",
/r N (the N most recent), /fo csv. Output: a banner, the CSV header and the rows, newest first; with no match the
INFO line of eventquery.vbs; a non-numeric ID gives its ERROR line."""
import csv
import datetime
import os
import shlex

import winstate


def main(argv):
    args = shlex.split(" ".join(argv))
    opts, filters, i = {}, [], 0
    while i < len(args):
        key = args[i].lower()
        val = args[i + 1] if i + 1 < len(args) else ""
        if key == "/fi":
            filters.append(val)
        elif key.startswith("/"):
            opts[key] = val
        i += 2
    host, log = opts.get("/s", "localhost"), opts.get("/l", "application")
    path = os.path.join(winstate.STATE, "eventlogs", host.lower(), log.lower() + ".csv")
    events = []
    if os.path.exists(path):
        with open(path, newline="") as f:
            for row in csv.reader(f):
                if len(row) >= 5:
                    events.append((row[0], row[1], datetime.datetime.strptime(row[2], "%Y-%m-%d %H:%M:%S"), row[3], row[4]))
    for flt in filters:
        words = flt.split()
        if len(words) != 3:
            print("ERROR: Invalid syntax. Check the filter '%s'." % flt)
            return 1
        name, op, val = words[0].lower(), words[1].lower(), words[2]
        if name == "id":
            if not val.isdigit():
                print("ERROR: Invalid 'ID' filter specified. Check the value '%s'." % val)
                return 1
            events = [e for e in events if int(e[1]) == int(val)]
        elif name == "datetime":
            when = datetime.datetime.strptime(val.upper(), "%m/%d/%Y,%I:%M:%S%p")
            events = [e for e in events if (e[2] > when if op == "gt" else e[2] < when if op == "lt" else e[2] == when)]
    events.sort(key=lambda e: e[2], reverse=True)
    if "/r" in opts and opts["/r"].isdigit():
        events = events[:int(opts["/r"])]
    if not events:
        print("INFO: No records available for the '%s' log with the specified criteria." % log.lower())
        return 0
    print()
    print("-" * 78)
    print("Listing the events in '%s' log of host '%s'" % (log.lower(), host.upper()))
    print("-" * 78)
    print('"Type","Event","Date Time","Source","ComputerName","Category","User","Description"')
    for e in events:
        d = e[2]
        stamp = "%d/%d/%d %d:%s" % (d.month, d.day, d.year, (d.hour + 11) % 12 + 1, d.strftime("%M:%S %p"))
        print('"%s","%s","%s","%s","%s","None","N/A","%s"' % (e[0], e[1], stamp, e[3], host.upper(), e[4]))
    print()
    return 0
