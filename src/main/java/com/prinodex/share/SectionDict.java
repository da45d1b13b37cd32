package com.prinodex.share;

/** Names of h4w.ini sections. */
public class SectionDict
{
	/** The patient folders, one path a line. */
	public static final String Dir = "Dir";
}
