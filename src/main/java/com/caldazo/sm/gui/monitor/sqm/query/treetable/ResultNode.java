package com.caldazo.sm.gui.monitor.sqm.query.treetable;

import com.caldazo.gui.control.tree.checkbox.CTCheckNode;
import com.caldazo.sm.gui.monitor.treetable.TableEntityNode;

import java.util.Iterator;

/**
 * Table Node representing the results query returned from a query. The
 * appropriate interfaces must be implemented if the results are to supported
 * sorting and selection.
 */
public abstract class ResultNode extends TableEntityNode implements Comparable,
        CTCheckNode {

    /**
     * Name representing the node
     */
    protected String name = null;

    /**
     * Determine if this object is selected.
     */
    protected boolean isSelected = false;

    /**
     * Determine if selection is done simply or as a tree.
     */
    private static boolean isSimpleMode = false;

    /**
     * Creates a new instance of <code>ResultNode</code> with the name supplied.
     * 
     * @param name
     *            of the node.
     */
    public ResultNode(String name) {

        this.name = name;
    }

    /**
     * Compare the name to lexically order the data. This is how the sort will
     * reference the method.
     * 
     * @param value
     *            to be used for comparison.
     * @return result of the comparison
     * @see Comparable#compareTo(Object)
     */
    public int compareTo(Object value) {

        ResultNode tmp = (ResultNode) value;
        // Sorts by name with case-sensitive String order; a null name, or an argument that is not
        // a ResultNode, throws.
        return this.name.compareTo(tmp.name);
    }

    /**
     * Get the object for the column.
     * 
     * @param col
     *            column index.
     * @return object to display.
     */
    public Object getValueAt(int col) {

        Object value = null;

        switch (col) {

        // node
            case 0:
                // Only the node column has a value at this level; subclasses add the others.
                value = this;
                break;
        }
        return value;

    }

    /**
     * Return the name of the node for the toString method.
     * 
     * @return name.
     */
    public String toString() {

        return name;
    }

    /**
     * Set the <code>SELECT</code> state of all children under this tree node.
     * 
     * @param isSelected
     *            state.
     */
    public void setSelected(boolean isSelected) {

        // set selected object
        this.isSelected = isSelected;

        // Walk down the children
        if ((children != null) && (!isSimpleSelectionMode())) {
            // In tree mode the new state spreads recursively to every descendant, so all children
            // must be ResultNodes.
            Iterator iterator = children.iterator();
            while (iterator.hasNext()) {
                ResultNode node = (ResultNode) iterator.next();
                node.setSelected(isSelected);
            }
        }

    }

    /**
     * If this is set to false then selecting and deselecting result nodes will
     * act on all nodes that are a child of this node. If true them the
     * selection will act on this object alone.
     * 
     * @param state
     *            to be used.
     */
    public static void setIsSimpleSelectionMode(boolean state) {

        // This flag is static, so it changes the selection behaviour of every result node in every
        // table at once.
        isSimpleMode = state;
    }

    /**
     * Realise the selection mode.
     * 
     * @return true if simple mode, false if normal.
     */
    public static boolean isSimpleSelectionMode() {

        return isSimpleMode;
    }

    /**
     * Check if node selected.
     * 
     * @return true if selected false if not.
     */
    public boolean isSelected() {

        return isSelected;
    }

}
