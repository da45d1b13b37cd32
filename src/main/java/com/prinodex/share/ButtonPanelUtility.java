package com.prinodex.share;

import com.prinodex.share.symbol.Symbol;

/** Texts of the suite's button panels. */
public class ButtonPanelUtility
{
	/** Shown once Cancel was pressed while work goes on. */
	public static final Symbol	TextCan	= Symbol.ensureSymbol("Button.Cancelling");
}
