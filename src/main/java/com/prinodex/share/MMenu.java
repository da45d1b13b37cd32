package com.prinodex.share;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/** The menu bar: File with About and Exit; each item's action command is its id. */
public class MMenu extends JMenuBar
{
	public MMenu(ActionListener listener){
		JMenu file = new JMenu(S.ifAnd("menu.file"));
		file.setMnemonic(Sect._and);
		for (String id : new String[]{"menu.file.about", "menu.file.exit"}){
			JMenuItem item = new JMenuItem(S.ifAnd(id), Sect._and);
			item.setActionCommand(id);
			item.addActionListener(listener);
			file.add(item);
		}
		add(file);
	}
}
