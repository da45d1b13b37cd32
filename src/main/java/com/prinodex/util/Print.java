/*
 * Lists report data directories and runs the external repgen.exe over the selected rows, either to
 * print them or to preview them. Before each run, the row's directory is written as patDir into
 * the key's current section. Printing opens the modal Progress dialog, whose thread starts a Step
 * thread. Step walks the selected rows, counts down so the user can cancel, and runs repgen. It
 * then marks each row in _printed so the renderer shows it in blue, restores the earlier patDir,
 * and sets _quit so that Progress closes.
 */
package com.prinodex.util;

import com.prinodex.share.ButtonPanelUtility;
import com.prinodex.share.Key;
import com.prinodex.share.NEMDialogBase;
import com.prinodex.share.Nms;
import com.prinodex.share.Res;
import com.prinodex.share.S;
import com.prinodex.share.Sect;
import com.prinodex.share.UIDescription;
import com.prinodex.share.symbol.Symbol;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

public class Print extends JDialog implements ActionListener
{
	public Insets getInsets() { return new Insets(0, 0, 0, 0); }

	Res						_res	;
 	Key						_key	= new Key(UtilMainFrame._h4wIniFileName);
	PatientTableModel		_patients	= new PatientTableModel(_key, PatientTableModel.AnalData);
	JTable					_table	= new JTable(_patients);
	/**
	 * Indexed by model row, a true entry turns that row's last column blue; the array has one slot
	 * more than the row count at construction.
	 */
	boolean[]				_printed	= new boolean[_patients.getRowCount() + 1];
	/**
	 * When this is true, Step passes -noprint to repgen, and for a single selected row it calls
	 * view() instead of marking the row printed.
	 */
	boolean					_review		;

	//-------------------------------------------------------------------------

	public void actionPerformed(ActionEvent e)
	{ actionPerformed(e.getActionCommand()); }

	void can(){ setVisible(false); dispose(); }

	public Print(){
    	super(S.getTopFrame(), true);
		
		panels();
        listeners();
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
		else if (cmd.equals("print")) print1();
		else if (cmd.equals("view")) view();
	}
	
	int print1(){
		int[] rows = _table.getSelectedRows();

		if (rows.length < 1){

			S.err("Err.NoRowsSelected");
		}
		else{
			// Progress is modal, so this blocks until the worker finishes or the user cancels.
			new Progress(Symbol.Print_Printing.getText());
		}
		return 0;
	}

	void view(){
		int[] rows = _table.getSelectedRows();
		Sect sect = _key.getSection("current");
		String cmd, opt, dir;
		
		if (Nms.acrobat("", 2) != 0) return;
		if (rows.length < 1){

			S.err("Err.NoRowsSelected");
		}
		else{
			for (int i = 0; i < rows.length; i++){
				//rows[] is sorted but this doesn't matter
				int row = rows[i];

				// The trailing slash lets out_01.cmd be appended to form a path inside the
				// directory.
				dir = S.normalizePathSeparators(_patients._goodDir.get(row) + "/");
				cmd = dir + "out_01.cmd";
				// The quotes keep a path that contains spaces as a single argument for jview.
				opt = " -file \"" + cmd + "\"";
				
				sect.setField("patDir", dir);
				_key.write();

				// The viewer starts only when repgen exits with 0 and out_01.cmd exists in the
				// directory.
				if (S.exec(S.dirWork() + "/repgen.exe", true, "-noprint") == 0
				&& S.isFile(cmd)){

					S.jexec("jview", false, opt);
				}
			}
		}
	}

