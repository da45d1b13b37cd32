package com.prinodex.share.symbol;

import com.prinodex.share.S;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The texts of one language: texts_<language>.properties in the language folder, with a
 * fallback set for the names it lacks.
 */
public class SymbolSet
{
	static SymbolSet	_english, _current;

	final Properties	_texts	= new Properties();
	final SymbolSet		_fallback;
	final String		_lang;

	//-------------------------------------------------------------------------

	public SymbolSet(File dir, Locale locale, SymbolSet fallback){
		_fallback = fallback;
		_lang = locale.getLanguage();
		File f = new File(dir, "texts_" + _lang + ".properties");
		try (Reader in = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)){
			_texts.load(in);
		}
		catch (IOException e){
			S.debug(f + ": " + e);
		}
	}

	public static synchronized SymbolSet getEnglishSymbols(){
		if (_english == null) _english = new SymbolSet(S.getLanguageDir(), Locale.ENGLISH, null);
		return _english;
	}

	/** The set of the language S.langRead() names, English when none. */
	static synchronized SymbolSet current(){
		String lang = S.langRead() == null ? "en" : S.langRead().toLowerCase();
		if (_current == null || !_current._lang.equals(lang)){
			_current = lang.equals("en") ? getEnglishSymbols()
				: new SymbolSet(S.getLanguageDir(), new Locale(lang), getEnglishSymbols());
		}
		return _current;
	}

	String text(String name){
		String s = _texts.getProperty(name);
		return s == null && _fallback != null ? _fallback.text(name) : s;
	}

	/** The first name, in name order, that is suffix or ends with "." + suffix, with this set's text. */
	public Symbol findFirstDefined(String suffix){
		TreeSet<String> names = new TreeSet<String>(_texts.stringPropertyNames());
		if (_fallback != null) names.addAll(_fallback._texts.stringPropertyNames());
		for (String name : names){
			if (name.equals(suffix) || name.endsWith("." + suffix)) return new Symbol(name, this);
		}
		return null;
	}

	public void dispose(){ _texts.clear(); }
}
