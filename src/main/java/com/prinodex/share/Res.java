package com.prinodex.share;

import com.prinodex.share.symbol.Symbol;

import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The controls of a view, made for an owner window; buttons send their name as action command
 * to the owner.
 */
public class Res
{
	final Window					_owner;
	final UIDescription				_ui;
	final Map<String, String[]>		_spec	= new LinkedHashMap<String, String[]>();
	final Map<String, JComponent>	_ctl	= new LinkedHashMap<String, JComponent>();

	/** Text controls are made read-only when readOnly. */
	public Res(Window owner, UIDescription ui, boolean readOnly){
		_owner = owner;
		_ui = ui;
		for (String line : ui._controls){
			String name = line.substring(0, line.indexOf('=')).trim();
			String[] p = line.substring(line.indexOf('=') + 1).split(",");
			for (int i = 0; i < p.length; i++) p[i] = p[i].trim();
			JComponent c;
			if (p[0].equals("label")) c = new JLabel(p[5].equals("-") ? "" : S.ifAnd(p[5]));
			else if (p[0].equals("text")) c = new JTextField();
			else if (p[0].equals("combo")) c = new JComboBox<Object>();
			else if (p[0].equals("scroll")) c = new JScrollPane();
			else {
				JButton b = new JButton(S.ifAnd(p[5]));
				b.setMnemonic(Sect._and);
				b.setActionCommand(name);
				b.addActionListener((ActionListener)owner);
				c = b;
			}
			if (c instanceof JTextField) ((JTextField)c).setEditable(!readOnly);
			else c.setToolTipText(S.help(p[5]));
			_spec.put(name, p);
			_ctl.put(name, c);
		}
	}

	public void layoutAndFocus(JPanel panel){
		panel.setLayout(new Grid(_ui._w, _ui._h));
		for (String name : _ctl.keySet()){
			String[] p = _spec.get(name);
			panel.add(p[1] + "," + p[2] + "," + p[3] + "," + p[4], _ctl.get(name));
		}
		for (JComponent c : _ctl.values()){
			if (c instanceof JTextField || c instanceof JButton){
				c.requestFocusInWindow();
				break;
			}
		}
	}

	public void center(){ S.centerWinRowCol(_owner, _ui._h, _ui._w); }

	public JScrollPane scroll(String name, boolean border){
		JScrollPane s = (JScrollPane)_ctl.get(name);
		if (!border) s.setBorder(null);
		return s;
	}

	public JTextField findTextControl(String name){ return (JTextField)_ctl.get(name); }
	public JComboBox findComboBoxControl(String name){ return (JComboBox)_ctl.get(name); }
	public JButton findButtonControl(String name){ return (JButton)_ctl.get(name); }
	public JLabel findLabelControl(String name){ return (JLabel)_ctl.get(name); }

	/** Sets the text control's value and returns it, null when the view has no such control. */
	public JTextField text(String name, String value, boolean focus){
		JTextField t = findTextControl(name);
		if (t != null){
			t.setText(value);
			if (focus) t.requestFocusInWindow();
		}
		return t;
	}

	//-------------------------------------------------------------------------

	/** Fills the text controls that hold a field from key. */
	public void keyRead(Key key){
		for (String name : _ctl.keySet()){
			String[] f = field(name);
			if (f != null) findTextControl(name).setText(key.getSection(f[0]).fieldValue(f[1]));
		}
	}

	/** Writes the text controls that hold a field into key. */
	public void keyWrite(Key key){
		for (String name : _ctl.keySet()){
			String[] f = field(name);
			if (f != null) key.getSection(f[0]).setField(f[1], findTextControl(name).getText().trim());
		}
	}

	String[] field(String name){
		String[] p = _spec.get(name);
		return p[0].equals("text") && p[5].contains("/") ? p[5].split("/") : null;
	}

	/** False, told and focused on the first text whose whole number is out of its bounds. */
	public boolean valid(){
		for (String name : _ctl.keySet()){
			String[] p = _spec.get(name);
			if (p[0].equals("text") && p.length > 6){
				String[] r = p[6].split("-");
				String v = findTextControl(name).getText().trim();
				if (!v.matches("\\d{1,9}") || S.atoi(v) < S.atoi(r[0]) || S.atoi(v) > S.atoi(r[1])){
					S.err(Symbol.ensureSymbol("Err.Range").getText() + p[6]);
					findTextControl(name).requestFocusInWindow();
					return false;
				}
			}
		}
		return true;
	}
}
