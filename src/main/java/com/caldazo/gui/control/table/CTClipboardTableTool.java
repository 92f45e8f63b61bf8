package com.caldazo.gui.control.table;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Copies the selected rows of a table to the clipboard as tab separated text (Ctrl+C), the
 * header line first.
 */
public final class CTClipboardTableTool {

  private CTClipboardTableTool() {
  }

  public static void addClipboardSupport(final JTable table) {
    // Bound under its own key in the WHEN_FOCUSED map, so it works only while the table has focus.
    table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), "ctcopy");
    table.getActionMap().put("ctcopy", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        // With a null owner, nothing is told when the clipboard is later taken over.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(toText(table)), null);
      }
    });
  }

  /**
   * @return the selected rows (all if none is selected) as tab separated lines
   */
  static String toText(JTable table) {
    StringBuffer sb = new StringBuffer();
    for (int c = 0; c < table.getColumnCount(); c++)
      sb.append(c > 0 ? "\t" : "").append(table.getColumnName(c));
    sb.append('\n');
    // Selected rows and getValueAt both use view indices, so a sorted or filtered view copies what
    // is shown.
    int[] rows = table.getSelectedRows();
    // With no selection, every row is copied.
    if (rows.length == 0) {
      rows = new int[table.getRowCount()];
      for (int r = 0; r < rows.length; r++)
        rows[r] = r;
    }
    for (int i = 0; i < rows.length; i++) {
      for (int c = 0; c < table.getColumnCount(); c++) {
        Object v = table.getValueAt(rows[i], c);
        // A null cell becomes an empty field, so each line keeps one field per column.
        sb.append(c > 0 ? "\t" : "").append(v == null ? "" : v.toString());
      }
      sb.append('\n');
    }
    return sb.toString();
  }
}
