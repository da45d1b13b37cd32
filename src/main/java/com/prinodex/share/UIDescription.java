package com.prinodex.share;

import java.util.ArrayList;
import java.util.List;

/**
 * A view: its size in grid units ("[view] size = w, h") and its controls ("[controls]", a line
 * each: "name = type, x, y, w, h, arg[, min-max]"). The type is label, text, combo, button or
 * scroll; arg is the label's id in ids.ini for labels and buttons, and for text the field it
 * holds ("Section/Field", or "-"); min-max bounds a whole number in a text.
 */
public class UIDescription
{
	int					_w, _h;
	final List<String>	_controls	= new ArrayList<String>();

	/** The view file at locator; "$app/" names the views folder. */
	public UIDescription(String locator){
		if (locator.startsWith("$app/")) locator = S.getUIResource(locator.substring(5));
		Key key = new Key(locator, Key.KST.Kfatal);
		String[] size = key.getSection("view").fieldValue("size").split(",");
		_w = S.atoi(size[0]);
		_h = S.atoi(size[size.length - 1]);
		for (String line : key.getSection("controls").getLines()){
			if (line.indexOf('=') > 0) _controls.add(line);
		}
	}

	UIDescription(int w, int h, String... controls){
		_w = w;
		_h = h;
		for (String c : controls) _controls.add(c);
	}

	/** A message and the buttons OK and Cancel. */
	public static UIDescription standardOKCancel(){
		return new UIDescription(40, 4,
			"msg = label, 1, 0.5, 38, 1, -",
			"ok = button, 8, 2, 11, 1.3, Button.OK",
			"can = button, 21, 2, 11, 1.3, Button.Cancel");
	}
}
