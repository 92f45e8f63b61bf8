package com.caldazo.sm.gui.monitor.sqm.query.treetable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

/**
 * Class to handle the selection of nodes.
 */
class Select implements ActionListener {

    /**
     * Table object's handle
     */
    private ResultTreeTable table = null;

    /**
     * Determine the action to take.
     */
    private boolean select = true;

    /**
     * Creates a new instance of <code>Select</code> with the supplied table.
     * 
     * @param table
     *            to interfact with.
     * @param value
     *            true if <code>SELECT</code>, false if <code>CLEAR</code>
     */
    public Select(ResultTreeTable table, boolean value) {

        this.table = table;
        this.select = value;
    }

    /**
     * Handle the action.
     * 
     * @param event
     *            the menu action.
     */
    public void actionPerformed(ActionEvent event) {

        if (table != null) {
            TreePath[] selectedPaths = table.getTree().getSelectionPaths();

            // getSelectionPaths returns null when nothing is selected.
            if (selectedPaths == null) {
                return;
            }

            int size = selectedPaths.length;
            for (int i = 0; i < size; i++) {
                ResultNode node = (ResultNode) selectedPaths[i]
                        .getLastPathComponent();
                // This sets a fixed state rather than toggling, and in tree mode it cascades to
                // descendants.
                node.setSelected(select);
            }
            // Unlike the click listener, this invalidates before repainting instead of
            // revalidating.
            table.invalidate();
            table.repaint();

        }

    }
}
