/*
 * Shows a modal table of directories read through the shared key file and deletes the ones the
 * user selects. The constructor builds the table from the del.ini description, preselects the row
 * that patDirRow reports, installs close and Escape handlers, then blocks in setVisible until
 * can() hides the dialog. The del command asks for confirmation, removes each selected row's
 * directory and reloads the model. formatTableColumns is static, so Mod and Print reuse the same
 * column widths.
 */
package com.prinodex.util;

import com.prinodex.share.Key;
import com.prinodex.share.NEMDialogBase;
import com.prinodex.share.Res;
import com.prinodex.share.S;
import com.prinodex.share.UIDescription;
import com.prinodex.share.YesOrNoDialog;

import java.awt.BorderLayout;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

/**
 * Modal dialog for deleting the directories behind the selected table rows. The model lists
 * AnalPat rows, Mod lists AnalAll rows and Print AnalData rows.
 */
public class Del extends JDialog implements ActionListener
{
	public Insets getInsets() { return new Insets(0, 0, 0, 0); }

	Res						_res	;
 	/**
 	 * Field initializers run in order, so _key exists before the model that reads it, and the
 	 * model exists before the table that shows it.
 	 */
 	Key						_key	= new Key(UtilMainFrame._h4wIniFileName);
	PatientTableModel		_patients	= new PatientTableModel(_key, PatientTableModel.AnalPat);
	JTable					_table	= new JTable(_patients);

	//-------------------------------------------------------------------------

	public void actionPerformed(ActionEvent e) { actionPerformed(e.getActionCommand()); }

	void can(){ setVisible(false); dispose(); }

	public Del(){
    	super(S.getTopFrame(), true);
		
		panels();
        listeners();
		// The dialog is modal, so this call returns only after can() hides it; panels and
		// listeners must therefore be set up before it.
		setVisible(true);
    }

	void listeners(){

		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){ can(); }
		});

		ActionListener esc = new ActionListener(){
			public void actionPerformed(ActionEvent e){ can(); }
		};

		getRootPane().registerKeyboardAction(
			esc,
			NEMDialogBase._esc,
			JComponent.WHEN_IN_FOCUSED_WINDOW
		);
	}

	public void actionPerformed(String cmd){
		if (cmd.equals("can")) can();
		else if (cmd.equals("del")) del();
	}

	void del(){
		int[] rows = _table.getSelectedRows();

		if (rows.length < 1){

			S.err("Err.NoRowsSelected");
			return;
		}
		
		if (!YesOrNoDialog.ask("$YN.Delete", false /* not default */)){
			return;
		}
		for (int i = 0; i < rows.length; i++){
			//rows[] is sorted but this doesn't matter
			String dir = _patients._goodDir.get(rows[i]);
			S.rmdir(dir, 0);
		}
		// The model is reloaded only after all deletions, so the row indices stay valid for the
		// whole loop and the table then drops the removed directories.
		_patients.refresh();
		_table.repaint();
		_table.revalidate();
	}

	void panels(){

		JPanel	pane = new JPanel(new BorderLayout());
		int		patDir = _patients.patDirRow();

		formatTableColumns(_table);
		_res = new Res(this, new UIDescription(S.getResourceLocator("del.ini")), false);
		_res.layoutAndFocus(pane);
		_res.center();
		_res.scroll("Patients", true).setViewportView(_table);
		
		_table.setCellSelectionEnabled(false);          
		_table.setRowSelectionAllowed(true);
		if (patDir > -1){
			_table.setRowSelectionInterval(patDir, patDir);
		}
		getContentPane().add(pane, "Center");
	}

	static void formatTableColumns(JTable table){
		
		TableColumnModel	model = table.getColumnModel();
		FontMetrics			fm = table.getFontMetrics(table.getFont());
		
		// Widths come from the table font, so column 0 is as wide as ten 'M' characters and column
		// 1 as fifteen; the table must have at least six columns.
		model.getColumn(0).setPreferredWidth(fm.stringWidth(S.strSet('M', 10)));
		model.getColumn(1).setPreferredWidth(fm.stringWidth(S.strSet('M', 15)));
		model.getColumn(2).setPreferredWidth(fm.stringWidth(S.strSet('M', 10)));
		model.getColumn(3).setPreferredWidth(fm.stringWidth(S.strSet('M', 10)));
		model.getColumn(4).setPreferredWidth(fm.stringWidth("9999-99-99 99:99"));
		model.getColumn(5).setPreferredWidth(fm.stringWidth("9999-99-99 99:99"));
	}
}
