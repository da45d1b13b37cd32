/*
 * Places each component at fractional grid units: addLayoutComponent parses its "x, y, w, h"
 * constraint into four floats kept per component, and layoutContainer multiplies them by the
 * pixels per unit of the container's inner area. Components added without a constraint keep their
 * bounds. The sizes the layout reports come from the grid size alone.
 */
package com.prinodex.share;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays components out on a grid of w by h units stretched over the container; a component's
 * constraint is "x, y, w, h" in those units.
 */
public class Grid implements LayoutManager2
{
	final float						_w, _h;
	final Map<Component, float[]>	_at	= new HashMap<Component, float[]>();

	public Grid(float w, float h){
		_w = w;
		_h = h;
	}

	public void addLayoutComponent(String name, Component c){
		String[] p = name.split(",");
		float[] at = new float[4];
		// The constraint needs four comma-separated numbers: fewer throws
		// ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
		for (int i = 0; i < 4; i++) at[i] = Float.parseFloat(p[i].trim());
		_at.put(c, at);
	}

	public void addLayoutComponent(Component c, Object constraints){ addLayoutComponent((String)constraints, c); }
	public void removeLayoutComponent(Component c){ _at.remove(c); }

	public void layoutContainer(Container parent){
		Insets in = parent.getInsets();
		// Pixels per unit: for example, a 40-unit grid in a 376-pixel inner width gives 9.4.
		float uw = (parent.getWidth() - in.left - in.right) / _w;
		float uh = (parent.getHeight() - in.top - in.bottom) / _h;
		for (Component c : parent.getComponents()){
			float[] at = _at.get(c);
			if (at != null){
				// Position and size are rounded separately, so adjoining components may overlap or
				// leave a one-pixel gap.
				c.setBounds(in.left + Math.round(at[0] * uw), in.top + Math.round(at[1] * uh),
					Math.round(at[2] * uw), Math.round(at[3] * uh));
			}
		}
	}

	/** Nine pixels a unit across and twenty-four down. */
	public Dimension preferredLayoutSize(Container parent){ return new Dimension(Math.round(_w * 9), Math.round(_h * 24)); }
	public Dimension minimumLayoutSize(Container parent){ return preferredLayoutSize(parent); }
	public Dimension maximumLayoutSize(Container parent){ return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE); }
	public float getLayoutAlignmentX(Container parent){ return 0.5F; }
	public float getLayoutAlignmentY(Container parent){ return 0.5F; }
	public void invalidateLayout(Container parent){ }
}
