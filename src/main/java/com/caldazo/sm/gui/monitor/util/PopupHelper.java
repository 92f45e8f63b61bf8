package com.caldazo.sm.gui.monitor.util;

import com.caldazo.gui.control.CTLabel;

import javax.swing.JPopupMenu;
import javax.swing.border.EmptyBorder;

public final class PopupHelper
{
    private PopupHelper()
    {
    }

    //~ Methods ----------------------------------------------------------------

    /**
     * Adds a title menu item.
     *
     * @param menu The menu
     * @param title The title
     */
    public static void addTitleMenuItem(JPopupMenu menu, String title)
    {
        // Adds a plain label and a separator rather than a menu item, so call this before adding
        // the menu's entries.
        CTLabel titleItem = new CTLabel(title);
        titleItem.setBorder(new EmptyBorder(1, 5, 1, 1));
        menu.add(titleItem);
        menu.addSeparator();
    }
}
