package com.prinodex.share;

import javax.swing.JFrame;

/** The main window of a program of the suite; closing it is left to its window listeners. */
public class NEMMainFrame extends JFrame
{
	public NEMMainFrame(){ this(""); }

	public NEMMainFrame(String title){
		super(title);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}
}
