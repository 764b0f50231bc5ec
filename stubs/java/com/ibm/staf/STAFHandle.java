// Stand-in for the STAF daemon and jstaf's STAFHandle (see the class comment).
package com.ibm.staf;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

/**
 * STAND-IN for jstaf's com.ibm.staf.STAFHandle together with the STAF daemon (STAFProc and its
 * native JSTAF library), which cannot be had on this machine. It comes ahead of jstaf's class on
 * the classpath (target/classes precedes the jars); jstaf's own STAFResult, STAFMarshallingContext,
 * STAFQueueMessage and STAFException are used as they are, STAFUtil is replaced beside this class.
 *
 * Every machine name is served on this machine, in this JVM, except the names listed in
 * -Dstaf.unreachable=a,b (rc 16, NoPathToMachine, as for a machine without STAF). Served requests (option words are
 * case-insensitive, values may be plain, "quoted" or :length:wrapped, loose words join the value
 * before them as STAF's parser does):
 * <ul>
 * <li>PING: PING</li>
 * <li>MISC: LIST PROPERTIES (osname from -Dstaf.osname.&lt;machine&gt;, else -Dstaf.osname, else
 *     os.name), WHOAMI (trustLevel from -Dstaf.trust, default 5)</li>
 * <li>VAR: [SYSTEM] GET VAR n, [SYSTEM] SET VAR n=v (STAF/Config/Machine is this host's name)</li>
 * <li>FS: QUERY ENTRY, GET ENTRY .. TYPE, GET FILE, CREATE DIRECTORY [FULLPATH], DELETE ENTRY
 *     [RECURSE] CONFIRM, COPY FILE .. TOFILE, COPY DIRECTORY .. TODIRECTORY [RECURSE]
 *     [KEEPEMPTYDIRECTORIES] [IGNOREERRORS] (copies keep the files' attributes)</li>
 * <li>PROCESS: START [SHELL] COMMAND [PARMS] [WORKDIR] [ENV n=v]* [WAIT [t] | ASYNC]
 *     [NOTIFY ONEND] [STDOUT f] [STDERRTOSTDOUT] [RETURNSTDOUT];
 *     USERNAME/PASSWORD are accepted, the process runs as the current user</li>
 * <li>QUEUE: GET|PEEK [WAIT [t]] [TYPE t] [HANDLE h] [MACHINE m] [CONTAINS s] on the
 *     submitting handle's queue</li>
 * </ul>
 * Windows drive paths ("C:\x", "c:/x") are kept under a folder per drive letter below
 * -Dstaf.drives (or $STAF_DRIVES, default &lt;java.io.tmpdir&gt;/staf-drives), e.g. C:\x is
 * &lt;drives&gt;/c/x, names matching regardless of case (c/windows/system32 is made there). A started program given by a path that does not exist here (c:/windows/system32/sc.exe,
 * reg.exe, MSIEXEC) runs as the command of its base name without .exe found on the PATH the
 * request passes (stubs/bin first), e.g. "sc", "reg", "msiexec"; started programs get STAF_DRIVES.
 */
public class STAFHandle {

	public static final int ReqSync = 0;
	public static final int ReqFireAndForget = 1;
	public static final int ReqQueue = 2;
	public static final int ReqRetain = 3;
	public static final int ReqQueueRetain = 4;

	private static final int OPT_NONE = 0;
	private static final int OPT_VALUE = 1;
	private static final int OPT_OPTIONAL = 2;

	/** Handle 1 is the daemon's own; registered handles and started processes count on from 2. */
	private static final AtomicInteger nextHandle = new AtomicInteger(2);
	private static final Map<String, String> systemVars = new ConcurrentHashMap<String, String>();

	boolean doUnmarshallResult = true;
	private final int handleNumber;
	private final String handleName;
	private final LinkedList<Map<String, Object>> queue = new LinkedList<Map<String, Object>>();
	private boolean registered = true;

