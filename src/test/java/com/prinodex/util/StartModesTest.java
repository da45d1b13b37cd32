/*
 * Tests the starts that end the program, each running it in a child process through Run.child with
 * a list of button texts to press and the program arguments. A test writes files, checks the exit
 * code and then checks the files. Run.until waits for the log files, because the programs started
 * from the child write them only some time after it has ended.
 */
package com.prinodex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;

/** The starts that end the program, each run in a child process as the README start runs it. */
public class StartModesTest
{
	@Test
	public void aLeftoverResFolderIsRemovedAndUtilStartedAgain() throws Exception{
		Run run = new Run();
		run.write("res/old.txt", "");
		// util.jar is a copy of the stub, so starting util again shows up as util.log.
		Files.copy(run.work.resolve("h4j.jar"), run.work.resolve("util.jar"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		assertEquals(0, run.child(""));
		assertFalse(Files.exists(run.work.resolve("res")));
		Run.until(() -> Files.exists(run.work.resolve("util.log")));
	}

	@Test
	public void quietRemovesTheOldJarsAndEnds() throws Exception{
		Run run = new Run();
		run.write("jars/a.jar", "");
		run.write("jars/b.txt", "");
		run.write("../ext/a.jar", "");
		run.write("../ext/b.txt", "");
		run.write("../ext/c.jar", "");
		assertEquals(0, run.child("", "-QUIET"));
		// a.jar is removed because the jars folder has a jar of that name; b.txt is not a jar, and
		// c.jar has no match in jars.
		assertFalse(Files.exists(run.root.resolve("ext/a.jar")));
		assertTrue(Files.exists(run.root.resolve("ext/b.txt")));
		assertTrue(Files.exists(run.root.resolve("ext/c.jar")));
		assertFalse(Files.exists(run.work.resolve("h4w.ini")));
	}

	@Test
	public void anInstallStartRunsSetThenH4j() throws Exception{
		Run run = new Run();
		run.write(".newInstall", "");
		run.write(".oxiInstall", "");
		run.write("jars/a.jar", "");
		run.write("../ext/a.jar", "");
		// The child presses "ok" in the dialog and then "OK" in the message box; -lang is passed
		// on to set.
		assertEquals(0, run.child("ok,OK", "-lang"));
		Run.until(() -> Files.exists(run.work.resolve("set.log")) && Files.exists(run.work.resolve("h4j.log")));
		// Set gets the start's own argument and then -q -initialize-install.
		assertEquals("-lang -q -initialize-install\n", run.read("set.log"));
		assertFalse(Files.exists(run.work.resolve(".newInstall")));
		assertFalse(Files.exists(run.work.resolve(".oxiInstall")));
		assertFalse(Files.exists(run.root.resolve("ext/a.jar")));
		assertEquals(run.read("lang/reports_en.mod"), run.read("mod/reports.mod"));
	}
}
