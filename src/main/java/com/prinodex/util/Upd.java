package com.prinodex.util;

import com.prinodex.share.Key;
import com.prinodex.share.MDialog;
import com.prinodex.share.S;
import com.prinodex.share.Sect;
import com.prinodex.share.Unzip;
import com.prinodex.share.symbol.Symbol;

import java.io.File;
import java.util.Locale;
import java.util.zip.ZipEntry;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/** Upd form manages updating h4w.
*/
public class Upd extends MDialog
{

//-----------------------------------------------------------------------
//                             c l a s s                                
//-----------------------------------------------------------------------

    /** Ini field name. */

static final String Src  = "UpdateSrc";

    /** Ini field name. */

static final String Dst  = "UpdateDst";

//-----------------------------------------------------------------------
//                            v a r i a b l e s                           
//-----------------------------------------------------------------------

    /** Section read from h4w.ini.

    */

Sect _sect;

    /** Text field for Src. */

JTextField _src;

    /** Text field for Dst. */

JTextField _dst;

//-----------------------------------------------------------------------
//                               c t o r                                  
//-----------------------------------------------------------------------

    public Upd()
    {
    // The dialog layout comes from upd.ini in the application language directory, so the text
    // fields exist only after this call.
    defaultPanel(S.buildFileName(S.dirAppLang(), "upd.ini"));
    _src = _res.findTextControl("Settings." + Src);
    _dst = _res.findTextControl("Settings." + Dst);
    // Stored paths are normalized to the platform separator before the user sees or edits them.
    _src.setText(S.normalizePathSeparators(_src.getText()));
    _dst.setText(S.normalizePathSeparators(_dst.getText()));
    setVisible(true);
    }

    public void init()
    {
    // These defaults are used both for a newly added section and for blank fields in an existing
    // one.
    String[] defs =
        {
        S.normalizePathSeparators("a:/update.zip"),
        S.dirWork()
        };
    String[] argv =
        {
        Src + "       = " + defs[0],
        Dst + "       = " + defs[1]
        };
    super.init();

    // Locate the ini section to use as defaults, adding it if needed:

    _key = new Key(UtilMainFrame._h4wIniFileName);
    _key.addSect("Settings", argv);

    // Fill in blank fields with defaults:

    _sect = _key.getSection("Settings");
    if(S.isBlank(_sect.fieldValue(Src)))
        _sect.setField(Src,    defs[0]);
    if(S.isBlank(_sect.fieldValue(Dst)))
        _sect.setField(Dst,    defs[1]);
    }

    /** Verify that the source file exists, and that the directory does, too.
    */

public boolean valid()
    {
    // Base validation runs first; the file checks only run once it passes.
    if(super.valid())
        ;
    else
        return(false);

    // Assure source file and destination directory exist:

    if(S.isFile(_src.getText()))
        ;
    else{
        S.err(Symbol.Err_FileNotFound.getText() + _src.getText());
            _src.requestFocus();
            return(false);
            }

    if(S.isDir(_dst.getText()))
        ;
    else{
        S.err(Symbol.Err_DirNotFound.getText() + _dst.getText());
            _dst.requestFocus();
            return(false);
            }

        return(true);
    }

    /** Button press. */

public boolean action1
    (
    String actx
    )
    {
    // actx must be non-null; unrecognized commands are ignored.
    if(actx.equals("browsesrc"))
        browseSrc();
    else
    if(actx.equals("browsedst"))
        browseDst();
    else
    if(actx.equals("preview"))
        preview();
    // Always true, whether or not a command matched.
    return(true);
    }

    /** Perform the update.

    */

public void save()
    {
    super.save();
    // Unpacks the chosen archive into the destination; a null result leaves the dialog open.
    ZipEntry[] entries = Unzip.u(_src.getText(), _dst.getText(), 2);
    if(entries != null)
        {
        Unzip.uOk(entries, Symbol.Upd_Updated.getText());
        // The dialog closes only after a successful update.
        shutdown();
        }
    }

    /** Preview the update.

    */

void preview()
    {
    // Preview uses the same checks as saving, so a missing source or destination stops it with an
    // error.
    if(valid())
        {
        // Runs the base save before unpacking, in the same order as save().
        super.save();
        // Passes null in place of the destination, and the result is reported under the preview
        // label.
        ZipEntry[] entries = Unzip.u(_src.getText(), null, 2);
        if(entries != null)
            Unzip.uOk(entries, Symbol.Upd_Preview.getText());
        }
    }

    /** Select a source file.  */

void browseSrc()
    {
    /** Restricting file types to .zip.
    */

    class ZipFilter extends FileFilter
    {

   public String getDescription()
      {
      return("*.zip");
      }

   public boolean accept
       (
       File f
       )
      {
      // Locale.US keeps the suffix test independent of the default locale.
      String fname = f.getName().toLowerCase(Locale.US);
      // Directories are accepted so the user can navigate into them.
      return(fname.endsWith(".zip") || f.isDirectory());
      }

    } // End class ZipFilter

    FileFilter ff = new ZipFilter();
    JFileChooser fc;

    String path = _src.getText();
    // A blank field opens the chooser at its default directory.
    if(S.isBlank(path))
        fc = new JFileChooser();
    else    fc = new JFileChooser(new File(path));

    fc.setFileFilter(ff);
    int returnVal = fc.showDialog(this, Symbol.Settings_UpdateSrc.getText());
    if(returnVal == JFileChooser.APPROVE_OPTION)
        {
        File file = fc.getSelectedFile();
        if(file != null)
            {
            // A selected name that is not an existing file leaves the field unchanged.
            if(file.isFile())
                _src.setText(file.getAbsolutePath());
                }
            }
        }

    /** Select a directory.  */

void browseDst()
    {
    /** Restricting to directories. */

    class DirFilter extends FileFilter
    {

   public String getDescription()
      {
      return(Symbol.Upd_Directory.getText());
      }

   public boolean accept
       (
       File f
       )
      {
      return(f.isDirectory());
      }

    } // End class DirFilter

    FileFilter ff = new DirFilter();
    JFileChooser fc;

    String path = _dst.getText();
    if(S.isBlank(path))
        fc = new JFileChooser();
    else    fc = new JFileChooser(new File(path));

    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    fc.setFileFilter(ff);
    // Removes the accept-all filter at index 0, leaving only the directory filter.
    fc.removeChoosableFileFilter(fc.getChoosableFileFilters()[0]);
    int returnVal = fc.showDialog(this, Symbol.Settings_UpdateDst.getText());
    if(returnVal == JFileChooser.APPROVE_OPTION)
        {
        File file = fc.getSelectedFile();
        if(file != null)
            {
            // A selection that is not an existing directory leaves the field unchanged.
            if(file.isDirectory())
                _dst.setText(file.getAbsolutePath());
                }
            }
        }


}  // End class Upd
