package com.prinodex.share;

/** The programs of other makers that the suite uses. */
public class Nms
{
	/** The PDF reader, in the work folder. */
	static final String	Reader	= "AcroRd32.exe";

	/**
	 * Opens file in the PDF reader, or only looks for the reader when file is "".
	 * @return 0 when the reader is there, else 1 (told as level says).
	 */
	public static int acrobat(String file, int level){
		if (!S.isFile(S.dirWork(Reader))){
			S.tell(level, "Err.NoReader", "");
			return 1;
		}
		if (!S.isBlank(file)) S.exec(Reader, false, "\"" + file + "\"");
		return 0;
	}
}
