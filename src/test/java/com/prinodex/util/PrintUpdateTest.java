/*
 * Drives the Print and Update dialogs through Run and checks the files the program writes in the
 * work folder: printer.out, jview.log and h4w.ini. open() is shared setup that starts the main
 * window, opens Print and selects both data rows; each test then presses buttons and polls,
 * because the work finishes after the click returns. The last test makes Print, View and Update
 * fail one at a time and checks the message and that nothing was written.
 */
package com.prinodex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Print and View through the report generator, and Update from a zip. */
public class PrintUpdateTest
{
	@After
	public void close(){ Run.closeAll(); }

	Run run;
	String p1, p2;

	/** Two complete patients and one without data; PatDir is the second. */
	Print open() throws Exception{
		run = new Run();
		p1 = run.patient("1", "PatientName = Ann Lee\nStatus = 2", true);
		p2 = run.patient("2", "PatientName = Bob Ray\nStatus = 1", true);
		// The third patient has no data files, so Print is expected to list two rows, with
		// PatDir's p2 selected as row 1.
		run.dirs(p2, p1, run.patient("3", "PatientName = Cy\nStatus = 2", false), p2);
		// The English report module is copied to mod/reports.mod, and each expected report repeats
		// its text.
		run.write("mod/reports.mod", run.read("lang/reports_en.mod"));
		run.main();
		Run.press("print");
		Print p = Run.window(Print.class);
		assertEquals(2, p._table.getRowCount());
		assertEquals(1, p._table.getSelectedRow());
		SwingUtilities.invokeAndWait(() -> p._table.setRowSelectionInterval(0, 1));
		return p;
	}

	@Test
	public void printRunsTheReportGeneratorForEachRowAndViewOpensTheResult() throws Exception{
		Print p = open();
		Run.press("print");
		// The test waits for the second row's flag and then checks the first one.
		Run.until(() -> p._printed[1]);
		assertTrue(p._printed[0]);
		String r = run.read("mod/reports.mod");
		assertEquals("Patient: Ann Lee\n" + r + "Patient: Bob Ray\n" + r, run.read("printer.out"));
		// PatDir may point at p1 while printing, so the test waits until it no longer does and
		// then expects p2 back.
		Run.until(() -> !run.read("h4w.ini").contains("PatDir = " + p1));
		assertTrue(run.read("h4w.ini").contains("PatDir = " + p2));

		SwingUtilities.invokeAndWait(() -> p._table.setRowSelectionInterval(0, 0));
		Run.press("view");
		Run.until(() -> Files.exists(run.work.resolve("jview.log")));
		assertEquals("-file " + p1 + "/out_01.cmd\nPatient: Ann Lee\n" + r, run.read("jview.log"));
		// View must not print again: two "Patient:" markers split the text into three parts, so
		// the count is still 2.
		assertEquals(2, run.read("printer.out").split("Patient:").length - 1);
	}

	@Test
	public void updateUnpacksTheZipIntoTheFolder() throws Exception{
		run = new Run();
		String zip = run.root + "/update.zip", dst = run.root + "/new";
		try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(new File(zip).toPath()))){
			z.putNextEntry(new ZipEntry("app/new.ini"));
			z.write("[view]".getBytes());
		}
		new File(dst).mkdir();
		run.main();
		Run.press("upd");
		Upd u = Run.window(Upd.class);
		// The dialog starts with these default source and destination fields, which the test then
		// replaces.
		assertEquals("a:/update.zip", u._src.getText());
		assertEquals(run.work + "/", u._dst.getText());
		SwingUtilities.invokeAndWait(() -> { u._src.setText(zip); u._dst.setText(dst); });
		Run.press("preview");
		Run.message();
		// Preview only shows a message and must not unpack anything into the destination.
		assertFalse(Files.exists(new File(dst + "/app").toPath()));
		Run.press("OK");
		Run.press("ok");
		Run.message();
		Run.press("OK");
		Run.until(() -> !u.isShowing());
		assertEquals("[view]", Files.readString(new File(dst + "/app/new.ini").toPath()));
		// A successful update stores the source path under UpdateSrc in h4w.ini.
		assertTrue(run.read("h4w.ini").contains("UpdateSrc = " + zip));
	}

	/** A failing report stops the run; a missing reader, source file or unreadable zip is told. */
	@Test
	public void errorsAreToldAndStopTheWork() throws Exception{
		Print p = open();
		// Without minute.001 the first report fails, so no row may be flagged, printer.out must
		// not exist and PatDir must end on p2.
		Files.delete(new File(p1 + "/minute.001").toPath());
		Run.press("print");
		Print.Progress progress = Run.window(Print.Progress.class);
		Run.until(() -> !progress.isShowing());
		assertTrue(run.read("h4w.ini").contains("PatDir = " + p2));
		assertFalse(p._printed[0] || p._printed[1]);
		assertFalse(Files.exists(run.work.resolve("printer.out")));

		// With the reader's executable gone, View must tell that the reader is missing instead of
		// opening it.
		Files.delete(run.work.resolve("AcroRd32.exe"));
		Run.press("view");
		assertEquals("The PDF reader is not installed.", Run.message());
		Run.press("OK");
		Run.press("can");

		Run.press("upd");
		Upd u = Run.window(Upd.class);
		SwingUtilities.invokeAndWait(() -> u._src.setText(run.root + "/none.zip"));
		Run.press("preview");
		assertEquals("File not found: " + run.root + "/none.zip", Run.message());
		Run.press("OK");
		// pat.001 exists but is no zip, so Update must tell the read error and keep its window
		// open.
		SwingUtilities.invokeAndWait(() -> u._src.setText(p1 + "/pat.001"));
		Run.press("ok");
		assertTrue(Run.message().startsWith("Could not read the zip file"));
		Run.press("OK");
		assertTrue(u.isShowing());
	}
}
