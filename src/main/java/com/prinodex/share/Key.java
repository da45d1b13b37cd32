package com.prinodex.share;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * An INI file: sections of lines, "[name]" heading each; lines before the first heading form a
 * section without a name. Names of sections and fields match regardless of case.
 */
public class Key
{
	/** What a missing file means: Kfatal ends the program, KnoZip leaves good() false. */
	public enum KST { Kfatal, KnoZip }

	/** What getSection does with a missing section: return null, or add it. */
	public enum SST { AllowNullResult, AddIfMissing }

	/** Every Key read, so S.saveAndExit can write those still changed. */
	static final List<Key>	_open	= new ArrayList<Key>();

	final String		_name;
	final List<Sect>	_sects	= new ArrayList<Sect>();
	boolean				_good, _dirty;
	long				_stamp;

	//-------------------------------------------------------------------------

	public Key(String name){ this(name, KST.KnoZip); }
	public Key(String dir, String name){ this(S.buildFileName(dir, name)); }
	public Key(String dir, String name, KST kst){ this(S.buildFileName(dir, name), kst); }

	public Key(String name, KST kst){
		_name = name;
		_stamp = new File(name).lastModified();
		try {
			Sect sect = null;
			for (String line : Files.readAllLines(new File(name).toPath(), StandardCharsets.UTF_8)){
				String t = line.trim();
				if (t.startsWith("[") && t.endsWith("]")){
					_sects.add(sect = new Sect(this, t.substring(1, t.length() - 1).trim(), new String[0]));
				}
				else if (sect != null || !t.isEmpty()){
					if (sect == null) _sects.add(sect = new Sect(this, "", new String[0]));
					sect._argv.add(line);
				}
			}
			_good = true;
		}
		catch (IOException e){
			if (kst == KST.Kfatal) S.fatal(name + ": " + e);
		}
		_open.add(this);
	}

	public boolean good(){ return _good; }
	public boolean dirty(){ return _dirty; }
	public void setDirty(boolean b){ _dirty = b; }

	//-------------------------------------------------------------------------

	public Sect getSection(String name){ return getSection(name, SST.AddIfMissing); }

	public Sect getSection(String name, SST sst){
		for (Sect s : _sects){
			if (s._name.equalsIgnoreCase(name)) return s;
		}
		if (sst == SST.AllowNullResult) return null;
		Sect s = new Sect(this, name, new String[0]);
		addSect(s);
		return s;
	}

	/** The first section of the file. */
	public Sect getSectionZero(){
		return _sects.isEmpty() ? getSection("") : _sects.get(0);
	}

	/** Adds the section only when it is missing. */
	public void addSect(String name, String[] lines){
		if (getSection(name, SST.AllowNullResult) == null) addSect(new Sect(this, name, lines));
	}

	public void addSect(Sect sect){
		_sects.add(sect);
		_dirty = true;
	}

	public void removeSect(String name){
		_dirty |= _sects.remove(getSection(name, SST.AllowNullResult));
	}

	//-------------------------------------------------------------------------

	/** Writes the file when it was changed. */
	public void write(){ write(false); }

	public void write(boolean always){
		if (!always && !_dirty) return;
		try (PrintStream out = S.stream(_name)){
			for (Sect s : _sects){
				if (!s._name.isEmpty()) out.println("[" + s._name + "]");
				for (String line : s._argv) out.println(line);
			}
		}
		catch (IOException e){
			S.err(_name + ": " + e);
			return;
		}
		_dirty = false;
		_stamp = new File(_name).lastModified();
	}
}