	static {
		systemVars.put("STAF/Config/Machine", localHostName());
	}

	/**
	 * Unlike jstaf, whose constructor registers with STAFProc and throws STAFException when no
	 * daemon is running, this one only takes the next number from the counter it shares with
	 * started processes and never throws.
	 */
	public STAFHandle(String name) throws STAFException {
		handleName = name;
		handleNumber = nextHandle.getAndIncrement();
	}

	public int getHandle() {
		return handleNumber;
	}

	public void unRegister() throws STAFException {
		if (!registered) {
			throw new STAFException(STAFResult.HandleDoesNotExist, "Handle " + handleNumber + " is not registered");
		}
		registered = false;
	}

	/**
	 * Only this form of submit2 exists in this stub. jstaf's class also has submit, which throws
	 * STAFException on a non-zero rc, and a submit2 with a leading sync option such as ReqQueue,
	 * so the Req constants above take part in no call here.
	 */
	public STAFResult submit2(String where, String service, String request) {
		if (!registered) {
			return result(STAFResult.HandleDoesNotExist, "Handle " + handleNumber + " is not registered");
		}
		for (String m : System.getProperty("staf.unreachable", "").split(",")) {
			if (!m.trim().isEmpty() && m.trim().equalsIgnoreCase(where)) {
				return result(STAFResult.NoPathToMachine, where);
			}
		}
		try {
			String s = service == null ? "" : service.trim().toUpperCase();
			if (s.equals("PING")) {
				return ping(request);
			} else if (s.equals("MISC")) {
				return misc(where, request);
			} else if (s.equals("VAR")) {
				return var(request);
			} else if (s.equals("FS")) {
				return fs(request);
			} else if (s.equals("PROCESS")) {
				return process(where, request);
			} else if (s.equals("QUEUE")) {
				return queue(request);
			}
			return result(STAFResult.UnknownService, "No service " + service + " on " + where);
		} catch (BadRequest e) {
			return result(STAFResult.InvalidRequestString, e.getMessage());
		}
	}

	private STAFResult result(int rc, String text) {
		return new STAFResult(rc, text, doUnmarshallResult);
	}

	private STAFResult marshalled(Object root) {
		return result(STAFResult.Ok, STAFMarshallingContext.marshall(root, new STAFMarshallingContext()));
	}

	// ------------------------------------------------------------------ PING, MISC, VAR

	private STAFResult ping(String request) throws BadRequest {
		Req r = parse(request, table("PING", OPT_NONE));
		if (!r.has("PING")) {
			throw new BadRequest("PING expected: " + request);
		}
		return result(STAFResult.Ok, "PONG");
	}

