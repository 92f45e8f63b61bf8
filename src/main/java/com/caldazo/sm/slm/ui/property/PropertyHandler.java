package com.caldazo.sm.slm.ui.property;

import com.caldazo.sm.slm.ui.activation.UIActivationNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows the properties of the selected node in the property tables registered with it.
 */
public class PropertyHandler {

  private final List tables = new ArrayList();

  protected PropertyHandler() {
  }

  /**
   * Registers a property table.
   */
  public synchronized void register(PropertyTableModel table) {
    if (!tables.contains(table))
      tables.add(table);
  }

  public synchronized void unregister(PropertyTableModel table) {
    tables.remove(table);
  }

  /**
   * Clears the property tables and lets the visitor fill them for the node.
   */
  public void accept(UIActivationNode node, PropertyTableVisitor visitor) {
    List l;
    synchronized (this) {
      l = new ArrayList(tables);
    }
    for (Iterator it = l.iterator(); it.hasNext();) {
      PropertyTableModel table = (PropertyTableModel) it.next();
      table.removeAll();
      visitor.visit(node, table);
    }
  }
}
