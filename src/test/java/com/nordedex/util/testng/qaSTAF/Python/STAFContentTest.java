/*
 * Runs the MacAuto content utility through STAFContent on the local machine. It checks the return
 * code and text of a good run, the file it wrote, the code of a run with a bad option, and the
 * exception for an unknown utility name.
 */
package com.nordedex.util.testng.qaSTAF.Python;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * S5: a MacAuto utility run on a machine through STAF (stand-ins: STAF, stubs/MacAuto).
 */
public class STAFContentTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sendsOperationsAndReportsUnknownUtility() throws Exception {
		// STAFContent looks for MacAuto under the root it is given, so a link to the project's
		// MacAuto folder is placed there.
		Files.createSymbolicLink(tmp.getRoot().toPath().resolve("MacAuto"), Paths.get("stubs/MacAuto").toAbsolutePath());
		STAFContent content = new STAFContent("local", tmp.getRoot().getPath());
		// Each list entry is one operation string. The last one sets two names with sizes.
		content.setOperation(new ArrayList<String>(Arrays.asList("--count 2", "--tag t", "A=10, B=20")));

		RemoteResponse rr = content.invoke("1m");
		assertEquals(0, rr.returnCode);
		// Two files each for A and B make 4 files. Their sizes are 10 + 10 + 20 + 20, which is 60
		// bytes.
		assertTrue(rr.returnText, rr.returnText.startsWith("0, ") && rr.returnText.contains("made 4 files, 60 bytes"));
		// The file name is built from the tag, the name and the index, and its length equals B's
		// size of 20.
		assertEquals(20, new File(tmp.getRoot(), "workspace/CONTENT/B/t_B_2.dat").length());
		// a script that fails says so in the return code
		content.setOperation(new ArrayList<String>(Arrays.asList("--count x")));
		// A count that is not a number makes the script fail with return code 1.
		assertEquals(1, content.invoke("1m").returnCode);

		try {
			content.invokeOperation("Nope.py", null, "1m");
			fail("an unknown utility was run");
		} catch (PythonStafException e) {
			assertEquals("No such utility 'Nope.py'", e.getMessage());
		}
	}
}
