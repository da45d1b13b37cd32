// Stand-in for h4j, set and jview, the suite's other Java programs (not this project): built as
// h4j.jar, set.jar and jview.jar in the work folder. Each records that it was started, and with
// what arguments, as a line of <name>.log in the current folder, and after it the text of the
// file that follows "-file" (jview's report).

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;

public class Record
{
	public static void main(String[] args) throws Exception{
		String jar = new File(Record.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getName();
		try (FileWriter out = new FileWriter(jar.replace(".jar", ".log"), true)){
			out.write(String.join(" ", args) + "\n");
			for (int i = 0; i + 1 < args.length; i++){
				if (args[i].equals("-file")) out.write(Files.readString(Path.of(args[i + 1])));
			}
		}
	}
}
