package com.caldazo.gui.control.treetable.renderer;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * The tree of a tree table, painted as the renderer of the tree column: each cell paints the
 * tree shifted to the cell's row.
 */
public class TreeTableCellRenderer extends JTree implements TableCellRenderer {

  /** The row being painted. */
  protected int visibleRow;

  /** Whether the cell being painted has the focus. */
  protected boolean tmpFocus;

  /** The table the tree is painted in. */
  protected final JTable table;

  public TreeTableCellRenderer(TreeModel model, JTable table) {
    super(model);
    this.table = table;
    setRootVisible(true);
    setShowsRootHandles(true);
  }

  public void updateUI() {
    super.updateUI();
    if (getCellRenderer() instanceof DefaultTreeCellRenderer) {
      DefaultTreeCellRenderer r = (DefaultTreeCellRenderer) getCellRenderer();
      r.setTextSelectionColor(UIManager.getColor("Table.selectionForeground"));
      r.setBackgroundSelectionColor(UIManager.getColor("Table.selectionBackground"));
    }
  }

  /**
   * Keeps the tree's rows as high as the table's.
   */
  public void setRowHeight(int rowHeight) {
    if (rowHeight > 0) {
      super.setRowHeight(rowHeight);
      if (table != null && table.getRowHeight() != rowHeight)
        table.setRowHeight(getRowHeight());
    }
  }

  /**
   * The tree is as high as the table.
   */
  public void setBounds(int x, int y, int w, int h) {
    super.setBounds(x, 0, w, table == null ? h : table.getHeight());
  }

  public void paint(Graphics g) {
    g.translate(0, -visibleRow * getRowHeight());
    super.paint(g);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    visibleRow = row;
    tmpFocus = hasFocus;
    return this;
  }
}
