package com.prinodex.share;

import com.prinodex.share.symbol.Symbol;

import javax.swing.JOptionPane;

/** Asks a question that Yes or No answers. */
public class YesOrNoDialog
{
	public static boolean ask(String name){ return ask(name, true); }

	/** name is a text name after "$", or plain text; def is the answer the dialog starts on. */
	public static boolean ask(String name, boolean def){
		String yes = Symbol.ensureSymbol("YN.Yes").getText(), no = Symbol.ensureSymbol("YN.No").getText();
		String text = Symbol.ensureSymbol(name.startsWith("$") ? name.substring(1) : name).getText();
		return JOptionPane.showOptionDialog(S.getTopFrame(), text, Symbol.ensureSymbol("YN.Title").getText(),
			JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, new Object[]{yes, no},
			def ? yes : no) == 0;
	}
}
