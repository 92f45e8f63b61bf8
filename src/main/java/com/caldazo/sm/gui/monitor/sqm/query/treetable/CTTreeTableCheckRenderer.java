package com.caldazo.sm.gui.monitor.sqm.query.treetable;

import com.caldazo.gui.control.tree.checkbox.CTCheckNode;
import com.caldazo.sm.gui.monitor.treetable.MonitorTreeTableRenderer;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Tree column renderer of the result tree table: a check box showing whether the node
 * ({@link CTCheckNode}) is checked, then the node as the monitor tree tables draw it.
 */
class CTTreeTableCheckRenderer extends JPanel implements TreeCellRenderer {

    private final JCheckBox check = new JCheckBox();
    private final MonitorTreeTableRenderer label = new MonitorTreeTableRenderer();

    CTTreeTableCheckRenderer() {
        super(new BorderLayout());
        // The panel and the check box are transparent, so the row background and selection colour
        // show through.
        setOpaque(false);
        check.setOpaque(false);
        add(check, BorderLayout.WEST);
        add(label, BorderLayout.CENTER);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The label renders first with the full tree state; the check box only mirrors the node,
        // and anything not a CTCheckNode shows unchecked.
        label.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        check.setSelected(value instanceof CTCheckNode && ((CTCheckNode) value).isSelected());
        // The same panel serves every row, so no per-row state may be kept in it.
        return this;
    }
}
