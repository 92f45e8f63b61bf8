package com.caldazo.sm.gui.monitor.sqm.query.treetable;

import com.caldazo.gui.control.CTIcon;

import javax.swing.Icon;

/**
 * Table node for a category in the tree structure. This should contain a set of
 * KQIs as its children nodes. As such the KQI nodes would contain a KQI
 * entity.
 */
public class CategoryNode extends ResultNode {

    /**
     * Creates a new instance of <code>CategoryNode</code> with the supplied
     * object.
     * 
     * @param name
     *            of the category.
     */
    public CategoryNode(String name) {

        // The category name becomes the node name, which is used for sorting and display.
        super(name);

    }

    /**
     * Put any operations for the icon to be associated with this node here. In
     * this case the KQI category icon is returned.
     * 
     * @return the icon associated with the node.
     */
    public Icon getIcon() {

        return CTIcon.getIcon("icon.kqiCategory");

    }
}
