/*
 * Renders table dates with two replaceable theme colors; passing null to either setter keeps the
 * current color.
 */
package com.caldazo.sm.gui.monitor.table;

import com.caldazo.gui.control.table.renderer.CTDateRenderer;

import java.awt.Color;

public class DateTableRenderer extends CTDateRenderer implements TableTheme {

    public DateTableRenderer(Class applicationClass) {
        super(applicationClass);
    }

    /**
     * Theme 1 sets the secondary color, while theme 2 sets the primary.
     */
    @Override
    public void setTableTheme1(Color theme) {
        if (theme != null)
            customSecondary = theme;

    }

    @Override
    public void setTableTheme2(Color theme) {
        if (theme != null)
            customPrimary = theme;

    }

}
