package com.prinodex.share;

import java.io.File;

/** Copies files. */
public class CP
{
	/** The level at which a failed copy ends the program. */
	public static final int	Fatal	= 1;

	/** Copies src to dst; a failure is told as level says. */
	public static boolean cp(String src, String dst, int level){
		try {
			S.copyToFile(new File(src), new File(dst));
			return true;
		}
		catch (Exception e){
			return S.tell(level, "Err.Copy", " " + src + " -> " + dst);
		}
	}
}
