package com.caldazo.sm.gui.monitor.sqm.query.treetable;

import com.caldazo.gui.control.tree.checkbox.CTCheckNode;
import com.caldazo.sm.gui.monitor.treetable.MonitorTreeTable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Tree table to display the Category, KQI and Component results.
 */
public class ResultTreeTable extends MonitorTreeTable {

    /**
     * Creates a new instance of <code>ResultTreeTable</code> with the supplied
     * model.
     * 
     * @param model
     *            to use.
     */
    public ResultTreeTable(ResultTreeTableModel model) {

        super(model);
        // A fixed height of 25 gives room for the check box renderer.
        setRowHeight(25);

        // want to use a check tree.
        tree.setCellRenderer(new CTTreeTableCheckRenderer());
        // This handles checking; the listener added next handles the right-click popup.
        addMouseListener(new NodeSelectionListener(tree, this));

        // popup menu to select or clear the selected nodes.
        addMouseListener(new ResultTreeTableListener(this));

    }

    /**
     * Handle the selection of nodes for the check.
     */
    class NodeSelectionListener extends MouseAdapter {

        /**
         * Tree to interact with
         */
        JTree tree;

        /**
         * Table object.
         */
        ResultTreeTable table;

        /**
         * Creates a new instance of <code>NodeSelectionListener</code> with the
         * supplied params.
         * 
         * @param tree
         *            to use.
         * @param table
         *            model to use.
         */
        NodeSelectionListener(JTree tree, ResultTreeTable table) {

            this.tree = tree;
            this.table = table;
        }

        /**
         * Do the select rows interaction.
         * 
         * @param e
         *            mouse event.
         */
        public void mouseClicked(MouseEvent e) {

            int x = e.getX();
            int y = e.getY();
            // getRowForLocation returns -1 away from a row, and getPathForRow then gives null, so
            // such clicks are ignored.
            int row = tree.getRowForLocation(x, y);
            TreePath path = tree.getPathForRow(row);

            if (path != null) {
                CTCheckNode node = (CTCheckNode) path.getLastPathComponent();
                // Each click flips the node's checked state; in tree mode this also flips all of
                // its descendants.
                boolean isSelected = !(node.isSelected());
                node.setSelected(isSelected);
                table.revalidate();
                table.repaint();

                // In tree mode checking a node expands it and unchecking collapses it, so the
                // cascaded state can be seen.
                if (!ResultNode.isSimpleSelectionMode()) {
                    if (isSelected) {
                        tree.expandPath(path);
                    } else {
                        tree.collapsePath(path);

                    }
                }
            }
        }
    }

}
