/*
 * Builds a read-only Swing table with one row per patient directory listed in the "dir" section of
 * a Key, keeping only directories that pass dirGood for the chosen analysis level. refresh()
 * filters the directory list into _goodDir, reallocates _data to match and fills each row through
 * refresh(int), then notifies listeners. Each row's cells come from the zero section and optional
 * backup section of the pat.001 file in that directory. getValueAt only reads the cached array, so
 * nothing changes until refresh runs again. GetCurPatRow and patDirRow map a directory back to a
 * row index, and width sizes columns from the header and cell text.
 */
package com.prinodex.util;

import com.prinodex.share.Key;
import com.prinodex.share.MDate;
import com.prinodex.share.S;
import com.prinodex.share.Sect;
import com.prinodex.share.StrList;
import com.prinodex.share.symbol.Symbol;

import java.awt.FontMetrics;
import java.io.File;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

class PatientTableModel extends AbstractTableModel {

    /**
     * Analysis levels used by dirGood and refresh(int): AnalAll keeps every non-demo directory,
     * AnalPat also requires pat.001, and AnalData also requires the data files and a Status above
     * 0.
     */
    static final int AnalAll = 0;
    static final int AnalPat = 1;
    static final int AnalData = 2;

    static final String PatFn = "pat.001";
    static final String Current = "current";
    static final String PatDir = "patDir";
    static final String S_Dir = "dir";

    /**
     * A column's index here is its column number, and refresh(int) switches on indices 0, 1, 4 and
     * 5, so reordering these entries changes which cells get special handling; getColumnName looks
     * up display text as "Table.Col." plus the entry.
     */
    static final String Cols[] = {
        "Directory",
        "PatientName",
        "IDNo",
        "ScanNo",
        "StatusDate",
        "Backup.Date",
    };
    static final int NC = Cols.length;
    /**
     * Rows run parallel to _goodDir and are reallocated by refresh() each time the filtered list
     * changes.
     */
    Object[][] _data;
    String _patDir;
    final String[] _dirs;
    final StrList _allDirs;
    final StrList _goodDir;
    final int _analStatus;
    final Key _key;

    public int getColumnCount() {
        return NC;
    }

    public String getColumnName(int c) {
        return Symbol.ensureSymbol("Table.Col."+Cols[c]).getText();
    }

    public Class<?> getColumnClass(int c) {

        // The class comes from the row 0 value, and refresh(int) stores only Strings in cells.
        return getValueAt(0, c).getClass();
    }

    /**
     * The row count is the filtered directory count, so _data and _goodDir must be rebuilt
     * together, as refresh() does.
     */
    public int getRowCount() {
        return _goodDir.size();
    }

    public Object getValueAt(int r, int c) {
        return _data[r][c];
    }

    public boolean isCellEditable(int r, int c) {
        return false;
    }

    public void setValueAt(Object val, int r, int c) {
        _data[r][c] = val;
    }

    /**
     * _dirs is fixed here, so later refresh calls re-test only these directories and never pick up
     * new entries in the dir section.
     */
    PatientTableModel(Key key, int analStatus) {
        Sect sect = key.getSection(S_Dir);
        sect.removeBlankLines(true);
        _allDirs = sect.getRawLines();
        _key = key;
        _dirs = sect.getLines();
        _goodDir = new StrList(_dirs.length);
        _analStatus = analStatus;
        refresh();
    }

    public void refresh() {

        // Cleared first so that a repeated refresh does not append the same directories twice.
        _goodDir.clear();

        for (int i = 0; i < _dirs.length; i++) {
            if (dirGood(_dirs[i])) {
                _goodDir.add(_dirs[i]);
            }
        }

        int rowCount = getRowCount();

        _data = new Object[rowCount][NC];

        for (int row = 0; row < rowCount; row++) {
            refresh(row);
        }
        fireTableDataChanged();
    }

