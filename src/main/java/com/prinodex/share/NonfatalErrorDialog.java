package com.prinodex.share;

import com.prinodex.share.symbol.Symbol;

import java.awt.Frame;

import javax.swing.JOptionPane;

/** Shows an error that the program goes on after. */
public class NonfatalErrorDialog
{
	public static void showDialog(Frame frame, String text){
		JOptionPane.showMessageDialog(frame, text, Symbol.ensureSymbol("Err.Title").getText(),
			JOptionPane.ERROR_MESSAGE);
	}
}
