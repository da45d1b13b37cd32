package com.prinodex.share;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A dialog laid out from a view, its text fields read from and written to _key. OK is valid()
 * then save(), Cancel is shutdown(), other buttons go to action1.
 */
public class MDialog extends JDialog implements ActionListener
{
	protected Res	_res;
	protected Key	_key;

	public MDialog(){ super(S.getTopFrame()); }

	public void defaultPanel(String view){ defaultPanel(view, null, null); }

	/** Lays out the view; tableData, when given, is shown in its scroll control. */
	public void defaultPanel(String view, TableModel tableData, Key key){
		JPanel pane = new JPanel();
		_key = key;
		init();
		_res = new Res(this, new UIDescription(view), false);
		if (_key != null) _res.keyRead(_key);
		for (JComponent c : _res._ctl.values()){
			if (c instanceof JScrollPane && tableData != null){
				((JScrollPane)c).setViewportView(new JTable(tableData));
			}
		}
		_res.layoutAndFocus(pane);
		_res.center();
		getContentPane().add(pane, "Center");
	}

	/** Closing the window and Escape cancel. */
	public void init(){
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){ shutdown(); }
		});
		getRootPane().registerKeyboardAction(e -> shutdown(), NEMDialogBase._esc,
			JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	public void actionPerformed(ActionEvent e){
		String cmd = e.getActionCommand();
		if (cmd.equals("ok")){
			if (valid()) save();
		}
		else if (cmd.equals("can")) shutdown();
		else action1(cmd);
	}

	public boolean valid(){ return _res.valid(); }

	/** Writes the fields into _key and the file. */
	public void save(){
		if (_key != null){
			_res.keyWrite(_key);
			_key.write();
		}
	}

	public void shutdown(){
		setVisible(false);
		dispose();
	}

	/** Other buttons: none here. */
	public boolean action1(String cmd){ return false; }
}
