/*
 * Renders a table cell as a pie chart of service quality counts next to the cell's text. The
 * renderer is its own Icon: getTableCellRendererComponent stores the counts from a
 * ServiceQualityCell and installs itself on the inherited icon label. paintIcon later draws from
 * those stored counts, so it shows the most recently rendered cell. The pie is a square sized from
 * the panel height.
 */
package com.caldazo.sm.gui.monitor.contract.treetable;

import com.caldazo.sm.gui.monitor.contract.cache.ServiceQualityCell;
import com.caldazo.sm.gui.monitor.table.PanelIconRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JTable;

public final class ServiceQualityPieRenderer extends PanelIconRenderer implements Icon {
    private static final long serialVersionUID = 3258132453284590897L;
    private Color colorClear = Color.green;
    private Color colorIndeterminate = Color.lightGray;
    private Color colorMajor = Color.red;
    private Color colorMinor = Color.yellow;
    private int indeterminate = 0;
    private int ok = 0;
    private int violation = 0;
    private int warning = 0;

    public ServiceQualityPieRenderer() {
        super();
        this.add(labelIcon);
        this.add(labelText);
    }

    public void setClearColor(Color color) {
        colorClear = color;
    }

    /**
     * The icon is square and 10 pixels shorter than the panel in both directions, for example 30
     * by 30 in a 40-pixel-high panel.
     */
    public int getIconHeight() {
        return getHeight() - 10;
    }

    public int getIconWidth() {
        return getHeight() - 10;
    }

    public void setIndeterminateColor(Color color) {
        colorIndeterminate = color;
    }

    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean selected,
        boolean hasFocus,
        int row,
        int col) {
        super.getTableCellRendererComponent(table, value, selected, hasFocus, row, col);
        if (value != null) {
            if (value instanceof ServiceQualityCell) {
                ServiceQualityCell cell = (ServiceQualityCell) value;
                ok = cell.getOk();
                indeterminate = cell.getIndeterminate();
                violation = cell.getViolation();
                warning = cell.getWarning();
                labelText.setText(cell.toString());
                labelIcon.setIcon(this);
            }

        } else {
            // A null value clears both labels so the previous cell's text and pie are not shown.
            labelText.setText(null);
            labelIcon.setIcon(null);
        }
        return this;
    }

    public void setViolationColor(Color color) {
        colorMajor = color;
    }

    public void setWarningColor(Color color) {
        colorMinor = color;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        int total = ok + indeterminate + violation + warning;
        Graphics2D g2 = (Graphics2D) g;

        int arcDeg = 0;
        // Angles start at 90 degrees, the top of the circle, and fillArc sweeps positive angles
        // counter-clockwise, so slices run indeterminate, ok, warning, violation from the top
        // leftwards.
        int offset = 90;
        int diameter = getIconHeight();

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        // Big Shadow
        g2.setColor(Color.darkGray);
        // A dark grey disc offset 2 pixels right and down acts as a shadow, and the full
        // indeterminate-coloured disc is then drawn over it.
        g2.fillOval(x + 2, y + 2, diameter, diameter);

        // Indeterminate 100%
        g2.setColor(colorIndeterminate);
        g2.fillOval(x, y, diameter, diameter);

        if (total != 0) {
            // The multiply and divide are integer arithmetic, so each slice is truncated before
            // Math.round sees it: ok 2 and warning 1 give 240 and 120 degrees, but ok 1 of 7 gives
            // 51, and degrees lost this way show the base disc's colour.
            arcDeg = Math.round(indeterminate * 360 / total);

            g2.setColor(colorIndeterminate);
            g2.fillArc(x, y, diameter, diameter, offset, arcDeg);
            offset += arcDeg;

            arcDeg = Math.round(ok * 360 / total);
            g2.setColor(colorClear);
            g2.fillArc(x, y, diameter, diameter, offset, arcDeg);
            offset += arcDeg;

            arcDeg = Math.round(warning * 360 / total);

            g2.setColor(colorMinor);
            g2.fillArc(x, y, diameter, diameter, offset, arcDeg);
            offset += arcDeg;

            arcDeg = Math.round(violation * 360 / total);

            g2.setColor(colorMajor);
            g2.fillArc(x, y, diameter, diameter, offset, arcDeg);
            offset += arcDeg;
        }
    }
}
