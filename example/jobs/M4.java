import com.nordedex.util.microsoft.MailDBCompare;
import com.nordedex.util.microsoft.MailDBStats;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Job M4: compare two mail archives and get their stats with the mail DB tools, on mbox files made under
 * a temp dir.
 *   example/run M4
 * Settings (set here unless given): -Dimd.mailDB.location=stubs/bin/mailDB (the mailDBCompare.exe and
 * mailDBStats.exe stand-ins).
 */
public class M4 {
	static String mbox(Path dir, String name, String subject) throws Exception {
		return Files.writeString(dir.resolve(name), "From qa@mail.example Thu Dec 17 10:00:00 2026\nFrom: qa@mail.example\n"
				+ "To: to@mail.example\nSubject: " + subject + "\nMessage-ID: <1@mail.example>\n\nBody text\n\n").toString();
	}

	public static void main(String[] args) throws Exception {
		String tools = System.getProperty("imd.mailDB.location", "stubs/bin/mailDB");
		System.setProperty("imd.mailDB.location", tools);
		Path dir = Files.createTempDirectory("m4");
		String a = mbox(dir, "a.mbox", "Hello"), b = mbox(dir, "b.mbox", "Hello"), c = mbox(dir, "c.mbox", "Changed");
		String excl = Files.writeString(dir.resolve("exclusions.txt"), "Date\n").toString(), log = dir.resolve("compare.log").toString();
		MailDBCompare cmp = new MailDBCompare(a, b, "pw", 3, excl, log);
		cmp.setMailDbPath(tools);
		System.out.println("a vs b (same)      -> " + cmp.compareMailFiles());
		cmp.setMailFile2(c);
		System.out.println("a vs c (changed)   -> " + cmp.compareMailFiles() + "; log: " + Files.readAllLines(Path.of(log)));
		cmp.setMailFile2(a + ".missing");
		System.out.println("a vs missing file  -> " + cmp.compareMailFiles());
		MailDBStats stats = new MailDBStats(a, "pw");
		System.out.println("stats of a         -> " + stats.getMailFileStats() + ", " + stats.getMailFileSize() + " KB");
		System.out.println("stats of missing   -> " + new MailDBStats(a + ".missing", "pw").getMailFileStats());
	}
}
