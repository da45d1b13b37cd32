package com.prinodex.share;

/** Dates as the suite's files hold them. */
public class MDate
{
	/** yyyymmdd as yyyy-mm-dd; other text is returned as it is. */
	public static String sb2iso(String s){
		return s.matches("\\d{8}") ? s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6) : s;
	}
}
