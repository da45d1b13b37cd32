/*
 * Lets the user maintain the list of directories stored in the key's dir section. panels() builds
 * a fresh AnalAll model and table each time it runs and places the table in the Patients scroll
 * area. add and del edit _allDirs, replace the dir section with the edited list, write the key,
 * and then call panels() again so the table shows the new list.
 */
package com.prinodex.util;

import com.prinodex.share.Key;
import com.prinodex.share.MDialog;
import com.prinodex.share.S;
import com.prinodex.share.StrList;
import com.prinodex.share.YesOrNoDialog;
import com.prinodex.share.symbol.Symbol;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTable;

/**
 * Edits the "dir" section of the key by adding or removing entries of _patients._allDirs.
 */
public class Mod extends MDialog
{
	PatientTableModel	_patients	;
	JTable		_table	;
	
	public Mod(){
    	super();
		defaultPanel(
			"$app/mod.ini", 
			null, 	//_patients not ready
			new Key(UtilMainFrame._h4wIniFileName)
		);
		panels();
		setModal(true);
		setVisible(true);
    }

	public boolean action1(String cmd){
		
		if (cmd.equals("add")) add();
		else if (cmd.equals("del")) del();
		return true;
	}

	void del(){
		
		int[] 		rows = _table.getSelectedRows();
		StrList		list = _patients._allDirs;
		
		if (rows.length < 1){
			S.err("Err.NoRowsSelected");
			return;
		}
		if (!YesOrNoDialog.ask("$YN.Mod.Delete", false /* not default */)){
			return;
		}
		for (int i = rows.length - 1; i > -1; i--){
			
			//backwards so
			//we don't have
			//to also adjust
			//indices
			list.remove(rows[i]);
		}
		_key.getSection("dir").rep(list);
		_key.write(true);
		panels();		//regenerate
	}

	void panels(){
		
		_patients = new PatientTableModel(_key, PatientTableModel.AnalAll);
		_table = new JTable(_patients);

		int patDir = _patients.patDirRow();

		_res.scroll("Patients", true).setViewportView(_table);
		
		_table.setCellSelectionEnabled(false);          
		_table.setRowSelectionAllowed(true);

		Del.formatTableColumns(_table);
		if (patDir > -1){
			_table.setRowSelectionInterval(patDir, patDir);
		}
	}

	void add(){
		
		// The chooser opens in the parent of the last entry of _dirs.
		String path = 
			S.normalizePathSeparators(
				_patients._dirs[_patients._dirs.length - 1] + "/.."
			);
		JFileChooser fc = new JFileChooser(new File(path));
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setMultiSelectionEnabled(true);
		if (fc.showDialog(this, Symbol.Mod_Add_Button.getText())
			== JFileChooser.APPROVE_OPTION){
			
			File[]	files = fc.getSelectedFiles();
			StrList list = _patients._allDirs;

			for (int i = 0; i < files.length; i++){
				
				// Inserting at size-1 keeps the existing last entry last. For example, [a, b, c]
				// plus x becomes [a, b, x, c], and adding y then gives [a, b, x, y, c]. An empty
				// list takes the new path at index 0.
				list.add(
					Math.max(list.size() - 1, 0),
					files[i].getPath()
				);
			}
			_key.getSection("dir").rep(list);
			_key.write(true);
			
			panels();			//regenerate
		}
	}
}
