/*
 * Modal settings dialog whose constructor runs testInit, unzipSetIni, panels, listeners and
 * updateLicenseString in that order: panels reads _set and _s000 prepared earlier, and
 * updateLicenseString fills the license field that panels creates. OK calls save(), which checks
 * the license, validates the fields, rebuilds the patient folder list if needed, stores report
 * heading lines in s000.ini and writes the main Key. save() then handles the language: it rewrites
 * the .language file, re-extracts the reports module and applies language-specific symbol text to
 * the INI file and the default settings files. Closing the window, Escape and the cancel command
 * all go through can(). isCompletedOK tells the caller whether OK finished.
 */
package com.prinodex.util;

import com.prinodex.share.CP;
import com.prinodex.share.ConfigFile;
import com.prinodex.share.Key;
import com.prinodex.share.NEMDialogBase;
import com.prinodex.share.NMLogger;
import com.prinodex.share.NonfatalErrorDialog;
import com.prinodex.share.Res;
import com.prinodex.share.S;
import com.prinodex.share.Sect;
import com.prinodex.share.SectionDict;
import com.prinodex.share.StrList;
import com.prinodex.share.UIDescription;
import com.prinodex.share.Unzip;
import com.prinodex.share.YesOrNoDialog;
import com.prinodex.share.i18n.Language;
import com.prinodex.share.symbol.Symbol;
import com.prinodex.share.symbol.SymbolSet;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class SettingsDialog extends JDialog implements ActionListener {

    private static NMLogger logger = new NMLogger(SettingsDialog.class);
    /**
     * Bit flags for the Network option; panels combines OptDongle | OptOxi into 0x0A for a
     * non-demo registration.
     */
    final static int OptOxi = 0x02;
    final static int OptDongle = 0x08;
    final static int OptM2 = 0x10;
    final static String Setting = "Settings";
    final static String Config = "ConfigDir";
    final static String Ftp = "FtpGetDir";
    final static String DefIni = "default.ini";
    final static String S000Ini = "s000.ini";
    final static String Demo = "demo";
    final static String Dongle = "dr180";
    final static String Network = "Network";
    final static String SetReg = "registration";
    final static String Current = "Current";
    final static String NoBoards = "noboards";
    final static String Net = "net";
    final static String Reg = "settings.registration";
    final static String RepLine = "ReportLine";
    final static String RepSect = "p.report";
    final static String M2 = "m2";
    final static String Lang = "LangText";
    /**
     * The selectable language codes are taken once, at class load, from the Lang_2 symbol's text
     * list.
     */
    final static String Langs[] = Symbol.Lang_2.getTextList().toArrayS();

    /**
     * Flag set to true when the dialog is closed with OK
     */
    private boolean completedOK = false;

    //general
    JTextField[] _repLine;
    JTextField _numPat, _License;
    JComboBox _lang;

	/**
	 * Set by panels when the Dir section holds fewer than 2 entries; it makes
	 * savePatientDirectoryCount rebuild the folder list without asking the user.
	 */
	boolean forceResavePatientList;
    /**
     * Folder count shown when the dialog opened; save compares it with the edited count to decide
     * whether the Dir list must be rebuilt.
     */
    int _oldNumPat;
    Language _curLang;
    Res _res;
    Key _key, _s000;
    String _nmPat, _nmRoot, _unzSet, _dirSet;
    Sect _set;
    //optional
    ButtonGroup _buttons;
    JRadioButton _demo, _dongle, _m2;
    JLabel _regLabel;

    public Insets getInsets() {
        return new Insets(0, 0, 0, 0);
    }

    public void actionPerformed(ActionEvent e) {
        actionPerformed(e.getActionCommand());
    }

    /**
     * completedOK becomes true only after save() succeeds, and _key is written again even if
     * save() already wrote it.
     */
    void ok() {
        // A refused licence or an invalid field keeps the dialog open for the user to correct.
        if (!save()) {
            return;
        }
        completedOK = true;
        _key.write();
        setVisible(false);
        dispose();
    }

    /**
     * Creates new form SettingsDialog
     */
    public SettingsDialog() {
        // Modal with the top frame as owner; setVisible(true) at the end blocks until the dialog
        // is disposed, so the constructor returns only after OK or cancel.
        super(S.getTopFrame(),true);
        testInit();
        unzipSetIni();
        panels();
        listeners();
        updateLicenseString();
        setVisible(true);
    }

    private void updateLicenseString() {

        logger.debug("Reading License number");

        File licenseFile = new File(UtilMainFrame._licenseINI);

        if (!licenseFile.exists()) {
            logger.detail("License file does not exist.  Unable to initialize license number");
            return;
        }

        // The stored license is cut to 40 characters, the only length saveLicense accepts.
        String l = S.file2str(licenseFile.getPath(),true,true);

        if (l.length()>40) {
            l = l.substring(0,40);
        }

        logger.detail("Loading license string '"+l+"'");

        _License.setText(l);
    }

    /**
     * FtpGetDir defaults to "ftp" under the install root and ConfigDir to "set"; a relative
     * ConfigDir is resolved against the work directory. Both directories are created if needed
     * before s000.ini is located.
     */
    void unzipSetIni() {
        String dir;
        if (S.isBlank(dir = _set.fieldValue(Ftp))) {
            _set.setField(Ftp, dir = S.buildFileName(_nmRoot, "ftp"));
        }

        S.mkdir(dir, true);

        if (S.isBlank(_dirSet = _set.fieldValue(Config))) {
            _set.setField(Config, _dirSet = "set");
        }

        if (!S.isDirAbs(_dirSet)) {
            _dirSet = S.buildFileName(S.dirWork(), _dirSet);
        }

        S.mkdir(_dirSet, true);

        String s000fname = S.buildFileName(_dirSet, S000Ini);

        if (!S.isFile(s000fname)) {
            // A missing s000.ini is seeded by copying default.ini from the same directory, given
            // the S000_desc description and written at once.
            CP.cp(S.buildFileName(_dirSet, DefIni), s000fname, CP.Fatal);
            _s000 = new Key(s000fname, Key.KST.Kfatal);
            _s000.getSection("h.settings").setField("Description", Symbol.S000_desc.getText());
            _s000.write(true);
        } else {
            _s000 = new Key(s000fname, Key.KST.Kfatal);
        }
    }

    void testInit() {
        // The work directory is expected to end with a separator. It is stripped and its parent
        // taken, so "/opt/nm/bin/" gives _nmRoot "/opt/nm" and _nmPat "/opt/nm/pat".
        String work = S.dirWork().substring(0, S.dirWork().length() - 1);
        _nmRoot = work.substring(0, work.lastIndexOf(File.separatorChar));
        _nmPat = S.buildFileName(_nmRoot, "pat");
        _unzSet = S.buildFileName("set", "en");

        _key = new Key(UtilMainFrame._h4wIniFileName, Key.KST.KnoZip);
        updatePatDirs();

        // IsAnno is set to 1, and the Key written, only when all three files exist in the work
        // directory.
        if (S.isFile(work, "anno.exe")
        &&  S.isFile(work, "med.jar")
        &&  S.isFile(work, "med/anno.ini")) {
            _set.setField("IsAnno", 1L);
            _key.write();
        }
    }

    private void updatePatDirs() {
        String demo = S.buildFileName(_nmPat, Demo);
        // Current gets PatDir pointing at the demo folder, and a Dir section holding only the demo
        // folder is added when none exists; _set is fetched afterwards from the same Key.
        _key.addSect(Current, new String[]{"PatDir          = " + demo});
        if (_key.getSection(SectionDict.Dir, Key.SST.AllowNullResult) == null) {
            _key.addSect(new Sect(_key, SectionDict.Dir, new String[]{demo}));
        }
        _set = _key.getSection(Setting);
    }

    void listeners() {
        // Window closing and Escape both route to can(), so every non-OK exit writes _key.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                can();
            }
        });
        ActionListener esc = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                can();
            }
        };
        getRootPane().registerKeyboardAction(esc, NEMDialogBase._esc, javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    boolean save() {
        int options = 0;
        int newNumPat = S.atoi(_numPat.getText());

        // A rejected license, an invalid field or a No to the new folder count returns before the
        // settings, s000.ini or the language files are written.
        if ( ! saveLicense() ) {
            return false;
        }

        if (!_res.valid()) {
            return false;
        }
        if (!savePatientDirectoryCount(newNumPat)) {
            return false;
        }

        _set.setField(Network, options);

        Sect sect = _s000.getSection(RepSect);
        for (int i = 0; i < _repLine.length; i++) {
            sect.setField("Line" + (i + 1), _repLine[i].getText());
        }

        _s000.write(true);

        // The Key is written and the saved message shown only when something marked it dirty.
        if (_key.dirty()) {
            _key.write();
            S.msgSaved(2);
        }

        handleLanguageChange();

        // Cleared only after handleLanguageChange, so on first setup the reports module is still
        // extracted during this save.
        UtilMainFrame._isInit = false;

        return true;
    }

    private void handleLanguageChange() {
        String lang = ((Language)_lang.getSelectedItem()).getAbbreviation();
        writeLanguageFile(lang);

        extractLanguageSpecificReportsFile(true);

        // Built for the selected language with the English symbols as fallback set, and disposed
        // only after both the INI file and the settings files have been processed.
        SymbolSet languageSpecificSymbols = new SymbolSet(S.getLanguageDir(),
                                      new Locale(lang),SymbolSet.getEnglishSymbols());

        // Update the INI file
        processINIFile(lang, languageSpecificSymbols);

        // need to read all the settings files.
        processSettingsFiles(lang, languageSpecificSymbols);

        languageSpecificSymbols.dispose();
    }

    private void processSettingsFiles(String lang, SymbolSet languageSpecificSymbols) {

        File settingsDir = S.getSettingsDir();
        List<ConfigFile> files = ConfigFile.load(settingsDir);

        Properties replacements = new Properties();

        // The replacement list is a properties resource beside this class; an IOException while
        // loading it ends in S.fatal.
        try (InputStream in = getClass().getResourceAsStream("SettingsFileReplacements.properties")) {
            replacements.load(in);
        } catch (IOException e) {
            S.fatal("Cannot load INI file replacments list");
        }

        for (ConfigFile f : files) {
            // Only default settings files receive the replacements; all other settings files are
            // left as they are.
            if (!f.isDefaultFile()) {
                continue;
            }
            // get the default file, process
            f.updateValuesFrom(replacements, languageSpecificSymbols);
        }

    }

    private void processINIFile(String lang, SymbolSet languageSpecificSymbols)  {
        Properties replacements = new Properties();

        try (InputStream in = getClass().getResourceAsStream("INIFileReplacements.properties")) {
            replacements.load(in);
        } catch (IOException e) {
            S.fatal("Cannot load INI file replacments list");
        }

        Key iniFile = new Key(S.iniFile());
        replaceSections(replacements, iniFile, languageSpecificSymbols);
    }

    private void replaceSections(Properties replacements,
            Key iniFile,
            SymbolSet languageSpecificSymbols)
     {
        // A key of the form "Section/Field" sets that one field to the symbol's text. A key
        // without "/" replaces the whole section with the symbol's text lines. Keys whose symbol
        // suffix has no defined symbol are logged and skipped, and the file is written once after
        // the loop.
        for (Object section : replacements.keySet()) {
            String sSection = (String)section;
            String[] parts = sSection.split("/");
            String symbolNameSuffix = replacements.getProperty(sSection);
            Symbol symbol = languageSpecificSymbols.findFirstDefined(symbolNameSuffix);
            if (symbol==null) {
                logger.fine("Symbol suffix "+symbolNameSuffix+" not mapped.  Ignoring");
                continue;
            }
            if (parts.length>1) {
                Sect sect = iniFile.getSection(parts[0],Key.SST.AddIfMissing);
                sect.setField(parts[1],symbol.getText());
            } else {
                        iniFile.removeSect(sSection);
                        Sect newSection = iniFile.getSection(sSection,Key.SST.AddIfMissing);

                        newSection.appendLines(symbol.getTextList());
            }
        }

        iniFile.write();

    }

    private void writeLanguageFile(String lang) {
        try {
            // The language is set, read back, lowercased and written to .language in the work
            // directory; any exception is only reported through S.err.
            PrintStream ps = S.stream(S.buildFileName(S.dirWork(),".language"));
            S.langReadSet (lang);
			ps.print(S.langRead().toLowerCase());
            ps.close();
        } catch (Exception e) {
            S.err (e.toString ());
        }
    }


   	private boolean savePatientDirectoryCount(int newNumPat)
    {
        // The confirmation is asked only when the old count was above 1 and no rebuild is forced;
        // answering No returns false, which stops save() before anything else is written.
        if (_oldNumPat != newNumPat || this.forceResavePatientList) {

    		if (_oldNumPat > 1
		    	&& !this.forceResavePatientList
             	&& !YesOrNoDialog.ask ("$YN.ChangedNumPat")) {
                    return false;
            }

            // Folders are numbered from 1 under _nmPat with demo appended last: a count of 3 gives
            // pat/1, pat/2, pat/3, pat/demo, and PatDir is set to element 3, the demo folder.
            StrList v = new StrList (newNumPat + 1);
            for (int i = 0; i < newNumPat; i++) {
                v.add(S.buildFileName(_nmPat,S.ltoa(i + 1)));
            }

            v.add (S.buildFileName(_nmPat,Demo));
            _key.getSection(SectionDict.Dir)._argv = v;
            _key.getSection(Current).setField("PatDir", v.get (newNumPat).toString());
            _key.setDirty(true);
        }
        // The resource values are written into the Key whether or not the folder list changed.
        _res.keyWrite(_key);

        return true;
    }


    private boolean saveLicense() {
        String license = _License.getText().trim();

        // If we have an empty license...then we will consider this okay
        if (license.equals("")) {
            return true;
        }

        // Only exactly 40 uppercase letters or digits pass; anything else shows an error and
        // returns false, keeping the dialog open.
        if (license != null && license.length() == 40 && license.matches("[A-Z0-9]+") ) {

            writeLicense(UtilMainFrame._licenseINI, license);
            return true;
        }  else {

            // If we arrive here, then the license is invalid.
            NonfatalErrorDialog.showDialog(S.getTopFrame(),
            "The entered License format is invalid. It will not be saved to disk.");

            return false;
        }
    }

    public void actionPerformed(String cmd) {
        if (cmd.equals("ok")) {
            ok();
        } else if (cmd.equals("can")) {
            can();
        }
    }

    void panels() {
        JPanel pane = new JPanel(new BorderLayout());
        int options = _set.intValue(Network);
        // The demo case is a registration value of "noboards", compared without regard to case.
        boolean isDemo = _set.fieldValue(SetReg).equalsIgnoreCase(NoBoards);

        // For demo installs a 0 during first setup becomes OptM2 and any value other than OptM2 or
        // OptOxi becomes 0; other installs get OptDongle | OptOxi, and _oxiInit later overrides
        // all of these with OptOxi.
        if (isDemo) {
            if (options == 0 && UtilMainFrame._isInit) {
                options = OptM2;
            } else if (options != OptM2 && options != OptOxi) {
                options = 0;
            }
        } else {
            options = OptDongle | OptOxi;
        }
        // Controls are built from the settings.ini UI description and looked up by name before
        // keyRead loads their values from _key.
        _res = new Res(this, new UIDescription(S.getUIResource("settings.ini")), false);
		this._License = _res.findTextControl("settings.license");
		this._numPat = _res.findTextControl("setNumPat");
		this._lang = _res.findComboBoxControl(Lang);

		_res.keyRead(_key);
        _res.layoutAndFocus(pane);
        _res.center();

        Sect dirSection = _key.getSection(SectionDict.Dir);
        // With fewer than 2 Dir entries, such as only the demo folder added by updatePatDirs, the
        // count defaults to 30 and a rebuild is forced; otherwise it is the entry count minus the
        // demo folder, never below 1.
        if (dirSection.getFieldCount() < 2 ) {
            this._oldNumPat = 30;
			this.forceResavePatientList = true;
        } else {
			this._oldNumPat = Math.max(1,_key.getSection(SectionDict.Dir).length(false) - 1);
		}
        _numPat.setText(S.ltoa(_oldNumPat));

        if (UtilMainFrame._oxiInit) {
            options = OptOxi;
        }

		   String lang;
        if ( S.langRead() != null ) {
            lang = S.langRead();
        } else {
            lang = "en";
        }

        for ( Language l: Language.availableLanguages()) {
            this._lang.addItem(l);
        }

        this._lang.setSelectedItem(Language.valueOf(lang));
        // The language selected at open is kept so extractLanguageSpecificReportsFile can tell
        // whether OK changed it.
        this._curLang = (Language)this._lang.getSelectedItem();

        reportFields();
        getContentPane().add(pane, BorderLayout.CENTER);

    }

    void reportFields() {
        String hlp = Symbol.Set_Report_Heading.getHelpText();
        Sect sect = _s000.getSection(RepSect);
        List<JTextField> list = new ArrayList<JTextField>();
        JTextField field;

            // Fields ReportLine1, ReportLine2 and so on are created until _res.text returns null,
            // so the number of heading lines comes from the UI description.
            for (int i = 0;
                (field =
                        _res.text(RepLine + (i + 1),
                                sect.fieldValue("Line" + (i + 1), Sect.EFieldReturnBehavior.Fake), false)) !=
                        null; i++) {
                field.setToolTipText(hlp);
                list.add(field);
            }

        _repLine = list.toArray(new JTextField[list.size()]);
    }

    void can() {

        // With isOk false the reports module is re-extracted only during first setup.
        extractLanguageSpecificReportsFile(false);
		_key.write ();
        setVisible(false);
        dispose();
    }

    /**
     * @param isOk whether this extract is being done after pressing "OK" to
     * save the changes.
     */
    void extractLanguageSpecificReportsFile(boolean isOk) {

        Language newLang = (Language)this._lang.getSelectedItem();
        String sLang = newLang.getAbbreviation().toLowerCase();

        // Outside first setup, cancel always returns here, and OK returns here when the language
        // is unchanged; during first setup extraction always runs.
        if ( !UtilMainFrame._isInit  && (!isOk || (isOk && newLang == this._curLang)) ) {
            return;
        }

        try {
			String dstDir = S.buildFileName(S.dirWork(),"mod");
			String reportsModName = "reports.mod";
            // The mod directory is emptied and recreated first, so no files from the old language
            // remain. A language zip is used before a plain .mod file. Having neither is fatal.
            // Other exceptions are printed and shown to the user.
            S.rmdir(dstDir,2);
            S.mkdir(dstDir, true);

			// File names use the lowercased abbreviation, so "de" looks for reports_de.zip first
			// and then reports_de.mod.
			File reportLangFile = new File(S.getLanguageDir(),"reports_"+sLang+".mod");
            File unpackedZipfile = new File(S.getLanguageDir(),"reports_"+sLang+".zip");

            if (unpackedZipfile.exists()) {
                Unzip.u(unpackedZipfile.getPath(),dstDir,1);
            } else if (reportLangFile.exists()) {
                S.copyToFile(reportLangFile,new File(dstDir,reportsModName));
            } else {
				S.fatal("Program no longer handles mod.jar file extraction");
			}


		}
		catch ( Exception e ) {
			e.printStackTrace();
			S.err(e.toString());
		}

    }

	private void writeLicense( 	String pLicenseINIFile,
                                String pLicenseString ) {

        // Returns without writing on a null argument or a length other than 40. Each of the 40
        // characters goes out through OutputStream.write(int), one byte per character, and I/O
        // exceptions are caught without any message.
        if ( null==pLicenseINIFile ) {
            return;
        }
        if ( null==pLicenseString ) {
            return;
        }
        if ( pLicenseString.length()!=40 ) {
            return;
        }

		pLicenseString = pLicenseString.trim();

		File  licenseFile = new File(pLicenseINIFile);
		try (OutputStream io = new FileOutputStream(licenseFile)) {

			for (int i=0; i<40 ; i++ ) {
				io.write(pLicenseString.charAt(i));
			}

		} catch (FileNotFoundException e) {
		} catch (IOException e)			  {
		}

	}

   /**
     * Returns true if the dialog was closed with OK
     */
    public boolean isCompletedOK() {
        return completedOK;
    }
}
