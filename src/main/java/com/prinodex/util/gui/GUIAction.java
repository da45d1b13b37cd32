/*
 * Abstract Swing action whose constructor sets only its display name; subclasses supply the click
 * handling.
 */
package com.prinodex.util.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class GUIAction
    extends AbstractAction
    {

public GUIAction(String name)
    {
    super();
    // Buttons and menus built from this action show this name as their label.
    putValue(Action.NAME, name);
    }

public abstract void actionPerformed(ActionEvent e);

    } // end of class GUIAction
