package com.prinodex.share;

/**
 * A section of a Key: its lines, which are fields ("name = value") or plain lines such as the
 * paths of the Dir section.
 */
public class Sect
{
	/** Fake: a missing field reads as "". */
	public enum EFieldReturnBehavior { Fake }

	/** The mnemonic letter of the last label S.ifAnd took. */
	public static char	_and;

	public StrList		_argv	= new StrList();
	final Key			_key;
	final String		_name;

	//-------------------------------------------------------------------------

	public Sect(Key key, String name, String[] lines){
		_key = key;
		_name = name;
		for (String line : lines) _argv.add(line);
	}

	/** The index of the field's line, or -1. */
	int find(String name){
		for (int i = 0; i < _argv.size(); i++){
			String line = _argv.getS(i);
			int eq = line.indexOf('=');
			if (eq > -1 && line.substring(0, eq).trim().equalsIgnoreCase(name)) return i;
		}
		return -1;
	}

	public String fieldValue(String name){
		int i = find(name);
		return i < 0 ? "" : _argv.getS(i).substring(_argv.getS(i).indexOf('=') + 1).trim();
	}

	public String fieldValue(String name, EFieldReturnBehavior b){ return fieldValue(name); }
	public int intValue(String name){ return S.atoi(fieldValue(name)); }
	public int intValue(String name, EFieldReturnBehavior b){ return intValue(name); }
	public void setField(String name, long value){ setField(name, S.ltoa(value)); }

	/** Sets the field, keeping the name as the line spells it, or adds it. */
	public void setField(String name, String value){
		int i = find(name);
		if (i < 0) _argv.add(name + " = " + value);
		else _argv.set(i, _argv.getS(i).substring(0, _argv.getS(i).indexOf('=') + 1) + " " + value);
		_key.setDirty(true);
	}

	//-------------------------------------------------------------------------

	/** The lines, trimmed. */
	public String[] getLines(){
		String[] lines = _argv.toArrayS();
		for (int i = 0; i < lines.length; i++) lines[i] = lines[i].trim();
		return lines;
	}

	/** A copy of the lines as the file has them. */
	public StrList getRawLines(){
		StrList list = new StrList();
		list.addAll(_argv);
		return list;
	}

	/** Removes the blank lines, and comments (";") too when asked. */
	public void removeBlankLines(boolean comments){
		_key._dirty |= _argv.removeIf(s -> S.isBlank(s) || comments && s.trim().startsWith(";"));
	}

	/** Replaces the lines with a copy of list. */
	public void rep(StrList list){
		_argv = new StrList();
		appendLines(list);
	}

	public void appendLines(StrList list){
		_argv.addAll(list);
		_key.setDirty(true);
	}

	/** The number of lines that are neither blank nor comments. */
	public int getFieldCount(){
		int n = 0;
		for (String s : getLines()) if (!s.isEmpty() && !s.startsWith(";")) n++;
		return n;
	}

	/** The number of lines, blank ones only when asked. */
	public int length(boolean blank){
		int n = 0;
		for (String s : getLines()) if (blank || !s.isEmpty()) n++;
		return n;
	}
}
