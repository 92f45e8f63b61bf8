package com.caldazo.gui.form;

import com.caldazo.gui.control.CTIcon;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A scroll pane for tables and trees; its white viewport fills the whole pane.
 */
public class CTTableScrollPane extends CTScrollPane {

  public CTTableScrollPane() {
    super();
    getViewport().setBackground(java.awt.Color.white);
  }

  public CTTableScrollPane(Component view) {
    super(view);
    getViewport().setBackground(java.awt.Color.white);
  }

  /**
   * Puts a button in the upper right corner of the pane that pops up the list of the table's
   * columns; unticking a column hides it, ticking it shows it again at its former place.
   *
   * @param pane the pane holding the table
   * @param table the table
   */
  public static void addHideShowCorner(JScrollPane pane, final JTable table) {
    // The column list is taken once, here, so columns added to the table later never appear in the
    // popup.
    final JButton corner = new JButton(CTIcon.getIcon("icon.columns"));
    corner.setToolTipText("Show/hide columns");
    corner.setMargin(new java.awt.Insets(0, 0, 0, 0));
    corner.setFocusable(false);
    // all columns as they were first, so hidden ones go back to their place
    final List all = new ArrayList();
    TableColumnModel cm = table.getColumnModel();
    for (int i = 0; i < cm.getColumnCount(); i++)
      all.add(cm.getColumn(i));
    corner.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The menu is rebuilt on every press, so each tick shows whether the column is in the
        // model right now.
        JPopupMenu popup = new JPopupMenu();
        final TableColumnModel model = table.getColumnModel();
        for (int i = 0; i < all.size(); i++) {
          final TableColumn column = (TableColumn) all.get(i);
          final int position = i;
          boolean shown = false;
          for (int j = 0; j < model.getColumnCount(); j++)
            shown |= model.getColumn(j) == column;
          final JCheckBoxMenuItem item = new JCheckBoxMenuItem(String.valueOf(column.getHeaderValue()), shown);
          // the first column stays, so the table never becomes empty
          item.setEnabled(i > 0);
          item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
              if (item.isSelected()) {
                model.addColumn(column);
                // Counts the columns now shown that came before this one in the first order. E.g.
                // with A B C D and B hidden, showing B gives before 1, so B goes back between A
                // and C.
                int before = 0;
                for (int k = 0; k < position; k++)
                  for (int j = 0; j < model.getColumnCount(); j++)
                    if (model.getColumn(j) == all.get(k))
                      before++;
                // addColumn appends at the end; Math.min keeps the target index inside the model.
                model.moveColumn(model.getColumnCount() - 1, Math.min(before, model.getColumnCount() - 1));
              }
              else
                model.removeColumn(column);
            }
          });
          popup.add(item);
        }
        // Opens just below the button.
        popup.show(corner, 0, corner.getHeight());
      }
    });
    pane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, corner);
    // The upper right corner is only laid out beside a shown vertical bar, so the bar is kept on
    // to keep the button visible.
    pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
  }
}