	private STAFResult misc(String where, String request) throws BadRequest {
		Req r = parse(request, table("LIST", OPT_NONE, "PROPERTIES", OPT_NONE, "WHOAMI", OPT_NONE));
		if (r.has("LIST") && r.has("PROPERTIES")) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			String os = System.getProperty("staf.osname." + where, System.getProperty("staf.osname", System.getProperty("os.name")));
			m.put("osname", os);
			m.put("osversion", System.getProperty("os.version"));
			m.put("osrevision", System.getProperty("os.arch"));
			m.put("fileSep", os.toLowerCase().startsWith("win") ? "\\" : "/");
			m.put("lineSep", os.toLowerCase().startsWith("win") ? "\r\n" : "\n");
			return marshalled(m);
		}
		if (r.has("WHOAMI")) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("machine", where);
			m.put("handleName", handleName);
			m.put("handle", String.valueOf(handleNumber));
			m.put("user", "none://anonymous");
			m.put("endpoint", "local://local");
			m.put("trustLevel", System.getProperty("staf.trust", "5"));
			m.put("isLocalRequest", "Yes");
			return marshalled(m);
		}
		throw new BadRequest("unknown MISC request: " + request);
	}

	private STAFResult var(String request) throws BadRequest {
		Req r = parse(request, table("SYSTEM", OPT_NONE, "GET", OPT_NONE, "SET", OPT_NONE, "VAR", OPT_VALUE));
		List<String> vars = r.all("VAR");
		if (vars.isEmpty()) {
			throw new BadRequest("VAR expected: " + request);
		}
		if (r.has("GET")) {
			String v = systemVars.get(vars.get(0));
			return v == null ? result(STAFResult.VariableDoesNotExist, vars.get(0)) : result(STAFResult.Ok, v);
		}
		if (r.has("SET")) {
			for (String nv : vars) {
				int eq = nv.indexOf('=');
				if (eq < 0) {
					throw new BadRequest("VAR needs name=value: " + nv);
				}
				systemVars.put(nv.substring(0, eq), nv.substring(eq + 1));
			}
			return result(STAFResult.Ok, "");
		}
		throw new BadRequest("unknown VAR request: " + request);
	}

	// ------------------------------------------------------------------ FS

	private STAFResult fs(String request) throws BadRequest {
		Req r = parse(request, table("COPY", OPT_NONE, "GET", OPT_NONE, "QUERY", OPT_NONE, "CREATE", OPT_NONE,
				"DELETE", OPT_NONE, "FILE", OPT_VALUE, "DIRECTORY", OPT_VALUE, "ENTRY", OPT_VALUE, "TOFILE", OPT_VALUE,
				"TODIRECTORY", OPT_VALUE, "TOMACHINE", OPT_VALUE, "RECURSE", OPT_NONE, "KEEPEMPTYDIRECTORIES", OPT_NONE,
				"IGNOREERRORS", OPT_NONE, "FULLPATH", OPT_NONE, "CONFIRM", OPT_NONE, "TYPE", OPT_NONE));
		if (r.has("QUERY") && r.has("ENTRY")) {
			File f = path(r.get("ENTRY"));
			if (!f.exists()) {
				return result(STAFResult.DoesNotExist, r.get("ENTRY"));
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("name", f.getAbsolutePath());
			m.put("type", f.isDirectory() ? "D" : "F");
			m.put("size", String.valueOf(f.length()));
			m.put("upperSize", "0");
			m.put("lowerSize", String.valueOf(f.length()));
			m.put("lastModifiedTimestamp", new SimpleDateFormat("yyyyMMdd-HH:mm:ss").format(new Date(f.lastModified())));
			return marshalled(m);
		}
		if (r.has("GET") && r.has("ENTRY")) {
			File f = path(r.get("ENTRY"));
			if (!f.exists()) {
				return result(STAFResult.DoesNotExist, r.get("ENTRY"));
			}
			return result(STAFResult.Ok, f.isDirectory() ? "D" : "F");
		}
		if (r.has("GET") && r.has("FILE")) {
			File f = path(r.get("FILE"));
			if (!f.exists()) {
				return result(STAFResult.DoesNotExist, r.get("FILE"));
			}
			try {
				return result(STAFResult.Ok, new String(Files.readAllBytes(f.toPath()), Charset.defaultCharset()));
			} catch (IOException e) {
				return result(STAFResult.FileReadError, r.get("FILE") + ": " + e);
			}
		}
		if (r.has("CREATE") && r.has("DIRECTORY")) {
			File d = path(r.get("DIRECTORY"));
			if (d.exists()) {
				return d.isDirectory() ? result(STAFResult.Ok, "")
						: result(STAFResult.AlreadyExists, r.get("DIRECTORY"));
			}
			boolean made = r.has("FULLPATH") ? d.mkdirs() : d.mkdir();
			return made ? result(STAFResult.Ok, "") : result(STAFResult.BaseOSError, "Cannot create " + r.get("DIRECTORY"));
		}
		if (r.has("DELETE") && r.has("ENTRY")) {
			if (!r.has("CONFIRM")) {
				throw new BadRequest("DELETE needs CONFIRM: " + request);
			}
			File f = path(r.get("ENTRY"));
			if (!f.exists() && !Files.isSymbolicLink(f.toPath())) {
				return result(STAFResult.DoesNotExist, r.get("ENTRY"));
			}
			String[] children = f.isDirectory() ? f.list() : null;
			if (children != null && children.length > 0 && !r.has("RECURSE")) {
				return result(STAFResult.DirectoryNotEmpty, r.get("ENTRY"));
			}
			try {
				deleteTree(f.toPath());
			} catch (IOException e) {
				return result(STAFResult.FileDeleteError, r.get("ENTRY") + ": " + e);
			}
			return result(STAFResult.Ok, "");
		}
		if (r.has("COPY") && r.has("FILE")) {
			File src = path(r.get("FILE"));
			if (!src.isFile()) {
				return result(STAFResult.DoesNotExist, r.get("FILE"));
			}
			// TOMACHINE is parsed but ignored, so the copy always stays on this machine. COPY FILE
			// without TOFILE therefore copies the file onto itself and changes nothing, where real
			// STAF copies it to the same path on the named machine.
			File dst = r.has("TOFILE") ? path(r.get("TOFILE")) : src;
			try {
				if (!dst.getCanonicalFile().equals(src.getCanonicalFile())) {
					Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
				}
			} catch (IOException e) {
				return result(STAFResult.FileOpenError, "Cannot copy " + r.get("FILE") + " to " + dst + ": " + e);
			}
			return result(STAFResult.Ok, "");
		}
		if (r.has("COPY") && r.has("DIRECTORY")) {
			File src = path(r.get("DIRECTORY"));
			if (!src.isDirectory()) {
				return result(STAFResult.DoesNotExist, r.get("DIRECTORY"));
			}
			File dst = r.has("TODIRECTORY") ? path(r.get("TODIRECTORY")) : src;
			List<String> errors = new ArrayList<String>();
			copyTree(src, dst, r.has("RECURSE"), r.has("KEEPEMPTYDIRECTORIES"), errors);
			if (!errors.isEmpty() && !r.has("IGNOREERRORS")) {
				return result(STAFResult.DirectoryCopyError, String.join("\n", errors));
			}
			return result(STAFResult.Ok, "");
		}
		throw new BadRequest("unknown FS request: " + request);
	}

	private static void deleteTree(Path p) throws IOException {
		if (Files.isDirectory(p) && !Files.isSymbolicLink(p)) {
			try (Stream<Path> s = Files.list(p)) {
				for (Iterator<Path> it = s.iterator(); it.hasNext();) {
					deleteTree(it.next());
				}
			}
		}
		Files.delete(p);
	}

	/** Copies the files of src into dst; returns whether any file was copied below. */
	private static boolean copyTree(File src, File dst, boolean recurse, boolean keepEmpty, List<String> errors) {
		File[] entries = src.listFiles();
		boolean any = false;
		if (keepEmpty || !recurse) {
			dst.mkdirs();
		}
		for (File e : entries == null ? new File[0] : entries) {
			File to = new File(dst, e.getName());
			if (e.isDirectory()) {
				if (recurse) {
					any |= copyTree(e, to, true, keepEmpty, errors);
				}
			} else {
				try {
					dst.mkdirs();
					Files.copy(e.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
					any = true;
				} catch (IOException ex) {
					errors.add("Cannot copy " + e + ": " + ex);
				}
			}
		}
		return any;
	}

	// ------------------------------------------------------------------ PROCESS

	private STAFResult process(String where, String request) throws BadRequest {
		Req r = parse(request, table("START", OPT_NONE, "SHELL", OPT_OPTIONAL, "COMMAND", OPT_VALUE, "PARMS", OPT_VALUE,
				"WORKDIR", OPT_VALUE, "ENV", OPT_VALUE, "USERNAME", OPT_VALUE, "PASSWORD", OPT_VALUE, "ASYNC", OPT_NONE,
				"WAIT", OPT_OPTIONAL, "NOTIFY", OPT_NONE, "ONEND", OPT_NONE, "STDOUT", OPT_VALUE, "STDERRTOSTDOUT", OPT_NONE,
				"RETURNSTDOUT", OPT_NONE));
		// Only START is served here. The PROCESS service's other requests, such as STOP, QUERY,
		// LIST and FREE, reach this line and end as InvalidRequestString.
		if (!r.has("START") || !r.has("COMMAND")) {
			throw new BadRequest("unknown PROCESS request: " + request);
		}
		Map<String, String> env = new HashMap<String, String>(System.getenv());
		for (String e : r.all("ENV")) {
			int eq = e.indexOf('=');
			if (eq > 0) {
				env.put(e.substring(0, eq), e.substring(eq + 1));
			}
		}
		env.put("STAF_DRIVES", drivesRoot().getPath());

		String command = r.get("COMMAND");
		String parms = r.has("PARMS") ? r.get("PARMS") : "";
		List<String> argv = new ArrayList<String>();
		// Any value given after SHELL is ignored and /bin/sh -c always runs the command, whereas
		// STAF lets SHELL name the shell to use.
		if (r.has("SHELL")) {
			argv.add("/bin/sh");
			argv.add("-c");
			argv.add(parms.isEmpty() ? command : command + " " + parms);
		} else {
			List<String> line = new ArrayList<String>();
			String program = program(command, env.get("PATH"));
			if (program == null) {
				// a COMMAND that is a whole command line (Windows joins COMMAND and PARMS): program first
				line = splitParms(command);
				program = line.size() > 1 ? program(line.remove(0), env.get("PATH")) : null;
			}
			if (program == null) {
				return result(STAFResult.BaseOSError, "Cannot find program " + command);
			}
			argv.add(program);
			argv.addAll(line);
			argv.addAll(splitParms(parms));
		}

		File workdir = new File(System.getProperty("user.dir"));
		if (r.has("WORKDIR") && !r.get("WORKDIR").equals(".")) {
			workdir = path(r.get("WORKDIR"));
		}
		if (!workdir.isDirectory()) {
			return result(STAFResult.BaseOSError, "Working directory does not exist: " + r.get("WORKDIR"));
		}

		ProcessBuilder pb = new ProcessBuilder(argv).directory(workdir);
		pb.environment().clear();
		pb.environment().putAll(env);
		final File out;
		final boolean outTemp = !r.has("STDOUT");
		try {
			out = outTemp ? File.createTempFile("staf-out", ".txt") : path(r.get("STDOUT"));
		} catch (IOException e) {
			return result(STAFResult.FileOpenError, "Cannot open process files: " + e);
		}
		pb.redirectOutput(out);
		if (r.has("STDERRTOSTDOUT")) {
			pb.redirectErrorStream(true);
		} else {
			pb.redirectError(ProcessBuilder.Redirect.DISCARD);
		}

		final Process p;
		try {
			p = pb.start();
		} catch (IOException e) {
			return result(STAFResult.BaseOSError, "Cannot start " + argv + ": " + e.getMessage());
		}
		final int processHandle = nextHandle.getAndIncrement();
		final boolean returnOut = r.has("RETURNSTDOUT");

		if (r.has("WAIT")) {
			boolean done;
			try {
				if (r.get("WAIT") == null) {
					p.waitFor();
					done = true;
				} else {
					done = p.waitFor(millis(r.get("WAIT")), TimeUnit.MILLISECONDS);
				}
			} catch (InterruptedException e) {
				done = false;
			}
			if (!done) {
				return result(STAFResult.Timeout, String.valueOf(processHandle));
			}
			return marshalled(endMap(p.exitValue(), processHandle, out, outTemp, returnOut));
		}

		final boolean notify = r.has("NOTIFY") && r.has("ONEND");
		final String machine = where;
		Thread waiter = new Thread("STAF process " + processHandle) {
			@Override
			public void run() {
				int rc;
				try {
					rc = p.waitFor();
				} catch (InterruptedException e) {
					rc = -1;
				}
				Map<String, Object> message = endMap(rc, processHandle, out, outTemp, returnOut);
				if (notify) {
					Map<String, Object> entry = new LinkedHashMap<String, Object>();
					entry.put("priority", "5");
					entry.put("timestamp", new SimpleDateFormat("yyyyMMdd-HH:mm:ss").format(new Date()));
					entry.put("machine", machine);
					entry.put("handleName", "STAF_Process");
					entry.put("handle", String.valueOf(processHandle));
					entry.put("user", "none://anonymous");
					entry.put("type", "STAF/Process/End");
					entry.put("message", message);
					synchronized (queue) {
						queue.add(entry);
						queue.notifyAll();
					}
				}
			}
		};
		waiter.setDaemon(true);
		waiter.start();
		return result(STAFResult.Ok, String.valueOf(processHandle));
	}

	private static Map<String, Object> endMap(int rc, int processHandle, File out, boolean outTemp, boolean returnOut) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		List<Object> files = new ArrayList<Object>();
		if (returnOut) {
			files.add(returnedFile(out));
		}
		if (outTemp) {
			out.delete();
		}
		m.put("handle", String.valueOf(processHandle));
		m.put("endTimestamp", new SimpleDateFormat("yyyyMMdd-HH:mm:ss").format(new Date()));
		m.put("rc", String.valueOf(rc));
		m.put("fileList", files);
		return m;
	}

	private static Map<String, Object> returnedFile(File f) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		try {
			m.put("rc", "0");
			m.put("data", new String(Files.readAllBytes(f.toPath()), Charset.defaultCharset()));
		} catch (IOException e) {
			m.put("rc", String.valueOf(STAFResult.FileReadError));
			m.put("data", "");
		}
		return m;
	}

	/** The program to run: the file itself when it exists here, else its base name on the PATH. */
	private static String program(String command, String pathVar) {
		File f = path(command);
		if (f.isFile()) {
			return f.getPath();
		}
		String base = command.replace('\\', '/');
		base = base.substring(base.lastIndexOf('/') + 1);
		String stripped = base.replaceFirst("(?i)\\.(exe|bat|cmd|com)$", "");
		String path = pathVar != null ? pathVar : System.getenv("PATH");
		for (String name : new String[] { base, stripped, stripped.toLowerCase() }) {
			for (String dir : (path == null ? "" : path).split(File.pathSeparator)) {
				File c = new File(dir.isEmpty() ? "." : dir, name);
				if (c.isFile() && c.canExecute()) {
					return c.getPath();
				}
			}
		}
		return null;
	}

	/** Splits PARMS on blanks; double quotes group words and are removed; backslashes stay. */
	private static List<String> splitParms(String parms) {
		List<String> out = new ArrayList<String>();
		StringBuilder cur = null;
		boolean quoted = false;
		for (char c : parms.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
				if (cur == null) {
					cur = new StringBuilder();
				}
			} else if (Character.isWhitespace(c) && !quoted) {
				if (cur != null) {
					out.add(cur.toString());
					cur = null;
				}
			} else {
				if (cur == null) {
					cur = new StringBuilder();
				}
				cur.append(c);
			}
		}
		if (cur != null) {
			out.add(cur.toString());
		}
		return out;
	}

	// ------------------------------------------------------------------ QUEUE

	private STAFResult queue(String request) throws BadRequest {
		Req r = parse(request, table("GET", OPT_NONE, "PEEK", OPT_NONE, "WAIT", OPT_OPTIONAL, "TYPE", OPT_VALUE,
				"HANDLE", OPT_VALUE, "MACHINE", OPT_VALUE, "CONTAINS", OPT_VALUE));
		boolean get = r.has("GET");
		if (!get && !r.has("PEEK")) {
			throw new BadRequest("unknown QUEUE request: " + request);
		}
		long deadline = !r.has("WAIT") ? 0 : r.get("WAIT") == null ? Long.MAX_VALUE
				: System.currentTimeMillis() + millis(r.get("WAIT"));
		synchronized (queue) {
			while (true) {
				for (Iterator<Map<String, Object>> it = queue.iterator(); it.hasNext();) {
					Map<String, Object> entry = it.next();
					if (matches(entry, r)) {
						if (get) {
							it.remove();
						}
						return marshalled(entry);
					}
				}
				long left = deadline - System.currentTimeMillis();
				if (left <= 0) {
					return result(r.has("WAIT") ? STAFResult.Timeout : STAFResult.NoQueueElement, "");
				}
				try {
					queue.wait(Math.min(left, 60000L));
				} catch (InterruptedException e) {
					return result(STAFResult.RequestCancelled, "");
				}
			}
		}
	}

	private static boolean matches(Map<String, Object> entry, Req r) {
		if (!anyMatch(r.all("TYPE"), (String) entry.get("type"), true)
				|| !anyMatch(r.all("HANDLE"), (String) entry.get("handle"), false)
				|| !anyMatch(r.all("MACHINE"), (String) entry.get("machine"), true)) {
			return false;
		}
		String text = STAFMarshallingContext.marshall(entry.get("message"), new STAFMarshallingContext());
		for (String c : r.all("CONTAINS")) {
			if (!text.contains(c)) {
				return false;
			}
		}
		return true;
	}

	private static boolean anyMatch(List<String> wanted, String value, boolean ignoreCase) {
		if (wanted.isEmpty()) {
			return true;
		}
		for (String w : wanted) {
			if (ignoreCase ? w.equalsIgnoreCase(value) : w.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** A STAF duration: a number of milliseconds, or a number followed by s, m, h, d or w. */
	private static long millis(String t) throws BadRequest {
		String s = t.trim().toLowerCase();
		long unit = 1;
		char last = s.isEmpty() ? ' ' : s.charAt(s.length() - 1);
		if ("smhdw".indexOf(last) >= 0) {
			unit = last == 's' ? 1000L : last == 'm' ? 60000L : last == 'h' ? 3600000L : last == 'd' ? 86400000L : 604800000L;
			s = s.substring(0, s.length() - 1);
		}
		try {
			return Long.parseLong(s) * unit;
		} catch (NumberFormatException e) {
			throw new BadRequest("Invalid time: " + t);
		}
	}

	// ------------------------------------------------------------------ paths and names

	private static File drivesRoot() {
		String root = System.getProperty("staf.drives", System.getenv("STAF_DRIVES"));
		File dir = new File(root != null ? root : new File(System.getProperty("java.io.tmpdir"), "staf-drives").getPath());
		// a Windows machine always has its system folder, the working folder of sc.exe starts
		new File(dir, "c/windows/system32").mkdirs();
		return dir;
	}

	/**
	 * This machine's file for a path of the target: drive paths go below the drives folder, where
	 * names match regardless of case, as on Windows.
	 */
	static File path(String p) {
		String s = p.replace('\\', '/');
		if (s.matches("^[A-Za-z]:(/.*)?$")) {
			File f = new File(drivesRoot(), String.valueOf(Character.toLowerCase(s.charAt(0))));
			for (String part : s.substring(2).split("/")) {
				if (part.isEmpty()) {
					continue;
				}
				File next = new File(f, part);
				String[] names = next.exists() ? null : f.list();
				for (String n : names == null ? new String[0] : names) {
					if (n.equalsIgnoreCase(part)) {
						next = new File(f, n);
						break;
					}
				}
				f = next;
			}
			return f;
		}
		return new File(s);
	}

	private static String localHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			return "localhost";
		}
	}

	// ------------------------------------------------------------------ request parsing

	private static Map<String, Integer> table(Object... pairs) {
		Map<String, Integer> t = new HashMap<String, Integer>();
		for (int i = 0; i < pairs.length; i += 2) {
			t.put((String) pairs[i], (Integer) pairs[i + 1]);
		}
		return t;
	}

	private static final class BadRequest extends Exception {
		private static final long serialVersionUID = 1L;

		BadRequest(String msg) {
			super(msg);
		}
	}

	/** A parsed request: its options in order, each with its value (null for none). */
	private static final class Req {
		final List<String[]> opts = new ArrayList<String[]>();

		boolean has(String name) {
			for (String[] o : opts) {
				if (o[0].equals(name)) {
					return true;
				}
			}
			return false;
		}

		String get(String name) {
			for (String[] o : opts) {
				if (o[0].equals(name)) {
					return o[1];
				}
			}
			return null;
		}

		List<String> all(String name) {
			List<String> l = new ArrayList<String>();
			for (String[] o : opts) {
				if (o[0].equals(name) && o[1] != null) {
					l.add(o[1]);
				}
			}
			return l;
		}
	}

	/** Splits a request into words: blanks separate, "quoted" (\" and \\ escaped) and :n:data keep their text. */
	private static List<String[]> tokenize(String request) throws BadRequest {
		List<String[]> words = new ArrayList<String[]>();
		int i = 0;
		int n = request.length();
		while (i < n) {
			char c = request.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == ':' && request.substring(i).matches("(?s):\\d+:.*")) {
				int second = request.indexOf(':', i + 1);
				int len = Integer.parseInt(request.substring(i + 1, second));
				if (second + 1 + len > n) {
					throw new BadRequest("Invalid length-prefixed value at " + i + ": " + request);
				}
				words.add(new String[] { request.substring(second + 1, second + 1 + len), "literal" });
				i = second + 1 + len;
			} else if (c == '"') {
				StringBuilder b = new StringBuilder();
				i++;
				while (i < n && request.charAt(i) != '"') {
					char d = request.charAt(i);
					if (d == '\\' && i + 1 < n && (request.charAt(i + 1) == '"' || request.charAt(i + 1) == '\\')) {
						d = request.charAt(++i);
					}
					b.append(d);
					i++;
				}
				if (i >= n) {
					throw new BadRequest("Unclosed quote: " + request);
				}
				i++;
				words.add(new String[] { b.toString(), "literal" });
			} else {
				int start = i;
				while (i < n && !Character.isWhitespace(request.charAt(i))) {
					i++;
				}
				words.add(new String[] { request.substring(start, i), null });
			}
		}
		return words;
	}

	private static Req parse(String request, Map<String, Integer> table) throws BadRequest {
		List<String[]> words = tokenize(request == null ? "" : request);
		Req r = new Req();
		String[] last = null;
		for (int i = 0; i < words.size(); i++) {
			String[] w = words.get(i);
			String up = w[1] == null ? w[0].toUpperCase() : null;
			if (up != null && table.containsKey(up)) {
				String[] o = new String[] { up, null };
				r.opts.add(o);
				int kind = table.get(up);
				if (kind == OPT_VALUE) {
					if (i + 1 >= words.size()) {
						throw new BadRequest("Option " + up + " needs a value: " + request);
					}
					o[1] = words.get(++i)[0];
					last = o;
				} else if (kind == OPT_OPTIONAL && i + 1 < words.size() && (words.get(i + 1)[1] != null
						|| !table.containsKey(words.get(i + 1)[0].toUpperCase()))) {
					o[1] = words.get(++i)[0];
					last = o;
				}
			} else if (last != null) {
				last[1] = last[1] + " " + w[0];
			} else {
				throw new BadRequest("Unexpected word '" + w[0] + "': " + request);
			}
		}
		return r;
	}
}
