/*
 * A modal message dialog owned by the suite's top frame that shows the title and version on
 * separate lines.
 */
package com.prinodex.share;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Shows the program's title and version until OK. */
public class AboutDialog extends JDialog
{
	public AboutDialog(String title, String version){
		super(S.getTopFrame(), title, true);
		JOptionPane pane = new JOptionPane(title + "\n" + version, JOptionPane.INFORMATION_MESSAGE);
		// Pressing OK sets the pane's value, which fires this listener and disposes the dialog.
		pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> dispose());
		setContentPane(pane);
		pack();
		setLocationRelativeTo(getOwner());
	}
}
