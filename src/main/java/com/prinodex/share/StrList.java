/*
 * An ArrayList of strings with typed helpers for indexed reads and conversion to a String array.
 */
package com.prinodex.share;

import java.util.ArrayList;

/** A list of strings. */
public class StrList extends ArrayList<String>
{
	public StrList(){ super(); }
	public StrList(int n){ super(n); }

	public String getS(int i){ return get(i); }
	public String[] toArrayS(){ return toArray(new String[size()]); }
}