	void panels(){

		JPanel	pane = new JPanel(new BorderLayout());
		int		patDir = _patients.patDirRow();

		_res = new Res(this, new UIDescription(S.getResourceLocator("print.ini")), false);
		_res.layoutAndFocus(pane);
		_res.center();
		_res.scroll("Patients", true).setViewportView(_table);
		
		_table.setCellSelectionEnabled(false);          
		_table.setRowSelectionAllowed(true);
		Del.formatTableColumns(_table);

		if (patDir > -1){
			_table.setRowSelectionInterval(patDir, patDir);
		}

		TableColumnModel model = _table.getColumnModel();
	
		// printed rows are shown in blue
		DefaultTableCellRenderer colorRenderer = new DefaultTableCellRenderer(){
			
			public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column
			) {
				setForeground(
					_printed[row]
					? Color.blue
					: table.getForeground()
				);
				return super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column
				);
			}
		};

		// Only the last column gets the color renderer, so the other cells of a printed row keep
		// the default color.
		model.getColumn(_patients.getColumnCount() - 1)
			.setCellRenderer(colorRenderer);

		getContentPane().add(pane, "Center");
	}
	//-------------------------------------------------------------------------
	//-------------------------------------------------------------------------
	//-------------------------------------------------------------------------
	//-------------------------------------------------------------------------
	class Progress extends JDialog implements Runnable, ActionListener
	{
        /**
         * This flag is read and written from the Swing thread, the Progress thread and the Step
         * thread, which is why it is volatile. Once it is true, the countdown stops and run()
         * closes the dialog.
         */
        volatile boolean	_quit;

		JLabel		_msg	;
		JButton		_but	;
		
		//---------------------------------------------------------------------
		
		public void text(String buf){ _msg.setText(buf); } 

        public Progress(String msg){
			
			super(S.getTopFrame(), msg, true);

			UIDescription uid	= UIDescription.standardOKCancel();
			JPanel		pane	= new JPanel(new BorderLayout());
			Res res		= new Res(this, uid, false);
													
			_but = res.findButtonControl("can");
			_msg = res.findLabelControl("msg");

			res.layoutAndFocus(pane);
			res.center();

			getContentPane().add(pane, "Center");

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
			// The worker must start before setVisible, because on this modal dialog
			// setVisible(true) blocks until run() hides it.
			new Thread(this).start();
			setVisible(true);
        }

		public void actionPerformed(ActionEvent evt){
			if (evt.getActionCommand().equals("can")) can();
		}
        
		public void can(){
			_quit = true;
			// Setting _quit is all that cancel does to the worker; Step checks the flag only in
			// stepOne's countdown.
			_but.setEnabled(false);		//can't press twice
			text(ButtonPanelUtility.TextCan.getText());
		}

		public void run(){
			new Step(this);
			// Polls every 500 ms until can() or Step sets _quit, then closes the dialog, which
			// lets the Progress constructor and print1 return.
			while (!_quit) {
				try { Thread.sleep(500); } catch (Exception e){ S.debug(e.toString()); }
			}
			setVisible(false);
			dispose();
        }
	}
	//-------------------------------------------------------------------------
	//-------------------------------------------------------------------------
	//-------------------------------------------------------------------------
	class Step extends Thread{

		Progress	_progress;
		/**
		 * This value is fixed when Step is built, so a later change to _review does not affect a
		 * run already in progress.
		 */
		String	_options = _review ? "-noprint" : "";

		public Step(Progress progress){
			 _progress = progress;
			 start();    	
		}
		public void run(){

			// The current patDir is saved so it can be put back after the loop, even when a cancel
			// or a failure breaks out of the loop early.
			String patDir = _key.getSection("current").fieldValue("patDir");
			int[] rows = _table.getSelectedRows();
			Sect sect = _key.getSection("current");

			for (int i = 0; i < rows.length; i++){
				//rows[] is sorted but this doesn't matter
				int row = rows[i];

				String dir = _patients._goodDir.get(row);

				sect.setField("patDir", dir);
				_key.write();

				// A cancel or a nonzero exit from repgen stops all remaining rows.
				if (!stepOne(dir)) break;

				if (_review && rows.length == 1){
					view();
				}
				else{
					_printed[row] = true;
					// The table changes go through invokeLater so they run on the event dispatch
					// thread rather than on this worker.
					SwingUtilities.invokeLater(new Runnable(){
						public void run(){ _table.removeRowSelectionInterval(row, row); _table.repaint(); }
					});
				}
			}
			sect.setField("patDir", patDir);
			_key.write();
			_progress._quit = true;
		}

		boolean stepOne(String patDir){

			// countdown gives the user a chance to cancel
			for (int i = 0; i < 3 && !_progress._quit; i++){
			
				_progress.text(patDir + " (" + (3 - i) + ")");

				try { sleep(1000); } catch (Exception e){ S.debug(e.toString()); }
			}
			if (_progress._quit) return false;

			if (S.exec(S.dirWork() + "/repgen.exe", true, _options) != 0){
				
				return false;
			}
			return true;
		}
	}
}
