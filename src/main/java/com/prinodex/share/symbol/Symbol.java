/*
 * Keeps one Symbol per name in a shared map and reads its text on each call, so a Symbol follows
 * language changes without being made again. Symbols from ensureSymbol have no set and look up
 * SymbolSet.current(), which falls back to English for names a language lacks; those from
 * SymbolSet.findFirstDefined read from that set.
 */
package com.prinodex.share.symbol;

import com.prinodex.share.StrList;

import java.util.HashMap;
import java.util.Map;

/**
 * A text of the suite, by name; its text comes from the current language's texts, or from the
 * SymbolSet that found it. A name without text reads as itself.
 */
public class Symbol
{
	/**
	 * Must stay above the constants below, because static fields initialize in textual order and
	 * each constant calls ensureSymbol, which uses this map.
	 */
	static final Map<String, Symbol>	_all	= new HashMap<String, Symbol>();

	public static final Symbol	Lang_2				= ensureSymbol("Lang.2");
	public static final Symbol	S000_desc			= ensureSymbol("S000.desc");
	public static final Symbol	Set_Report_Heading	= ensureSymbol("Set.Report.Heading");
	public static final Symbol	NewPatient			= ensureSymbol("NewPatient");
	public static final Symbol	FlashFound			= ensureSymbol("FlashFound");
	public static final Symbol	Mod_Add_Button		= ensureSymbol("Mod.Add.Button");
	public static final Symbol	Print_Printing		= ensureSymbol("Print.Printing");
	public static final Symbol	Err_FileNotFound	= ensureSymbol("Err.FileNotFound");
	public static final Symbol	Err_DirNotFound		= ensureSymbol("Err.DirNotFound");
	public static final Symbol	Upd_Updated			= ensureSymbol("Upd.Updated");
	public static final Symbol	Upd_Preview			= ensureSymbol("Upd.Preview");
	public static final Symbol	Upd_Directory		= ensureSymbol("Upd.Directory");
	public static final Symbol	Settings_UpdateSrc	= ensureSymbol("Settings.UpdateSrc");
	public static final Symbol	Settings_UpdateDst	= ensureSymbol("Settings.UpdateDst");

	final String	_name;
	final SymbolSet	_set;

	//-------------------------------------------------------------------------

	Symbol(String name, SymbolSet set){
		_name = name;
		_set = set;
	}

	public static synchronized Symbol ensureSymbol(String name){
		// Repeat calls with one name return the same instance, and its null set makes its text
		// follow the current language.
		return _all.computeIfAbsent(name, n -> new Symbol(n, null));
	}

	public String getText(){
		String s = (_set != null ? _set : SymbolSet.current()).text(_name);
		return s == null ? _name : s;
	}

	/** The text named name + ".help", or "". */
	public String getHelpText(){
		String s = (_set != null ? _set : SymbolSet.current()).text(_name + ".help");
		return s == null ? "" : s;
	}

	/** The text's lines. */
	public StrList getTextList(){
		StrList list = new StrList();
		// split drops trailing empty parts, so "a\nb\n" gives two lines, while an empty text still
		// gives one empty line.
		for (String s : getText().split("\n")) list.add(s);
		return list;
	}
}
