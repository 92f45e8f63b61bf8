/*
 * Draws a table cell as a horizontal stacked bar of service quality counts with the cell's text
 * over it. getTableCellRendererComponent copies counts and text from a ServiceQualityCell into
 * fields, picks a border from selection, focus and row parity, and returns the same label for
 * every cell. paint then draws from those fields, so it must follow that call for the same cell.
 * Stripe and selection borders are prebuilt by initThemeBorder and rebuilt when a theme colour
 * changes.
 */
package com.caldazo.sm.gui.monitor.contract.treetable;

import com.caldazo.sm.gui.monitor.contract.cache.ServiceQualityCell;
import com.caldazo.sm.gui.monitor.table.TableTheme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.TableCellRenderer;

public final class ServiceQualityChartRenderer extends JLabel implements TableTheme, TableCellRenderer {
    private static final long serialVersionUID = 3257848770728113973L;
    /**
     * Read from UIManager once when the class loads and shared by every instance.
     */
    private static Border focus = UIManager.getBorder("Table.focusCellHighlightBorder");
    private static Color selectionColor = UIManager.getColor("Table.selectionBackground");

    private Border borderSelected = null;
    private Border borderSelectedFocus = null;

    /**
     * Unselected borders are a 4-pixel matte in the stripe colour around a 1-pixel grid line, with
     * theme 1 for odd rows and theme 2 for even rows.
     */
    private Border borderTheme1 = null;
    private Border borderTheme2 = null;

    private Color colorClear = Color.green;
    private Color colorIndeterminate = Color.lightGray;
    private Color colorMajor = Color.red;
    private Color colorMinor = Color.yellow;

    private Color colorTheme1 = TableTheme.TABLE_THEME_1;
    private Color colorTheme2 = TableTheme.TABLE_THEME_2;

    /**
     * selected and currentRow are updated only for null values, where paint uses them to fill the
     * empty cell.
     */
    private boolean selected = false;
    private int currentRow = 0;
    private int indeterminate = 0;
    private int ok = 0;
    private int violation = 0;
    private int warning = 0;

    public ServiceQualityChartRenderer() {
        super();
        setHorizontalAlignment(JLabel.CENTER);
        initThemeBorder();
    }

    public void setClearColor(Color color) {
        colorClear = color;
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
        // A null value clears the text, which sends paint to its plain-fill branch, and shows only
        // the focus border.
        if (value == null) {
            this.selected = selected;
            this.currentRow = row;
            setText(null);
            if (hasFocus) {
                setBorder(focus);
            } else {
                setBorder(null);
            }
        } else {
            setThemeBorder(selected, row, hasFocus);
            if (value instanceof ServiceQualityCell) {
                ServiceQualityCell cell = (ServiceQualityCell) value;
                ok = cell.getOk();
                indeterminate = cell.getIndeterminate();
                violation = cell.getViolation();
                warning = cell.getWarning();
                setText(cell.toString());
            }

        }
        return this;
    }

    public void setTableTheme1(Color theme) {
        if (theme != null) {
            colorTheme1 = theme;
            // Each border captured the old colour when it was built, so they are rebuilt; a null
            // theme is ignored.
            initThemeBorder();
        }
    }

    public void setTableTheme2(Color theme) {
        if (theme != null) {
            colorTheme2 = theme;
            initThemeBorder();
        }
    }

    public void setThemeBorder(boolean selected, int row, boolean hasFocus) {
        if (!selected) {
            if (row % 2 == 0) {
                setBorder(borderTheme2);
            } else {
                setBorder(borderTheme1);
            }

        } else if (hasFocus) {
            setBorder(borderSelectedFocus);
        } else {
            setBorder(borderSelected);
        }
    }

    public void setViolationColor(Color color) {
        colorMajor = color;
    }

    public void setWarningColor(Color color) {
        colorMinor = color;
    }

    public void paint(Graphics g) {
        // The bar spans x = 4 to width - 5, so a 105-pixel cell gives xmax 100 and deltaX 96.
        double xmin = 4;
        double xmax = getWidth() - 5;
        double ymin = 0;
        double ymax = getHeight();
        int total = violation + warning + ok + indeterminate;
        if (getText() != null) {
            g.setColor(colorIndeterminate);
            // The indeterminate colour is laid down first, so any width not taken by the later
            // segments shows as indeterminate.
            g.fillRect((int) xmin, (int) ymin, (int) xmax, (int) ymax);
            if (total != 0) {
                double curentXmax;
                double deltaX = xmax - xmin;
                double deltaY = ymax - ymin;
                curentXmax = xmin;
                // Each segment width is its share of deltaX, rounded: violation 1, warning 2 and
                // ok 9 over 96 pixels give 8, 16 and 72, drawn end to end from x 4, 12 and 28.
                xmax = Math.round((violation * deltaX / total));
                // A non-zero count that rounds to 0 is widened to 2 pixels to stay visible; for
                // example, 1 violation in 200 gives 0.48, which rounds to 0 and becomes 2.
                if (xmax == 0 && violation != 0)
                    xmax = 2;
                //major 
                g.setColor(colorMajor);
                g.fillRect((int) curentXmax, (int) ymin, (int) xmax, (int) deltaY);
                curentXmax += xmax;
                xmax = Math.round((warning * deltaX / total));
                if (xmax == 0 && warning != 0)
                    xmax = 2;
                //minor
                g.setColor(colorMinor);
                g.fillRect((int) curentXmax, (int) ymin, (int) xmax, (int) deltaY);
                curentXmax += xmax;
                xmax = Math.round((ok * deltaX / total));
                if (xmax == 0 && ok != 0)
                    xmax = 2;
                //Clear
                g.setColor(colorClear);
                g.fillRect((int) curentXmax, (int) ymin, (int) xmax, (int) deltaY);
                curentXmax += xmax;
                xmax = Math.round((indeterminate * deltaX / total));
                //indeterminate
                g.setColor(Color.black);
            }
        } else {
            // Without text the cell gets the selection colour or its row's stripe colour, using
            // the same parity as setThemeBorder.
            if (selected) {
                g.setColor(selectionColor);
            } else if (currentRow % 2 == 0) {
                g.setColor(colorTheme2);
            } else {
                g.setColor(colorTheme1);
            }
            g.fillRect((int) xmin, (int) ymin, (int) (xmax - xmin), (int) (ymax - ymin));
        }
        // Called last so the label's text and border are painted over the bar.
        super.paint(g);
    }

    /*
     * Initialise la Border des cellules du tableau en fonction des couleurs alternee et de la couleur de focus
     */
    protected void initThemeBorder() {
        Border tmpBorderTheme2 = BorderFactory.createMatteBorder(4, 4, 4, 4, colorTheme2);
        Border tmpBorderTheme1 = BorderFactory.createMatteBorder(4, 4, 4, 4, colorTheme1);

        // Table.gridColorUser is preferred, and Table.gridColor is the fallback when it is unset.
        Color gridColor = javax.swing.UIManager.getColor("Table.gridColorUser");
        if (gridColor == null) {
            gridColor = javax.swing.UIManager.getColor("Table.gridColor");
        }

        borderTheme1 = new CompoundBorder(tmpBorderTheme1, BorderFactory.createLineBorder(gridColor, 1));
        borderTheme2 = new CompoundBorder(tmpBorderTheme2, BorderFactory.createLineBorder(gridColor, 1));
        borderSelectedFocus =
            new CompoundBorder(focus, BorderFactory.createMatteBorder(4, 4, 4, 4, selectionColor));
        borderSelected = BorderFactory.createMatteBorder(4, 4, 4, 4, selectionColor);
    }
}
