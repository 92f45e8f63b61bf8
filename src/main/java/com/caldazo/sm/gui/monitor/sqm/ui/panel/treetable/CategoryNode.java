/*
 * Groups KQI nodes under one category: shows the category icon and keys each child by its KQI
 * entity's entity key, so children must be KQINode instances.
 */
package com.caldazo.sm.gui.monitor.sqm.ui.panel.treetable;

import com.caldazo.gui.control.CTIcon;

import javax.swing.Icon;

public class CategoryNode extends SQMNode {
    public CategoryNode(String name) {
        super(name);
    }

    public Icon getIcon() {
        return CTIcon.getIcon("icon.kqiCategory");
    }

    public Object getChildKey(Object node) {
        return ((KQINode) node).getKQIEntity().getEntityKey();
    }
}
