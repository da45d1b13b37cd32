package com.prinodex.share;

import com.prinodex.share.symbol.Symbol;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Static services of the suite's programs: the work folder (the system property "work", else the
 * current folder), files, programs, messages, texts and the ids.ini and help.ini labels. An int
 * level means 0 = quiet, 1 = fatal, 2 = tell the user.
 */
public class S
{
	static String[]	_argv	= {};
	static String	_dirWork;
	static String	_lang;
	static Frame	_top;
	static Sect		_ids, _help;

	//-------------------------------------------------------------------------

	public static void init0(String[] argv){
		_argv = argv;
		_dirWork = new File(System.getProperty("work", System.getProperty("user.dir")))
			.getAbsolutePath() + File.separator;
		_lang = null;
	}

	/**
	 * Reads the labels and tooltips of the app's section in the two files of the views folder.
	 */
	public static void init1(String app, String ids, String help){
		_ids = new Key(getUIResource(ids), Key.KST.Kfatal).getSection(app);
		_help = new Key(getUIResource(help), Key.KST.Kfatal).getSection(app);
	}

	/** The arguments, each followed by a space. */
	public static String argv(){
		StringBuilder sb = new StringBuilder();
		for (String a : _argv) sb.append(a).append(' ');
		return sb.toString();
	}

	public static int inStr(String s, String[] argv, boolean caseSensitive){
		for (int i = 0; i < argv.length; i++){
			if (caseSensitive ? argv[i].equals(s) : argv[i].equalsIgnoreCase(s)) return i;
		}
		return -1;
	}

	//-------------------------------------------------------------------------

	public static String dirWork(){ return _dirWork; }
	public static String dirWork(String sub){ return buildFileName(_dirWork, sub); }
	public static String iniFname(){ return dirWork("h4w.ini"); }
	public static String iniFile(){ return iniFname(); }

	/** The views, ids.ini and help.ini lie in the work folder's app folder. */
	public static String dirAppLang(){ return dirWork("app"); }
	public static String getUIResource(String name){ return buildFileName(dirAppLang(), name); }
	public static String getResourceLocator(String name){ return getUIResource(name); }

	/** The texts of each language and its reports file lie in the work folder's lang folder. */
	public static File getLanguageDir(){ return new File(dirWork("lang")); }

	/** The ConfigDir of h4w.ini, relative to the work folder unless absolute. */
	public static File getSettingsDir(){
		String dir = new Key(iniFname()).getSection("Settings").fieldValue("ConfigDir");
		File f = new File(isBlank(dir) ? "set" : dir);
		return f.isAbsolute() ? f : new File(dirWork(), f.getPath());
	}

	/** The language of .language in the work folder, or null when none is set. */
	public static String langRead(){
		if (_lang == null && isFile(dirWork(".language"))){
			_lang = file2str(dirWork(".language"), true, true);
		}
		return isBlank(_lang) ? null : _lang;
	}

	public static void langReadSet(String lang){ _lang = lang; }

	/** The Java extension folder: the system property "ext", else the runtime's lib/ext. */
	public static String javaExtDir(){
		return System.getProperty("ext", buildFileName(System.getProperty("java.home"), "lib/ext"));
	}

	//-------------------------------------------------------------------------

	public static String buildFileName(String dir, String name){ return new File(dir, name).getPath(); }
	public static boolean isFile(String p){ return new File(p).isFile(); }
	public static boolean isFile(String dir, String name){ return isFile(buildFileName(dir, name)); }
	public static boolean isDir(String p){ return new File(p).isDirectory(); }
	public static boolean isDirAbs(String p){ return new File(p).isAbsolute(); }
	public static boolean rm(String name){ return new File(name).delete(); }

	public static boolean mkdir(String d, boolean parents){
		File f = new File(d);
		return parents ? f.mkdirs() : f.mkdir();
	}

	/** Deletes the folder and all it holds. */
	public static boolean rmdir(String d, int level){
		File[] files = new File(d).listFiles();
		for (int i = 0; files != null && i < files.length; i++){
			if (files[i].isDirectory()) rmdir(files[i].getPath(), 0);
			else files[i].delete();
		}
		return new File(d).delete() || !isDir(d) || tell(level, "Err.RmDir", d);
	}

	public static String tmpFname(String prefix){
		return buildFileName(System.getProperty("java.io.tmpdir"), prefix + System.nanoTime() + ".tmp");
	}

	public static PrintStream stream(String name) throws IOException{
		return new PrintStream(new FileOutputStream(name), true, "UTF-8");
	}

