/*
 * Gives a table scroll pane a border of an outer empty padding around a small bevel; the
 * one-argument constructor pads 3 pixels above and below only, while the five-argument one takes
 * all four padding widths from the caller.
 */
package com.caldazo.sm.gui.monitor.util;

import com.caldazo.gui.border.CTSmallBevelBorder;
import com.caldazo.gui.form.CTTableScrollPane;

import java.awt.Component;

import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class ScrollPane extends CTTableScrollPane
{
    /**
     * Construct ScrollPane.
     *
     * @param view component
     */
    public ScrollPane(Component view)
    {
        super(view);

        EmptyBorder emptyBorder = new EmptyBorder(3, 0, 3, 0);
        // The empty border is passed first, so it is the outer part and the padding sits outside
        // the bevel rather than between the bevel and the view.
        CompoundBorder cp = new CompoundBorder(emptyBorder, new CTSmallBevelBorder(1, 2));
        setBorder(cp);
    }

    public ScrollPane(Component view,int n,int e,int s,int w)
    {
        super(view);
        // The four numbers go to EmptyBorder in its order of top, left, bottom, right.
        EmptyBorder emptyBorder = new EmptyBorder(n,e,s,w);
        CompoundBorder cp = new CompoundBorder(emptyBorder, new CTSmallBevelBorder(1, 2));
        setBorder(cp);
    }
}