    public void refresh(int row) {

        // Under AnalAll the Key is opened with KnoZip and a missing pat.001 is handled below; at
        // the other levels dirGood has already required pat.001, and Kfatal is used.
        Key key = new Key(_goodDir.get(row), PatFn,
                _analStatus == AnalAll ? Key.KST.KnoZip : Key.KST.Kfatal);

        String newPatS = Symbol.NewPatient.getText();
        String flashFoundS = Symbol.FlashFound.getText();


        // Under AnalAll a directory without a readable pat.001 still gets a row: every column
        // shows "-" except the directory and the status column, which shows the NewPatient text.
        if (!key.good() && _analStatus == AnalAll) {
            for (int col = 1; col < NC; col++) {
                _data[row][col] = "-";
            }
            _data[row][0] = _goodDir.getS(row);
            _data[row][4] = newPatS;
            return;
        }

        Sect sect = key.getSectionZero();
        // A Status of 0 marks a new patient, which changes the name and status columns below.
        boolean newPat = sect.intValue("Status", Sect.EFieldReturnBehavior.Fake) == 0;
        String dir = null;

        // Columns are filled in order, and case 0 sets dir before case 1 uses it to look for
        // flash.dat.
        for (int col = 0; col < NC; col++) {

            String val = "";
            switch (col) {
                case 0:
                    val = dir = _goodDir.getS(row);
                    break;
                case 1:
                    // For a new patient whose directory holds flash.dat, the name column shows the
                    // FlashFound text instead of the stored name.
                    val = newPat && S.isFile(dir, "flash.dat") ? flashFoundS :
                            sect.fieldValue(Cols[col], Sect.EFieldReturnBehavior.Fake);
                    break;
                case 4:
                    if (newPat) {
                        val = newPatS;
                    } else {
                        // The seconds are dropped from the time: "10:15:30" becomes "10:15", and a
                        // time with no colon after its first character is kept as is.
                        String time = sect.fieldValue("StatusTime", Sect.EFieldReturnBehavior.Fake);
                        int pos = time.lastIndexOf(":");
                        if (pos > 0) {
                            time = time.substring(0, pos);
                        }
                        val = MDate.sb2iso(sect.fieldValue(Cols[col],Sect.EFieldReturnBehavior.Fake)) + " " + time;
                    }
                    break;
                case 5: {
                    // The backup section is optional; without it the cell is a single space, from
                    // an empty date and time joined by " ".
                    Sect backup = key.getSection("backup", Key.SST.AllowNullResult);
                    String date = backup == null ? "" :
                            MDate.sb2iso(backup.fieldValue("date", Sect.EFieldReturnBehavior.Fake));
                    String time = backup == null ? "" : backup.fieldValue("time", Sect.EFieldReturnBehavior.Fake);
                    val = date + " " + time;
                    break;
                }
                default:
                    val = sect.fieldValue(Cols[col], Sect.EFieldReturnBehavior.Fake);
                    break;
            }
            _data[row][col] = val;
        }
    }

    public boolean dirGood(String dir) {
        // Any directory whose lowercased path contains "demo", such as ".../pat/demo", is rejected
        // at every level.
        boolean Result = (dir.toLowerCase(Locale.US).indexOf("demo")) < 0;

        if (Result && _analStatus != AnalAll) {
            Result = S.isFile(dir, PatFn);
        }
        if (Result && _analStatus == AnalData) {
            String[] files = {
                    "datacard.dat",
                    "beatstr.001",
                    "header.001",
                    "hist.001",
                    "interval.001",
                    "minute.001",
                    "templet.001"};

            // Returns false at the first missing data file, before pat.001 is read.
            for (int i = 0; i < files.length; i++) {
                if (!S.isFile(dir, files[i])) {
                    return false;
                }
            }
            // Status must be above 0, so new patients with Status 0 are excluded under AnalData.
            Result = new Key(dir, PatFn).getSectionZero().intValue("Status", Sect.EFieldReturnBehavior.Fake) >
                    0;
        }
        return Result;
    }

    /**
     * A null argument falls back to _patDir. Matching is a case-insensitive string comparison, and
     * row 0 is returned when nothing matches, so a miss looks the same as a match on the first
     * row.
     */
    public int GetCurPatRow(String dir) {
        int Result = 0, row;
        if (dir == null) {
            dir = _patDir;
        }
        for (row = 0; row < getRowCount(); row++) {
            if (_goodDir.getS(row).equalsIgnoreCase(dir)) {
                Result = row;
                break;
            }
        }
        return Result;
    }

    /**
     * Each column's preferred width is the largest pixel width among its header and all its cell
     * texts.
     */
    public void width(TableColumnModel model, FontMetrics fontM) {
        int len, nRows = getRowCount(), nCols = getColumnCount();

        for (int col = 0; col < nCols; col++) {
            len = fontM.stringWidth(getColumnName(col));
            for (int row = 0; row < nRows; row++) {
                len = Math.max(len, fontM.stringWidth(getValueAt(row, col).toString()));
            }
            model.getColumn(col).setPreferredWidth(len);
        }
    }

    /**
     * Absolute paths are compared case-insensitively, so a relative and an absolute spelling of
     * the same directory match; unlike GetCurPatRow, the result is -1 when no row matches.
     */
    public int patDirRow() {
        int Result = -1;
        String patDir = _key.getSection(Current).fieldValue(PatDir), path;

        path = new File(patDir).getAbsolutePath();
        for (int i = 0; i < getRowCount(); i++) {
            File f = new File(_goodDir.get(i));
            if (f.getAbsolutePath().equalsIgnoreCase(path)) {
                Result = i;
                break;
            }
        }
        return Result;
    }
}
