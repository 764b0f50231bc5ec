import com.nordedex.connected.testng.common.Corruptor;
import com.nordedex.util.io.FileHelper;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Job D8: damage data-center data to test error handling (Corruptor -> ArchiveHelper, ArchiveCorrupter,
 * FileIndexMT.corrupt) on an archive written by the ArchiveWriter.exe stand-in and rows of the SQL Server stand-in.
 *   JAVA_OPTS=-ea example/run D8
 * The server dc-d8 exists only in the stand-in; its volume 1 is a temp "Customers" folder; account 8001.
 */
public class D8 {
	static Object sql(String query, Object... values) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:sqlserver://dc-d8;DatabaseName=Directory", "sqluser", "pw");
				PreparedStatement st = c.prepareStatement(query)) {
			for (int i = 0; i < values.length; i++) st.setObject(i + 1, values[i]);
			if (!st.execute()) return st.getUpdateCount();
			ResultSet rs = st.getResultSet();
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	static void expectFailure(String what, Runnable r) {
		try {
			r.run();
			System.out.println(what + ": passed (NOT expected)");
		} catch (AssertionError e) {
			System.out.println(what + ": fails as expected -> " + e.getMessage());
		}
	}

	public static void main(String[] args) throws Exception {
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		File tmp = Files.createTempDirectory("D8-").toFile();
		System.setProperty("imd.cb.dc.PrimaryServer", "dc-d8");
		System.setProperty("imd.cb.dc.SecondaryServer", "dc-d8");
		System.setProperty("imd.cb.backupdir", tmp + "/Backup/");
		System.setProperty("imd.cb.user", "8001");
		System.setProperty("imd.cb.SQLServer.user", "sqluser");
		System.setProperty("imd.cb.SQLServer.password", "pw");
		File accountDir = new File(tmp, "Customers/8001");
		accountDir.mkdirs();
		String docs = FileHelper.convertPath(tmp + "/Backup/docs");
		sql("insert into Volumes (Id, LocalPath) values (1, ?)", new File(tmp, "Customers").getPath());
		sql("insert into PathNames (NameId, Name, PathHash) values (1, ?, 10)", docs);
		sql("insert into FileIndex (Account, PathId, FileName, Tdate, Type, Kind, ArchiveName, OrigSize) values (8001, 1, 'f.txt', 4000, 5, 1, 880001, 100), (8001, 1, 'f.txt', 5000, 6, 1, 880001, 120)");
		sql("insert into ArchiveSet (Account, ArchiveName, VolumeId, Size) values (8001, 880001, 1, 4096)");
		Files.write(new File(accountDir, "ArchiveWriter.txt").toPath(), java.util.Arrays.asList(
			"8001\t1\tArchive\t880001", "8001\t2\tHeader\ttype=1\trevcount=2\tdataoffset=64",
			"8001\t3\tRevision\ttdate=4000\toffset=64\tdataoffset=96\tdatasize=100\tflags=0\tcreatedon=1700000000",
			"8001\t4\tRevision\ttdate=5000\toffset=196\tdataoffset=228\tdatasize=120\tflags=0\tcreatedon=1700003600"));
		new ProcessBuilder("ArchiveWriter.exe", "ArchiveWriter.txt").directory(accountDir).inheritIO().start().waitFor();
		File archive = new File(accountDir, "880001");

		Corruptor c = new Corruptor();
		c.lCorruptHeaderPrimary("docs", "f.txt", "revcount", 1, 300);
		c.lCorruptRevisionPrimary("docs", "f.txt", "datasize", 2, 70000);
		System.out.println("archive after corrupting header revcount (1 byte, 300) and the latest revision's datasize (2 bytes, 70000):");
		for (String line : Files.readAllLines(archive.toPath())) System.out.println("  " + line);
		c.lCorruptPrimaryFileindex("docs", "f.txt", "OrigSize", 999L);
		System.out.println("FileIndex OrigSize of the latest revision after lCorruptPrimaryFileindex: "
			+ sql("select OrigSize from FileIndex where Account = 8001 and Tdate = 5000") + " (older revision keeps "
			+ sql("select OrigSize from FileIndex where Account = 8001 and Tdate = 4000") + ")");
		expectFailure("corrupt the revision of a file that has no FileIndex row", () -> c.lCorruptRevisionPrimary("docs", "none.txt", "flags", 1, 1));
		c.lCopyArchivePrimary("docs", "f.txt");
		System.out.println("copy written: " + new File(accountDir, "880001.bak").exists());
		c.ldeletePrimaryArchiveset("docs", "f.txt");
		System.out.println("after ldeletePrimaryArchiveset: archive exists " + archive.exists() + ", ArchiveSet rows "
			+ sql("select count(*) from ArchiveSet where Account = 8001"));
		expectFailure("delete the archive again", () -> c.lDeleteArchivePrimary("docs", "f.txt"));
		new File("ArchiveCorruptor.txt").delete();
	}
}
