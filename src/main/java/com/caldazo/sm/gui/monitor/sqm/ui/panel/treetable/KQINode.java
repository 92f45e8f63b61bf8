/*
 * Leaf tree node wrapping one KQI entity, labelled by its model name. It picks a combined or
 * simple KQI icon, supplies the entity's resource type and resource column name for columns 1 and
 * 2, and has no keyed children.
 */
package com.caldazo.sm.gui.monitor.sqm.ui.panel.treetable;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.sm.gui.cache.monitor.SlaVersionFactory;
import com.caldazo.sm.gui.monitor.sqm.entity.KQIEntity;

import javax.swing.Icon;

public class KQINode extends SQMNode {
    private KQIEntity entity = null;

    public KQINode(KQIEntity ent) {
        super(ent.getModelName());
        entity = ent;
    }

    public Icon getIcon() {
        if (entity.isCombined()) {
            return CTIcon.getIcon("icon.combinedKqi");
        } else {
            return CTIcon.getIcon("icon.simpleKqi");
        }
    }

    public Object getValueAt(int column) {
        switch (column) {
            case 0: {
                return this;
            }

            case 1: {
                return entity.getResourceType();
            }

            case 2: {
                return SlaVersionFactory.getResourceColumnName(entity.getResourceNames());
            }

            default: {
                return null;
            }
        }
    }

    public KQIEntity getKQIEntity() {
        return entity;
    }

    /**
     * A KQI node has no keyed children, so any lookup by key fails with IllegalArgumentException.
     */
    public Object getChildKey(Object node) {
        throw new IllegalArgumentException("Cannot be used");
    }
}
