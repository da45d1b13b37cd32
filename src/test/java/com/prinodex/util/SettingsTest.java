/*
 * Tests the settings dialog that the start opens, driving Swing windows through Run: each test
 * lays out files in a fresh work folder, starts the program, edits fields on the event thread,
 * presses buttons by their text and then checks the windows or the files written. The first test
 * checks that the dialog is filled from the install. The second checks the files that OK writes.
 * The third covers refused input and where the reports come from. The fourth runs a Cancel in a
 * child process. Run.closeAll after each test keeps windows from one test out of the next.
 */
package com.prinodex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinodex.share.i18n.Language;

import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The start and the settings dialog. */
public class SettingsTest
{
	static final String License = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789ABCD";

	@After
	public void close(){ Run.closeAll(); }

	@Test
	public void startFillsTheDialogFromTheInstallAndOkOpensTheMainWindow() throws Exception{
		Run run = new Run();
		// The four characters after the key are dropped: the dialog shows only the key itself.
		run.write("license.ini", License + "MORE");
		// The count of 2 comes from the numbered folders only; demo is not counted.
		run.dirs(run.root + "/pat/demo", run.root + "/pat/1", run.root + "/pat/2");
		run.write("set/s000.ini", "[h.settings]\nDescription = Mine\n[p.report]\nLine1 = Cardiology\n");
		run.write(".language", "de");
		run.start();
		SettingsDialog d = Run.window(SettingsDialog.class);
		assertEquals(License, d._License.getText());
		assertEquals("2", d._numPat.getText());
		assertEquals(Language.de, d._lang.getSelectedItem());
		assertEquals("Cardiology", d._repLine[0].getText());
		assertEquals(3, d._repLine.length);
		// The tooltips follow the German chosen in .language.
		assertTrue(d._repLine[1].getToolTipText().startsWith("Oben auf jeder"));
		assertEquals("Licence:", d._res.findLabelControl("lab.license").getText());
		// The lower-case "ok" is the dialog's button; "OK" then closes the message box that
		// follows it.
		Run.press("ok");
		Run.press("OK");

		UtilMainFrame f = Run.window(UtilMainFrame.class);
		MainPanel p = Run.find(f, MainPanel.class, null);
		assertEquals("Settings", p._but[MainPanel.ButInit].getText());
		assertEquals('U', p._but[MainPanel.ButUpd].getMnemonic());
		assertEquals("Print or view the reports of the selected patients", p._but[MainPanel.ButPrn].getToolTipText());
		assertEquals(5, ((java.awt.Container)p.getComponent(1)).getComponentCount());
		// The click is queued with invokeLater rather than invokeAndWait because the About item
		// opens a modal message that would block this thread; Run.message then reads that message.
		SwingUtilities.invokeLater(() -> Run.find(p, com.prinodex.share.MMenu.class, null).getMenu(0).getItem(0).doClick());
		assertTrue(Run.message().contains("Version 1.0.06"));
	}

