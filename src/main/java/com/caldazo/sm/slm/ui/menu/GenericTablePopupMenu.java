/*
 * Popup menu bound to a table. As a mouse listener it shows itself on the popup trigger, and as a
 * selection listener it updates its items for the selected row. A row reaches the items only when
 * the model is a CTBasicTableModel whose entity at that row is an activation node. setTable must
 * be called first; until then both listeners do nothing.
 */
package com.caldazo.sm.slm.ui.menu;

import com.caldazo.gui.control.table.CTBasicTableModel;
import com.caldazo.sm.slm.ui.activation.UIActivationNode;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The popup menu of a table: a right click selects the row under the mouse and shows the menu,
 * whose items follow the selected row.
 */
public abstract class GenericTablePopupMenu extends JPopupMenu implements ContextualMenu, MouseListener, ListSelectionListener {

  private JTable table = null;

  public GenericTablePopupMenu() {
    super();
  }

  public void setTable(JTable table) {
    this.table = table;
  }

  public void validateState(UIActivationNode node) {
    MenuItems.validate(getComponents(), node);
  }

  private UIActivationNode selected() {
    if (table == null || table.getSelectedRow() < 0 || !(table.getModel() instanceof CTBasicTableModel))
      return null;
    // The view row is converted to the model row, so the right entity is found when the table is
    // sorted or filtered.
    Object row = ((CTBasicTableModel) table.getModel()).getTableEntityAt(table.convertRowIndexToModel(table.getSelectedRow()));
    return row instanceof UIActivationNode ? (UIActivationNode) row : null;
  }

  public void valueChanged(ListSelectionEvent e) {
    UIActivationNode node = selected();
    if (node != null)
      validateState(node);
  }

  private void popup(MouseEvent e) {
    // Both press and release come here because platforms differ on which of them is the popup
    // trigger.
    if (!e.isPopupTrigger() || table == null)
      return;
    int row = table.rowAtPoint(e.getPoint());
    if (row < 0)
      return;
    // The row under the mouse is selected first, so the items are validated for that row rather
    // than for the earlier selection.
    table.setRowSelectionInterval(row, row);
    UIActivationNode node = selected();
    if (node != null)
      validateState(node);
    show(table, e.getX(), e.getY());
  }

  public void mousePressed(MouseEvent e) {
    popup(e);
  }

  public void mouseReleased(MouseEvent e) {
    popup(e);
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }
}
