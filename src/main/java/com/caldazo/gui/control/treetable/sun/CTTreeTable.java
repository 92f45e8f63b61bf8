package com.caldazo.gui.control.treetable.sun;

import com.caldazo.gui.control.CTTable;
import com.caldazo.gui.control.treetable.renderer.TreeTableCellRenderer;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * A table whose first column is a tree: rows are the tree's visible nodes; clicking the tree
 * column expands and collapses.
 */
public class CTTreeTable extends CTTable {

  /** The tree painted in the tree column. */
  protected TreeTableCellRenderer tree;

  public CTTreeTable(CTTreeTableModel treeTableModel) {
    super();
    tree = new TreeTableCellRenderer(treeTableModel, this);
    super.setModel(new CTTreeTableModelAdapter(treeTableModel, tree));
    ListToTreeSelectionModelWrapper selectionWrapper = new ListToTreeSelectionModelWrapper(this);
    tree.setSelectionModel(selectionWrapper);
    setSelectionModel(selectionWrapper.getListSelectionModel());
    setDefaultRenderer(CTTreeTableModel.class, tree);
    setDefaultEditor(CTTreeTableModel.class, new TreeTableCellEditor());
    setShowGrid(false);
    setIntercellSpacing(new Dimension(0, 0));
    if (tree.getRowHeight() < 1)
      setRowHeight(18);
  }

  /**
   * @return the tree of the tree column
   */
  public JTree getTree() {
    return tree;
  }

  public void updateUI() {
    super.updateUI();
    if (tree != null)
      tree.updateUI();
  }

  public void setRowHeight(int rowHeight) {
    super.setRowHeight(rowHeight);
    if (tree != null && tree.getRowHeight() != rowHeight)
      tree.setRowHeight(getRowHeight());
  }

  /**
   * Expands a node and all its descendants.
   */
  public void expandNodeAndChildren(TreePath path) {
    Object node = path.getLastPathComponent();
    tree.expandPath(path);
    int n = tree.getModel().getChildCount(node);
    for (int i = 0; i < n; i++)
      expandNodeAndChildren(path.pathByAddingChild(tree.getModel().getChild(node, i)));
  }

  /**
   * Passes clicks on the tree column to the tree (to expand and collapse) without editing.
   */
  public class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {

    public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      return tree;
    }

    public Object getCellEditorValue() {
      return null;
    }

    public boolean isCellEditable(EventObject e) {
      if (e instanceof MouseEvent) {
        for (int counter = getColumnCount() - 1; counter >= 0; counter--) {
          if (getColumnClass(counter) == CTTreeTableModel.class) {
            MouseEvent me = (MouseEvent) e;
            MouseEvent newME = new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiers(),
                me.getX() - getCellRect(0, counter, true).x, me.getY(), me.getClickCount(), me.isPopupTrigger());
            tree.dispatchEvent(newME);
            break;
          }
        }
      }
      return false;
    }
  }

  /**
   * Keeps the tree's selection and the table's in step.
   */
  public static class ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel {

    private final CTTreeTable treeTable;
    private boolean updatingListSelectionModel;

    public ListToTreeSelectionModelWrapper(CTTreeTable treeTable) {
      super();
      this.treeTable = treeTable;
      getListSelectionModel().addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          updateSelectedPathsFromSelectedRows();
        }
      });
    }

    public ListSelectionModel getListSelectionModel() {
      return listSelectionModel;
    }

    public void resetRowSelection() {
      if (!updatingListSelectionModel) {
        updatingListSelectionModel = true;
        try {
          super.resetRowSelection();
        }
        finally {
          updatingListSelectionModel = false;
        }
      }
    }

    protected void updateSelectedPathsFromSelectedRows() {
      if (updatingListSelectionModel)
        return;
      updatingListSelectionModel = true;
      try {
        int min = listSelectionModel.getMinSelectionIndex();
        int max = listSelectionModel.getMaxSelectionIndex();
        clearSelection();
        if (min != -1 && max != -1) {
          for (int counter = min; counter <= max; counter++) {
            if (listSelectionModel.isSelectedIndex(counter)) {
              TreePath selPath = treeTable.tree.getPathForRow(counter);
              if (selPath != null)
                addSelectionPath(selPath);
            }
          }
        }
      }
      finally {
        updatingListSelectionModel = false;
      }
    }
  }
}
