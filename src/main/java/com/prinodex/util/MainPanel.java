/*
 * Builds the main window panel, with a menu bar on top and a grid of five large buttons, each of
 * which opens one maintenance dialog. The button commands live in _butCmd and are reached through
 * the But index constants. Menu and button actions both arrive in actionPerformed, which matches
 * the command string and constructs the matching dialog. The constructor records itself in _last.
 */
package com.prinodex.util;

import com.prinodex.share.AboutDialog;
import com.prinodex.share.Grid;
import com.prinodex.share.MMenu;
import com.prinodex.share.S;
import com.prinodex.share.Sect;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class MainPanel extends JPanel implements ActionListener
{
	/**
	 * Holds the most recently constructed MainPanel.
	 */
	static MainPanel	_last;

	/**
	 * These are indices into both _butCmd and _but, so they must follow the order of _butCmd.
	 */
	static final int ButInit		= 0;
	static final int ButDel			= 1;
	static final int ButMod			= 2;
	static final int ButPrn			= 3;
	static final int ButUpd			= 4;
	/**
	 * This is the prefix for resource keys; for example, the del button's label and tooltip are
	 * both looked up under Main.Control.del.
	 */
	static final String Main = "Main.Control.";

	String[] _butCmd = {
		"init",
		"del",
		"mod",
		"print",
		"upd",
	};
	
    JButton[]			_but 		= new JButton[_butCmd.length];

    MainPanel(Container parent){
    	super();
    	_last = this;
		setLayout(new BorderLayout());
		add(new MMenu(this), "North");
		add(center(), "Center");
    }
    
    public void actionPerformed(ActionEvent evt){

    	String cmd = evt.getActionCommand();
    	
		// Menu commands are checked first. Button commands are matched against the _butCmd keys.
		if (cmd.equals("menu.file.exit")) S.saveAndExit();
        else if (cmd.equals("menu.file.about"))
		{
        	new AboutDialog(
				UtilMainFrame.Title,
				UtilMainFrame.Version
			).setVisible(true);
		}
		else if (cmd.equals(_butCmd[ButInit])){
			
			// Each branch constructs a dialog; Del, Mod and Print show themselves modally in their
			// constructors, so for those this call blocks until the dialog closes.
			new SettingsDialog();
		}
		else if (cmd.equals(_butCmd[ButDel])){
			
			new Del();
		}
		else if (cmd.equals(_butCmd[ButUpd])){
			
			new Upd();
		}
		else if (cmd.equals(_butCmd[ButMod])){
			
			new Mod();
		}
		else if (cmd.equals(_butCmd[ButPrn])){
			
			new Print();
		}         
	}

	void buttons(){
		
    	Font font = new Font("helvetica", Font.BOLD, 20);
    	
    	for (int i = 0; i < _but.length; i++){
        	
			// _but is filled only here, so center() must call buttons() before it adds any button.
			JButton b = _but[i] = new JButton(S.ifAnd(Main + _butCmd[i]));
			
			b.setFont(font);
			b.addActionListener(this);
			b.setRequestFocusEnabled(false);
			b.setActionCommand(_butCmd[i]);
			b.setToolTipText(S.help(Main + _butCmd[i]));
			b.setMnemonic(Sect._and);
		}
	}

	JPanel center(){
		
		JPanel panel = new JPanel(false);

		buttons();

		panel.setLayout(new Grid(100F, 100F));
		// Buttons are added in the order init, print, del, mod, upd rather than in index order,
		// and the second number in each constraint rises by 20.
		panel.add("5,  2, 91, 17", _but[ButInit]);
		panel.add("5, 22, 91, 17", _but[ButPrn]);
		panel.add("5, 42, 91, 17", _but[ButDel]);
		panel.add("5, 62, 91, 17", _but[ButMod]);
		panel.add("5, 82, 91, 17", _but[ButUpd]);

		return panel;
	}
}
