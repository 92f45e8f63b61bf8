/*
 * Renders list entries that are RollupLevel values as their display labels and RollupLevel arrays
 * as their labels joined by commas, passing any other value through unchanged. The resulting text
 * goes to the wrapped renderer when one was supplied, or to DefaultListCellRenderer's own
 * rendering otherwise, so the wrapped renderer keeps control of the look.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.rollupselector;

import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 *
 *
 * A list renderer that renders objects of type RollupLevel and RollupLevel[]
 *
 */

public class RollupCellRenderer extends DefaultListCellRenderer {

    /**
     * Optional delegate; it stays null when the no-argument constructor is used.
     */
    private ListCellRenderer renderer;

    public RollupCellRenderer() {

        super();
    }

    public RollupCellRenderer(ListCellRenderer renderer) {
        super();
        this.renderer = renderer;
    }

    public Component getListCellRendererComponent(JList list,
                                                  Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {

        Component display = null;
        if (value != null && value instanceof RollupLevel[]) {
            RollupLevel[] rollups = (RollupLevel[]) value;
            StringBuilder builder = new StringBuilder();
            // Each label is followed by a comma, the last one included: labels Hour and Day give
            // Hour,Day,
            for (int i = 0; i < rollups.length; i++) {
                builder.append(rollups[i].getDisplayLabel());
                builder.append(',');
            }

            display = delegateListCellRendering(list, builder.toString(), index,
                                                isSelected, cellHasFocus);
        } else if (value != null && value instanceof RollupLevel) {
            RollupLevel rollup = (RollupLevel) value;

            display = delegateListCellRendering(list, rollup.getDisplayLabel(), index,
                                                isSelected, cellHasFocus);
        } else {

            // Null and values of any other type are rendered as given.
            display = delegateListCellRendering(list, value, index,
                                                isSelected, cellHasFocus);

        }


        return display;
    }

    private Component delegateListCellRendering(JList list,
                                                Object value, int index, boolean isSelected, boolean cellHasFocus) {

        Component display;
        // Falling back to the superclass lets this class also serve as a plain renderer.
        if (renderer == null) {
            display = super.getListCellRendererComponent(list, value, index,
                                                         isSelected, cellHasFocus);
        } else {
            display = renderer.getListCellRendererComponent(list, value, index,
                                                            isSelected, cellHasFocus);
        }
        return display;
    }
}
