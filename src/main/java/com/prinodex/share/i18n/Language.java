package com.prinodex.share.i18n;

import com.prinodex.share.S;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The languages of the suite, by abbreviation; shown by name. */
public enum Language
{
	en("English"),
	de("Deutsch");

	final String	_name;

	Language(String name){ _name = name; }

	public String getAbbreviation(){ return name(); }
	public String toString(){ return _name; }

	/** The languages whose texts the install has. */
	public static List<Language> availableLanguages(){
		List<Language> list = new ArrayList<Language>();
		for (Language l : values()){
			if (new File(S.getLanguageDir(), "texts_" + l.name() + ".properties").isFile()) list.add(l);
		}
		return list;
	}
}