	@Test
	public void okSavesEveryPartInTheNewLanguage() throws Exception{
		Run run = new Run();
		run.start();
		SettingsDialog d = Run.window(SettingsDialog.class);
		// The fields are changed on the event thread, so the dialog sees them before "ok" is
		// pressed.
		SwingUtilities.invokeAndWait(() -> {
			d._numPat.setText("3");
			d._repLine[0].setText("Cardiology");
			d._License.setText(License);
			d._lang.setSelectedItem(Language.de);
		});
		Run.press("ok");
		Run.press("OK");
		Run.window(UtilMainFrame.class);

		String pat = run.root + "/pat/";
		assertEquals(License, run.read("license.ini"));
		String ini = run.read("h4w.ini");
		// The key goes to license.ini only, never into h4w.ini.
		assertFalse(ini.contains(License));
		// A count of 3 adds folder 3, and the list is written with the numbered folders before
		// demo.
		assertTrue(ini.contains("[Dir]\n" + pat + "1\n" + pat + "2\n" + pat + "3\n" + pat + "demo\n"));
		assertTrue(ini.contains("PatDir          = " + pat + "demo"));
		// These defaults come out in German because German was chosen in the dialog.
		assertTrue(ini.contains("ReportTitle = Holter-EKG-Bericht"));
		assertTrue(ini.contains("[DiaryEvents]\nBrustschmerz\nSchwindel\n"));
		assertTrue(Files.isDirectory(run.root.resolve("ftp")));
		assertTrue(run.read("set/s000.ini").contains("Line1 = Cardiology"));
		assertTrue(run.read("set/s000.ini").contains("Description = Standardeinstellungen"));
		assertTrue(run.read("set/default.ini").contains("Description = Standardeinstellungen"));
		assertEquals("de", run.read(".language"));
		// With no zip in lang, reports.mod is copied from the module of the chosen language.
		assertEquals(run.read("lang/reports_de.mod"), run.read("mod/reports.mod"));
	}

	@Test
	public void refusedInputKeepsTheDialogOpenAndTheReportsZipComesBeforeTheMod() throws Exception{
		Run run = new Run();
		// This zip sits beside reports_de.mod, so the last step shows which of the two is used.
		try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(run.work.resolve("lang/reports_de.zip")))){
			z.putNextEntry(new ZipEntry("reports.mod"));
			z.write("from the zip".getBytes());
		}
		run.dirs(run.root + "/pat/demo", run.root + "/pat/1", run.root + "/pat/2");
		run.start();
		SettingsDialog d = Run.window(SettingsDialog.class);
		SwingUtilities.invokeAndWait(() -> d._License.setText("abc"));
		Run.press("ok");
		assertTrue(Run.message().contains("License format is invalid"));
		Run.press("OK");
		assertTrue(d.isShowing());
		assertFalse(d.isCompletedOK());

		// An empty key passes the check; a count of 0 is outside the range 1 to 999 and is
		// refused.
		SwingUtilities.invokeAndWait(() -> { d._License.setText(""); d._numPat.setText("0"); });
		Run.press("ok");
		assertTrue(Run.message().contains("1-999"));
		Run.press("OK");
		assertTrue(d.isShowing());
		// Nothing is written while the input is refused.
		assertFalse(Files.exists(run.work.resolve("license.ini")));
		assertFalse(Files.exists(run.work.resolve(".language")));

		SwingUtilities.invokeAndWait(() -> { d._numPat.setText("4"); d._lang.setSelectedItem(Language.de); });
		Run.press("ok");
		// Raising the count from the 2 existing folders to 4 asks for confirmation first.
		assertTrue(Run.message().contains("patient folders will be made anew"));
		Run.press("No");
		// After "No" the dialog is the only window still showing.
		for (java.awt.Window w : java.awt.Window.getWindows()) assertEquals(w == d, w.isShowing());
		Run.press("ok");
		Run.press("Yes");
		Run.press("OK");
		Run.window(UtilMainFrame.class);
		assertEquals("from the zip", run.read("mod/reports.mod"));
	}

	/** Cancel at an install start: what the start changed is written, the reports unpacked, no h4j. */
	@Test
	public void cancelWritesTheStartsChangesAndEnds() throws Exception{
		Run run = new Run();
		run.write(".newInstall", "");
		// The child presses Cancel and ends with exit code 0.
		assertEquals(0, run.child("can"));
		assertTrue(run.read("h4w.ini").contains("[Dir]\n" + run.root + "/pat/demo"));
		assertEquals(run.read("lang/reports_en.mod"), run.read("mod/reports.mod"));
		assertTrue(Files.exists(run.work.resolve(".newInstall")));
		assertFalse(Files.exists(run.work.resolve("set.log")));
		assertFalse(Files.exists(run.work.resolve("h4j.log")));
	}
}
