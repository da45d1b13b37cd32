package com.prinodex.share;

import com.prinodex.share.symbol.Symbol;
import com.prinodex.share.symbol.SymbolSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** A settings file (*.ini) of the ConfigDir. */
public class ConfigFile
{
	final File	_file;

	ConfigFile(File file){ _file = file; }

	public static List<ConfigFile> load(File dir){
		List<ConfigFile> list = new ArrayList<ConfigFile>();
		File[] files = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".ini"));
		for (int i = 0; files != null && i < files.length; i++) list.add(new ConfigFile(files[i]));
		return list;
	}

	/** The files that the suite ships its settings in: default.ini and s000.ini. */
	public boolean isDefaultFile(){
		return _file.getName().equalsIgnoreCase("default.ini") || _file.getName().equalsIgnoreCase("s000.ini");
	}

	/** Sets each "section/field" of props to the text that its value names in symbols. */
	public void updateValuesFrom(Properties props, SymbolSet symbols){
		Key key = new Key(_file.getPath());
		for (String name : props.stringPropertyNames()){
			Symbol symbol = symbols.findFirstDefined(props.getProperty(name));
			String[] parts = name.split("/");
			if (symbol != null && parts.length > 1) key.getSection(parts[0]).setField(parts[1], symbol.getText());
		}
		key.write();
	}
}
