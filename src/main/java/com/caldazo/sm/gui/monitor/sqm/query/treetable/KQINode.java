package com.caldazo.sm.gui.monitor.sqm.query.treetable;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.sm.gui.monitor.sqm.entity.KQIEntity;

import javax.swing.Icon;

/**
 * KQI table node. It contain the name of the KQI it represents and the rest of
 * the properties in the node will support this.
 */
public class KQINode extends ResultNode {

    /**
     * KQI entity backing. This expected to be no more than an abstract
     * representation of an entity so that no model calls are required here.
     */
    protected KQIEntity entity = null;

    /**
     * Creates a new instance of <code>KQINode</code> with the supplied object.
     * 
     * @param entity
     *            KQI entity the node represents.
     */
    public KQINode(KQIEntity entity) {

        // The model name becomes the node name, so sibling KQIs are sorted by model name; a null
        // entity fails here.
        super(entity.getModelName());
        this.entity = entity;

    }

    /**
     * Put any operations for the icon to be associated with this node here. In
     * this case a combined or simple KQI icon is returned.
     * 
     * @return the icon associated with the node.
     */
    public Icon getIcon() {

        Icon result = null;

        // The combined flag chooses between the two icons.
        if (entity.isCombined()) {
            result = CTIcon.getIcon("icon.combinedKqi");
        } else {
            result = CTIcon.getIcon("icon.simpleKqi");
        }
        return result;

    }

    /**
     * Get the object for the column.
     * 
     * @param column
     *            index of the column.
     * @return object to be shown.
     */
    public Object getValueAt(int column) {

        Object result = null;

        // Columns 0 to 3 hold the node, resource type, resource name and breakdown; any other
        // index gives null.
        switch (column) {

        // node column
            case 0:
                // Column 0 returns the node itself so the tree column can render it.
                result = this;
                break;
            case 1:
                result = entity.getResourceType();
                break;
            case 2:
                result = entity.getResourceName();
                break;
            case 3:
                result = entity.getBreakdown();
                break;
        }

        return result;
    }

    /**
     * Get the KQI entity that underpins this node
     * 
     * @return entity.
     */
    public KQIEntity getKQIEntity() {

        return entity;
    }

}
