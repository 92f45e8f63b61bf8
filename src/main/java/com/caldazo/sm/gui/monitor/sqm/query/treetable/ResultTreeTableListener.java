package com.caldazo.sm.gui.monitor.sqm.query.treetable;

import com.caldazo.sm.gui.monitor.sqm.bundle.SQMBundle;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Listener to listen to events on the result tree table.
 */

public class ResultTreeTableListener extends MouseAdapter {

    /**
     * Tree table object's handle.
     */
    private ResultTreeTable table = null;

    /**
     * Initialise a new instance of the <code>ResultTreeTableListener</code>
     * who's only duty at the moment is to handle mouse interactions.
     * 
     * @param table
     *            to listen to.
     */
    public ResultTreeTableListener(ResultTreeTable table) {

        this.table = table;

    }

    /**
     * Handle a mouse press on the table.
     * 
     * @param event
     *            to determine the location.
     */
    public void mousePressed(MouseEvent event) {

        // listen to the mouse clicks
        if (table != null) {

            // dont do anything with no row selected
            int index = table.getSelectedRow();
            // The popup is only offered while a table row is selected.
            if (index > -1) {
                // Only right presses are handled; left clicks are left to the check listener.
                if (SwingUtilities.isRightMouseButton(event)) {
                    handleRightClick(event);
                }
            }
        }
    }

    /**
     * Handle the right click and present the menu item.
     * 
     * @param event
     *            to respond to.
     */
    private void handleRightClick(MouseEvent event) {

        // check selection is valid.
        TreePath path = table.getTree().getSelectionPath();
        // The menu acts on the tree selection paths, which can differ from the table row checked
        // above.
        if (path != null) {
            JPopupMenu popup = new JPopupMenu();
            JMenuItem select = new JMenuItem(SQMBundle
                    .getString("action.table.select"));
            JMenuItem clear = new JMenuItem(SQMBundle
                    .getString("action.table.clear"));

            // Both items act on all the selected paths when chosen, not only on the clicked row.
            select.addActionListener(new Select(this.table, true));
            clear.addActionListener(new Select(this.table, false));

            popup.add(select);
            popup.add(clear);

            // The menu is shown at the press point, in table coordinates.
            popup.show(table, event.getX(), event.getY());
        }
    }

}
