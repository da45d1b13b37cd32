package com.prinodex.util;

import com.prinodex.share.NEMMainFrame;
import com.prinodex.share.S;
import com.prinodex.share.StrList;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;

/** Top level UI.
*/
public class UtilMainFrame extends NEMMainFrame
{

	// Program run to initialize a new install:

   static final String SetDir = "set";


//-----------------------------------------------------------------------
//                             c l a s s                                
//-----------------------------------------------------------------------

    /** Title for main frame. */

static final String Title   = "QRS Utilities";

    /** Current version. */

static final String Version = "Version 1.0.06, © 2004";

//-----------------------------------------------------------------------
//                          v a r i a b l e s                            
//-----------------------------------------------------------------------

    /** Name of h4w.ini */

static String   _h4wIniFileName;

static String _fnNew;
static String _fnOxi;
static String _licenseINI;

    /** If true, then this install has recently moved oxi to h4w. */

static boolean _oxiInit;

    /** If true, then we force installation even if already installed. */

static boolean _isInit;

    /** If true, then this is a new install. */

static boolean _newInit;

    /** True if invoked with -quiet */

static boolean _quiet;

//-----------------------------------------------------------------------
//                               c t o r                                  
//-----------------------------------------------------------------------

    UtilMainFrame()
    {
    }

    /**
     * isInit is true when either install marker file was found at startup.
     */
    UtilMainFrame
        (
         boolean isInit
        )
    {
    super(Title);
    _isInit = isInit;

    S.setTopFrame(this);

    // Center the window:

    S.centerWinRowCol(this, 18, 45);

    // Setup window closing handler.  If the window is closing, then
    // we delete old jar files and exit.

    addWindowListener
        (
        new WindowAdapter()
            {
            // Closing the window never runs h4j.
            public void windowClosing(WindowEvent e){exit(false);}
            }
        );
            
    // The frame stays hidden until the settings dialog is done; then it shows MainPanel.
    setVisible(false);

    // Let user change defaults:

    SettingsDialog sd = new SettingsDialog();
    // Cancelling the settings exits without running h4j.
    if(sd.isCompletedOK())
        ;
    else    exit(false);

    // If this is a new install, run set to initialize it:

    if(_newInit)
    	S.jexec(SetDir, false, S.argv() + "-q -initialize-install");
    	
    // If installing, remove the install markers and exit:

    if(isInit)
        {
        // Markers are removed so the next start is not treated as an install.
        if(_oxiInit)
            S.rm(_fnOxi);
        if(_newInit)
            S.rm(_fnNew);
        // exit(true) runs h4j after cleanup; isInit is only true when a marker existed.
        if(_oxiInit || _newInit)
            exit(true);
        }

    getContentPane().add(new MainPanel(this));
    setVisible(true);
    }

    /** Exit with option to run h4j.

        @param runH4j if true, h4j will be run as
        last step (after files are deleted.)
    */

private void exit(boolean runH4j)
    {

    // First, we clean up:

    String rmFile = S.tmpFname("rm");
    boolean rmOld = removeOldJarFiles(rmFile);

    // Quiet mode hands any leftover jars to rmfiles with flag 0 and exits without saving or
    // running h4j.
    if(_quiet)
    	{
    	if(rmOld)
    		;
    	else	S.exec("rmfiles", false, "0 " + rmFile);
    	System.exit(0);
    	}
    
    // Everything was deleted and h4j is not wanted, so only settings need saving.
    if(rmOld && !runH4j)
        {
        S.saveAndExit();
        return;
        }

    // If removal of old jars requested we may not
    // have been able to perform all of them.
    // If not, rmfiles handles the removal.

    if(rmOld)
        ;
    else    S.exec("rmfiles", false, (runH4j ? "1 ": "0 ") + " " + rmFile);

    // Prepare to exit, and run h4j if requested:

    if(rmOld && runH4j)
        S.jexec("h4j", false, null);

    System.exit(0);
    }

    /** Main entry point.

        @param argv command-line arguments.
    */

public static void main
        (
        String[] argv
        )
    {
    S.init0(argv);
    _h4wIniFileName = S.iniFname();
    
    // The presence of these marker files in the work directory selects the install mode.
    _fnNew = S.buildFileName(S.dirWork(), ".newInstall");
    _fnOxi = S.buildFileName(S.dirWork(), ".oxiInstall");
    _newInit = S.isFile(_fnNew);
    _oxiInit = S.isFile(_fnOxi);
    
    // If the ini name does not contain "h4w.ini", the string is left unchanged.
    _licenseINI = _h4wIniFileName.replace("h4w.ini", "license.ini");

	// Delete old res directory and report if troubles:

	if(S.isDir(S.dirWork("res")))
		{
		String dir = S.dirWork("res");
		S.rmdir(dir, 2);
		if(S.isDir(dir))
			{
			S.fatal(
				"Directory " + dir + " could not be removed."
				+ "\nPlease try again by running Start > Programs > Holter 5 > Utilities"
				+ "\nIf not successful, then please reboot and try again.");
			}
		// After the res directory is gone, a fresh util process is started and this one ends.
		S.jexec("util", false, null);
		System.exit(0);
		}

    S.init1("util", "ids.ini", "help.ini");

    // Stores the quiet flag and tests it in one step; the no-argument constructor skips the UI and
    // goes straight to cleanup.
    if(_quiet = S.inStr("-quiet", argv, false) > -1)
    	{
	    (new UtilMainFrame()).exit(false);
		return;
    	}
    new UtilMainFrame(_newInit || _oxiInit);
    }

    /** Removes old jar files from the Java extension directory.

    For each .jar file in the work jars directory, the file of the
    same name in the extension directory is deleted.  Files that
    cannot be deleted are written to a temp file for rmfiles.

    @param tmpFname the name of a temp file used to pass
    to rmfiles the names of files that we couldn't delete.

    @return true if all old jar files were deleted, or if
    there was nothing to delete.

    */

private boolean removeOldJarFiles
    (
    String tmpFname
    )
    {
    // list() returns null when the jars directory does not exist.
    String[] files = new File(S.dirWork("jars")).list();
    String dir     = S.javaExtDir();
    StrList list   = new StrList();

    // Nothing to remove if there are no files or no extension directory:

    if(files != null && S.isDir(dir))
        ;
    else	return(true);


    // Delete all jar files:

    for(int i = 0; i < files.length; ++i)
        {
        String name = files[i];
        if(name.toLowerCase().endsWith(".jar"))
            {
            String fn = S.buildFileName(dir, name);
            File file = new File(fn);
            // Only names that exist as files in the extension directory are deleted.
            if(file.isFile())
                {
                if(file.delete())
                    ;
                else    list.add(fn);
                }
            }
        }

    // If we have files we couldn't delete, write a temp file
    // so rmfiles can delete them later:

    if(list.size() > 0)
        {
        try     {
                // The temp file holds each undeletable path, one per line, followed by xBaseJ.jar
                // in the extension directory.
                PrintStream out = S.stream(tmpFname);
                for(int i = 0; i < list.size(); ++i)
                    out.println(list.getS(i));
                out.println(S.buildFileName(dir, "xBaseJ.jar"));
                out.close();
                }
        catch(Exception e)
                {
                S.err(e.toString());
                return(true);
                }
        }

    // Return true if all deleted:

    return(list.size() == 0);
    }

}  // End class UtilMainFrame
