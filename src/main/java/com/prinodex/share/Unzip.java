package com.prinodex.share;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** Zip files unpacked or listed. */
public class Unzip
{
	/**
	 * Unpacks zip into dir, or only lists it when dir is null.
	 * @return its entries, or null when it cannot be read (told as level says).
	 */
	public static ZipEntry[] u(String zip, String dir, int level){
		try (ZipFile zf = new ZipFile(zip)){
			ZipEntry[] v = Collections.list(zf.entries()).toArray(new ZipEntry[0]);
			for (int i = 0; dir != null && i < v.length; i++){
				File f = new File(dir, v[i].getName());
				if (v[i].isDirectory()) f.mkdirs();
				else {
					f.getParentFile().mkdirs();
					try (InputStream in = zf.getInputStream(v[i])){
						Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
			return v;
		}
		catch (Exception e){
			S.tell(level, "Err.Zip", " " + zip + ": " + e.getMessage());
			return null;
		}
	}

	/** Shows the entries' names under title. */
	public static void uOk(ZipEntry[] entries, String title){
		String[] names = new String[entries.length];
		for (int i = 0; i < names.length; i++) names[i] = entries[i].getName();
		JOptionPane.showMessageDialog(S.getTopFrame(), new JScrollPane(new JList<String>(names)), title,
			JOptionPane.INFORMATION_MESSAGE);
	}
}
