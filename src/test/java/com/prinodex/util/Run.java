package com.prinodex.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * The program on a copy of the assembled install (target/install), started as the README does:
 * in this JVM, or in a child process that answers its dialogs from another thread.
 */
class Run
{
	final Path	root, work;

	Run() throws Exception{
		root = Files.createTempDirectory("qrs");
		Path from = Path.of(System.getProperty("install", "target/install"));
		try (Stream<Path> files = Files.walk(from)){
			for (Path p : (Iterable<Path>)files.skip(1)::iterator){
				Files.copy(p, root.resolve(from.relativize(p).toString()), StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
		work = root.resolve("bin");
	}

	String read(String name) throws Exception{ return Files.readString(work.resolve(name)); }

	Path write(String name, String text) throws Exception{
		Path p = work.resolve(name);
		Files.createDirectories(p.getParent());
		return Files.writeString(p, text);
	}

	/** A patient folder of root/pat with pat.001 and, when data, the data files repgen needs. */
	String patient(String name, String fields, boolean data) throws Exception{
		String dir = root.resolve("pat/" + name).toString();
		write(dir + "/pat.001", "[patient]\n" + fields + "\n");
		for (String f : "datacard.dat beatstr.001 header.001 hist.001 interval.001 minute.001 templet.001".split(" ")){
			if (data) write(dir + "/" + f, "");
		}
		return dir;
	}

	/** h4w.ini with the Dir list dirs (demo added last) and PatDir. */
	void dirs(String patDir, String... dirs) throws Exception{
		write("h4w.ini", "[Current]\nPatDir = " + patDir + "\n[Dir]\n" + String.join("\n", dirs) + "\n"
			+ root.resolve("pat/demo") + "\n");
	}

	/** Starts UtilMainFrame.main in this JVM on another thread. */
	void start(String... args){
		System.setProperty("work", work.toString());
		new Thread(() -> UtilMainFrame.main(args)).start();
	}

	/** Starts the program and answers the settings dialog with OK: the main window. */
	UtilMainFrame main() throws Exception{
		start();
		press("ok");
		press("OK");
		return window(UtilMainFrame.class);
	}

	/** Runs the program in a child process, its dialogs answered with answers; its exit code. */
	int child(String answers, String... args) throws Exception{
		String java = System.getProperty("java.home") + "/bin/java";
		ProcessBuilder pb = new ProcessBuilder(java, "-Dwork=" + work, "-Dext=" + root.resolve("ext"),
			"-cp", System.getProperty("java.class.path"), Run.class.getName(), answers);
		pb.command().addAll(List.of(args));
		Process p = pb.directory(work.toFile()).inheritIO().start();
		return p.waitFor();
	}

	/** The child: answers[0] lists the buttons to press in turn, the rest goes to main. */
	public static void main(String[] a) throws Exception{
		new Thread(() -> {
			try { for (String b : a[0].split(",")) if (!b.isEmpty()) press(b); }
			catch (Exception e){ e.printStackTrace(); }
		}).start();
		UtilMainFrame.main(Arrays.copyOfRange(a, 1, a.length));
	}

	//-------------------------------------------------------------------------

	/** Waits until cond holds, ten seconds at most. */
	static void until(java.util.concurrent.Callable<Boolean> cond) throws Exception{
		for (int i = 0; i < 200 && !cond.call(); i++) Thread.sleep(100);
		if (!cond.call()) throw new AssertionError("timed out");
	}

	/** The showing window of class c. */
	static <T extends Window> T window(Class<T> c) throws Exception{
		Object[] w = {null};
		until(() -> {
			for (Window x : Window.getWindows()) if (c.isInstance(x) && x.isShowing()) w[0] = x;
			return w[0] != null;
		});
		return c.cast(w[0]);
	}

	/** Clicks the button whose action command is cmd in the newest showing window that has one. */
	static void press(String cmd) throws Exception{
		AbstractButton[] b = {null};
		until(() -> {
			Window[] w = Window.getWindows();
			for (int i = w.length - 1; i > -1 && b[0] == null; i--) if (w[i].isShowing()) b[0] = find(w[i], AbstractButton.class, cmd);
			return b[0] != null;
		});
		SwingUtilities.invokeLater(b[0]::doClick);
		Thread.sleep(300);
	}

	/** The component of class c in p; with cmd, the button of that action command. */
	static <T extends Component> T find(Container p, Class<T> c, String cmd){
		for (Component x : p.getComponents()){
			if (c.isInstance(x) && (cmd == null || cmd.equals(((AbstractButton)x).getActionCommand()))) return c.cast(x);
			T t = x instanceof Container ? find((Container)x, c, cmd) : null;
			if (t != null) return t;
		}
		return null;
	}

	/** The text of the message that a showing option pane shows. */
	static String message() throws Exception{
		javax.swing.JOptionPane[] o = {null};
		until(() -> {
			for (Window x : Window.getWindows()) if (x.isShowing() && o[0] == null) o[0] = find(x, javax.swing.JOptionPane.class, null);
			return o[0] != null;
		});
		return String.valueOf(o[0].getMessage());
	}

	static void closeAll(){
		for (Window w : Window.getWindows()) w.dispose();
	}
}
