/*
 * Prepares an ArchiveWriter input file, copies the executable and that input to a host, runs it,
 * and checks the archive and log it writes. A second run over an empty work folder must report
 * failure. Paths such as C:/work resolve under the temporary root through the staf.drives
 * property, which the @After step clears.
 */
package com.nordedex.testcontrol.connected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job R4: ArchiveWriter prepared and run on a machine (ArchiveWriter.exe stand-in). */
public class ArchiveWriterActionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clear() {
        System.clearProperty("staf.drives");
    }

    @Test
    public void inputCopiedRunAndArchiveWritten() throws Exception {
        System.setProperty("staf.drives", tmp.getRoot().getPath());
        File input = new File(tmp.getRoot(), "ArchiveWriter.txt");
        ArchiveWriterActions aw = new ArchiveWriterActions();
        // The first call starts the file and the second passes true to append. The Archive line
        // names archive 4711 and the appended Chain line is its one record, matching the "1
        // archive(s), 1 record(s)" the log must show.
        aw.createArchiveWriterInputFile(input.getPath(), new String[] { "1\t0x01\tArchive\t4711" }, false);
        aw.createArchiveWriterInputFile(input.getPath(), new String[] { "1\t0x02\tChain\t7" }, true);
        assertTrue(aw.copyArchiveWriter(new File("stubs/bin/ArchiveWriter.exe").getAbsolutePath(), "dc-host", "C:/tools/ArchiveWriter.exe"));
        assertTrue(aw.copyInputFiles(input.getPath(), "dc-host", "C:/work/ArchiveWriter.txt"));
        assertTrue(aw.runArchiveWriter("dc-host", "C:/tools/ArchiveWriter.exe", "C:/work", "C:/logs/aw.log"));
        // C:/work/4711 is read back as c/work/4711 under the temporary root.
        assertEquals(Arrays.asList("1\t0x02\tChain\t7"), Files.readAllLines(new File(tmp.getRoot(), "c/work/4711").toPath()));
        assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "c/logs/aw.log").toPath())).contains("1 archive(s), 1 record(s)"));
        // the program's failure is reported
        assertFalse(aw.runArchiveWriter("dc-host", "C:/tools/ArchiveWriter.exe", "C:/empty", "C:/logs/aw2.log"));
    }
}
