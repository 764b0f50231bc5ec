import com.nordedex.connected.dc.compactor.ArchiveWriter;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Job K3: build archives locally with ArchiveWriter (ArchiveWriter.txt, ArchiveWriter.exe -d -n, then sqlcmd -i
 * ArchiveWriterDBOutput.sql), with the ArchiveWriter.exe and sqlcmd stand-ins and the SQL Server stand-in.
 *   SQLSERVER_STANDIN_DIR=$(mktemp -d) example/run K3
 * ArchiveWriter works in the working folder: it leaves ArchiveWriter.txt and the archives 9101 and 9102 there, and
 * the .sql resource is copied there first (the code runs it from there); this program removes them at the end.
 */
public class K3 {
	public static void main(String[] args) throws Exception {
		if (System.getenv("SQLSERVER_STANDIN_DIR") == null) {
			System.err.println("K3: set SQLSERVER_STANDIN_DIR to a folder for the stand-in's databases");
			System.exit(2);
		}
		File sql = new File("ArchiveWriterDBOutput.sql");
		try (InputStream in = ArchiveWriter.class.getResourceAsStream("/ArchiveWriterDBOutput.sql")) {
			Files.copy(in, sql.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		ArchiveWriter writer = new ArchiveWriter();
		writer.createArchiveWriterInputFile(String.join("\n",
			"9001\t1\tArchive\t9101", "9001\t2\tHeader\ttype=1\trevcount=2",
			"9001\t3\tRevision\ttdate=100\tdatasize=10", "9001\t4\tRevision\ttdate=200\tdatasize=20",
			"9001\t5\tArchive\t9102", "9001\t6\tHeader\ttype=1\trevcount=1", "9001\t7\tRevision\ttdate=300\tdatasize=30") + "\n");
		writer.runArchiveWriter();
		for (String name : new String[] {"9101", "9102"})
			System.out.println("archive " + name + ": " + Files.readAllLines(new File(name).toPath()));
		Process p = new ProcessBuilder("sqlcmd", "-S", "localhost", "-E", "-i", sql.getName()).redirectErrorStream(true).start();
		System.out.println("ArchiveWriterDBOutput.sql on localhost:\n" + new String(p.getInputStream().readAllBytes()));
		p.waitFor();
		writer.runArchiveWriterDBOutput("localhost");
		for (String name : new String[] {"9101", "9102", "ArchiveWriter.txt", sql.getName()}) new File(name).delete();
	}
}