	/** The file's text, trimmed if asked; "" when it cannot be read, told unless quiet. */
	public static String file2str(String name, boolean trim, boolean quiet){
		try {
			String s = Files.readString(new File(name).toPath(), StandardCharsets.UTF_8);
			return trim ? s.trim() : s;
		}
		catch (IOException e){
			tell(quiet ? 0 : 2, "Err.FileNotFound", name);
			return "";
		}
	}

	public static void copyToFile(File src, File dst) throws IOException{
		Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	//-------------------------------------------------------------------------

	/**
	 * Runs a program in the work folder; a name found there is taken from there. The arguments
	 * are split at blanks, except inside double quotes.
	 * @return the exit code when waiting, else 0; -1 when it cannot be run.
	 */
	public static int exec(String prog, boolean wait, String args){
		List<String> cmd = new ArrayList<String>();
		cmd.add(isFile(dirWork(), prog) && !isDirAbs(prog) ? dirWork(prog) : prog);
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(args == null ? "" : args);
		while (m.find()) cmd.add(m.group(1) != null ? m.group(1) : m.group(2));
		try {
			Process p = new ProcessBuilder(cmd).directory(new File(dirWork())).inheritIO().start();
			return wait ? p.waitFor() : 0;
		}
		catch (Exception e){
			debug(e.toString());
			return -1;
		}
	}

	/** Starts the suite's Java program name.jar in the work folder. */
	public static int jexec(String name, boolean wait, String args){
		String java = buildFileName(System.getProperty("java.home"), "bin/java");
		return exec(java, wait, "-jar \"" + dirWork(name + ".jar") + "\" " + (args == null ? "" : args));
	}

	//-------------------------------------------------------------------------

	/** Tells text (a text name or plain text, with more after it) as level says. */
	static boolean tell(int level, String text, String more){
		text = Symbol.ensureSymbol(text).getText() + more;
		if (level == 1) fatal(text);
		else if (level == 2) err(text);
		else debug(text);
		return false;
	}

	public static void fatal(String text){
		NonfatalErrorDialog.showDialog(_top, text);
		System.exit(1);
	}

	/** Shows an error: text is a text name, such as Err.NoRowsSelected, or plain text. */
	public static void err(String text){
		NonfatalErrorDialog.showDialog(_top, Symbol.ensureSymbol(text).getText());
	}

	public static void debug(String text){ System.err.println(text); }

	public static void msgSaved(int level){
		if (level == 2) JOptionPane.showMessageDialog(_top, Symbol.ensureSymbol("Msg.Saved").getText());
		else tell(level, "Msg.Saved", "");
	}

	/** Writes the INI files still changed, unless changed on disk since, and ends the program. */
	public static void saveAndExit(){
		for (Key key : Key._open){
			if (key.dirty() && new File(key._name).lastModified() == key._stamp) key.write();
		}
		System.exit(0);
	}

	//-------------------------------------------------------------------------

	public static Frame getTopFrame(){ return _top; }
	public static void setTopFrame(Frame f){ _top = f; }

	/** Sizes the window to rows and columns of the standard text and centres it. */
	public static void centerWinRowCol(Window win, int rows, int cols){
		win.setSize(cols * 9 + 16, rows * 24 + 40);
		win.setLocationRelativeTo(null);
	}

	/** The label of ids.ini with its '&' taken out; the letter after it goes to Sect._and. */
	public static String ifAnd(String id){
		String s = _ids.fieldValue(id);
		int i = s.indexOf('&');
		Sect._and = i > -1 && i + 1 < s.length() ? s.charAt(i + 1) : 0;
		return s.isEmpty() ? id : i > -1 ? s.substring(0, i) + s.substring(i + 1) : s;
	}

	/** The tooltip of help.ini, or null. */
	public static String help(String id){
		String s = _help.fieldValue(id);
		return s.isEmpty() ? null : s;
	}

	//-------------------------------------------------------------------------

	public static String strSet(char c, int n){ return String.valueOf(c).repeat(n); }
	public static String normalizePathSeparators(String p){ return p.replace('/', File.separatorChar).replace('\\', File.separatorChar); }
	public static boolean isBlank(String s){ return s == null || s.trim().isEmpty(); }
	public static String ltoa(long n){ return Long.toString(n); }

	/** The leading whole number of s, 0 when there is none. */
	public static int atoi(String s){
		Matcher m = Pattern.compile("^\\s*([-+]?\\d+)").matcher(s == null ? "" : s);
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}
}
