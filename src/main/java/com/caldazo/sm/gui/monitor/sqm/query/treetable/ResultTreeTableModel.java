package com.caldazo.sm.gui.monitor.sqm.query.treetable;

import com.caldazo.sm.gui.monitor.treetable.TreeTableEntityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Model for the result tree table. All of its columns are sortable.
 */
public class ResultTreeTableModel extends TreeTableEntityModel {

    /**
     * Creates a new instance of <code>ResultTreeTableModel</code> with the
     * supplied details.
     * 
     * @param root
     *            node of the tree table
     * @param description
     *            of the data this table represents.
     */
    public ResultTreeTableModel(Object root, String[] description) {

        super(root, description);
    }

    /**
     * Return the class name that defines the overall column. This is required
     * for the sorting that happens on the column headings.
     * 
     * @param index
     *            column index being requested.
     * @return Class associated.
     */
    public Class getColumnClass(int index) {

        // Only the tree column reports the parent's class; every other column is reported as
        // Object.
        Class result = Object.class;
        switch (index) {
            case 0:
                result = super.getColumnClass(index);
                break;
        }
        return result;
    }

    /**
     * Determine if the column in question is sortable. This is the interface
     * that the table is looking for and will then drive the sort.
     * 
     * @param col
     *            index.
     * @return true if sortable false if not.
     */
    public boolean isSortable(int col) {

        return true;
    }

    /**
     * Get the selected data from the tree data. This will discount any
     * Component data and just return the list containing instances of
     * KQIEntity objects.
     * 
     * @return a list of results to query.
     */
    public List getSelectedNodes() {

        // initial declarations.
        List result = new ArrayList();
        // This assumes a fixed depth of root, then categories, then KQIs; any other child type
        // throws ClassCastException.
        ResultNode node = (ResultNode) root;
        int count = node.getChildCount();

        // for each possible category
        for (int categoryIdx = 0; categoryIdx < count; categoryIdx++) {

            CategoryNode cat = (CategoryNode) node.getChildAt(categoryIdx);
            int size = cat.getChildCount();

            // for each kqi within the category
            for (int index = 0; index < size; index++) {
                KQINode tmp = (KQINode) cat.getChildAt(index);

                // add to the list if selected.
                if (tmp.isSelected()) {
                    // Only checked KQI nodes count; a checked category whose children are
                    // unchecked, as in simple mode, adds nothing.
                    result.add(tmp.getKQIEntity());
                }
            }
        }
        return result;
    }

}
