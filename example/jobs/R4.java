import com.nordedex.testcontrol.connected.ArchiveWriterActions;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Job R4: prepare and run ArchiveWriter on a machine through STAF (ArchiveWriter.exe stand-in of stubs/bin).
 * The example writes an ArchiveWriter.txt locally, copies ArchiveWriter.exe and the input to C:\R4\ on the machine
 * ($STAF_DRIVES/c/R4), runs it there with its output in a log, and shows the archive it wrote; then a run
 * with input naming no archive fails.
 *   example/run R4 [machine]      (default "dc-host")
 */
public class R4 {
	public static void main(String[] args) throws Exception {
		String machine = args.length > 0 ? args[0] : "dc-host";
		String drives = System.getProperty("staf.drives", System.getenv().getOrDefault("STAF_DRIVES", "/tmp/staf-drives"));
		String exe = null;
		for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
			if (exe == null && new File(dir, "ArchiveWriter.exe").canExecute()) {
				exe = new File(dir, "ArchiveWriter.exe").getPath();
			}
		}
		Path input = Files.createTempDirectory("R4-").resolve("ArchiveWriter.txt");
		ArchiveWriterActions aw = new ArchiveWriterActions();
		aw.createArchiveWriterInputFile(input.toString(), new String[] {
				"101000042\t0x01\tArchive\t4ad33d07.arc\t16\t16",
				"101000042\t0x02\tChain\t1\t1262304000\t60\tfile" }, false);
		aw.createArchiveWriterInputFile(input.toString(), new String[] { "101000042\t0x03\tRevision\t1\tfull\tC:/data/a.bin/0/512" }, true);

		System.out.println("copy ArchiveWriter.exe: " + aw.copyArchiveWriter(exe, machine, "C:/R4/tools/ArchiveWriter.exe")
				+ ", copy input: " + aw.copyInputFiles(input.toString(), machine, "C:/R4/work/ArchiveWriter.txt"));
		System.out.println("run: " + aw.runArchiveWriter(machine, "C:/R4/tools/ArchiveWriter.exe", "C:/R4/work", "C:/R4/logs/aw.log"));
		System.out.println("log: " + new String(Files.readAllBytes(Paths.get(drives, "c", "R4", "logs", "aw.log"))).trim().replace("\n", " | "));
		System.out.println("archive 4ad33d07.arc: " + Files.readAllLines(Paths.get(drives, "c", "R4", "work", "4ad33d07.arc")));

		aw.createArchiveWriterInputFile(input.toString(), new String[] { "101000042\t0x02\tChain\t1" }, false);
		aw.copyInputFiles(input.toString(), machine, "C:/R4/work/ArchiveWriter.txt");
		System.out.println("run with a chain before any archive: " + aw.runArchiveWriter(machine, "C:/R4/tools/ArchiveWriter.exe", "C:/R4/work", "C:/R4/logs/aw2.log"));
	}
}
