/*
 * Drives the running program through Run: it starts the main window, presses buttons by action
 * command, reads option-pane messages and checks the patient folders and h4w.ini. The last test
 * builds PatientTableModel directly on h4w.ini to check filtering and cell values without a
 * window. close() disposes every window after each test, so that the next test's lookups cannot
 * find a leftover window.
 */
package com.prinodex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinodex.share.Key;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Delete and Modify from the main window, and the table model they rest on. */
public class MainWindowTest
{
	/**
	 * With StatusTime 10:20:30 the table must show "10:20", and Status 2, being above 0, lets the
	 * folder pass AnalData when its data files exist.
	 */
	static final String Ann = "PatientName = Ann Lee\nIDNo = 17\nScanNo = 3\nStatus = 2\nStatusDate = 20260102\nStatusTime = 10:20:30";

	@After
	public void close(){ Run.closeAll(); }

	@Test
	public void deleteRemovesTheSelectedPatientFolders() throws Exception{
		Run run = new Run();
		String p1 = run.patient("1", Ann, false), p2 = run.patient("2", "PatientName = Bob Ray", false);
		// PatDir is p2, and the [Dir] list is p1, p2, pat/3 (never created) and the demo entry
		// that dirs appends; two rows are expected, with PatDir's row 1 selected.
		run.dirs(p2, p1, p2, run.root + "/pat/3");
		run.main();
		Run.press("del");
		Del d = Run.window(Del.class);
		assertEquals(2, d._table.getRowCount());
		assertEquals(1, d._table.getSelectedRow());
		Run.press("del");
		assertTrue(Run.message().contains("Delete the selected patients"));
		Run.press("Yes");
		// The deletion finishes after the click returns, so the test polls until the table shows
		// one row.
		Run.until(() -> d._table.getRowCount() == 1);
		assertFalse(Files.exists(new File(p2).toPath()));
		assertTrue(Files.exists(new File(p1).toPath()));

		// With the deleted row gone nothing is selected, so Delete must refuse with a message.
		Run.press("del");
		assertEquals("Please select at least one row first.", Run.message());
	}

	@Test
	public void modifyAddsAndRemovesListEntriesInH4wIni() throws Exception{
		Run run = new Run();
		String p1 = run.patient("1", Ann, false), p3 = run.root + "/pat/3", demo = run.root + "/pat/demo";
		// pat/3 has no folder, yet Mod is expected to list it as row 1 with the "-" placeholder
		// cells.
		run.dirs(p1, p1, p3);
		run.main();
		Run.press("mod");
		Mod m = Run.window(Mod.class);
		assertEquals(2, m._table.getRowCount());
		assertEquals("-", m._table.getValueAt(1, 1));
		Run.press("add");
		JFileChooser fc = Run.find(Run.window(javax.swing.JDialog.class), JFileChooser.class, null);
		File x = run.root.resolve("x").toFile(), y = run.root.resolve("y").toFile();
		// The chooser is a Swing component, so it is set and approved on the event thread.
		SwingUtilities.invokeLater(() -> { fc.setSelectedFiles(new File[]{x, y}); fc.approveSelection(); });
		Run.until(() -> m._table.getRowCount() == 4);
		// The added folders are expected after the existing entries and before the demo entry.
		assertTrue(run.read("h4w.ini").contains(p1 + "\n" + p3 + "\n" + x + "\n" + y + "\n" + demo + "\n"));

		SwingUtilities.invokeAndWait(() -> m._table.setRowSelectionInterval(0, 1));
		Run.press("del");
		Run.press("Yes");
		Run.until(() -> m._table.getRowCount() == 2);
		// Deleting rows 0 and 1 removes p1 and pat/3, leaving x, y and demo under [Dir].
		assertTrue(run.read("h4w.ini").contains("[Dir]\n" + x + "\n" + y + "\n" + demo + "\n"));
	}

	/** Demo left out, the three modes, the placeholder row, the columns and patDirRow. */
	@Test
	public void tableRowsFollowTheMode() throws Exception{
		Run run = new Run();
		String full = run.patient("1", Ann + "\n[backup]\ndate = 20260203\ntime = 11:00", true);
		// Status 0 marks a new patient, so AnalData drops this folder although its data files
		// exist.
		String pat = run.patient("2", "PatientName = Bob Ray\nStatus = 0", true);
		String none = run.root + "/pat/3";
		// Demo2 has full data, but its path contains "Demo", so every mode leaves it out.
		run.patient("Demo2", Ann, true);
		// PatDir is upper-cased here to check that patDirRow matches case-insensitively: row 1 in
		// the AnalAll table, and -1 in the AnalData table, which lacks pat.
		run.dirs(pat.toUpperCase(), full, pat, none, run.root + "/pat/Demo2");
		System.setProperty("work", run.work.toString());
		com.prinodex.share.S.init0(new String[0]);
		Key key = new Key(run.work + "/h4w.ini");

		PatientTableModel all = new PatientTableModel(key, PatientTableModel.AnalAll);
		PatientTableModel some = new PatientTableModel(key, PatientTableModel.AnalPat);
		PatientTableModel data = new PatientTableModel(key, PatientTableModel.AnalData);
		assertArrayEquals(new String[]{full, pat, none}, all._goodDir.toArrayS());
		assertArrayEquals(new String[]{full, pat}, some._goodDir.toArrayS());
		assertArrayEquals(new String[]{full}, data._goodDir.toArrayS());
		assertArrayEquals(new Object[]{none, "-", "-", "-", "New patient", "-"}, all._data[2]);
		assertArrayEquals(new Object[]{full, "Ann Lee", "17", "3", "2026-01-02 10:20", "2026-02-03 11:00"}, all._data[0]);
		assertEquals("New patient", some.getValueAt(1, 4));
		// pat.001 of pat has no backup section, so column 5 holds only the joining space.
		assertEquals(" ", some.getValueAt(1, 5));
		assertEquals(1, all.patDirRow());
		assertEquals(-1, data.patDirRow());
	}
}
