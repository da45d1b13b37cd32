package com.prinodex.share;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/** What the suite's dialogs share. */
public class NEMDialogBase
{
	/** The key that cancels a dialog. */
	public static final KeyStroke	_esc	= KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
}
