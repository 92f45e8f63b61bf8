/*
 * Groups tree table rows under a category label. Column 0 and toString show the label, every other
 * column is empty, and all category nodes share one group icon. Filtering and validation are
 * passed down to the children, so a category is kept only when something below it passes the
 * filter.
 */
package com.caldazo.sm.gui.monitor.detail.kqi.treetable;

import com.caldazo.sm.gui.monitor.detail.kqi.ClauseFilterModel;
import com.caldazo.sm.gui.monitor.treetable.MonitorTreeTableRenderer;
import com.caldazo.sm.gui.monitor.treetable.TableEntityNode;
import com.caldazo.sm.gui.monitor.treetable.filtered.FilteredTableEntityNode;

import java.util.Iterator;

import javax.swing.Icon;

public class CategoryNode extends FilteredTableEntityNode {

  protected static Icon icon = MonitorTreeTableRenderer.getInstance().kqigroup;

  protected String category = null;

  public CategoryNode(String category) {
    this.category = category;
  }

  public String toString() {
    return category;
  }

  public boolean accept(ClauseFilterModel model) {
    // we make a test at the level of the children nodes
    return hasDescendants(this, model);
  }

  /**
   * Always false, so a category row never matches a filter by itself and depends on accept to look
   * at its descendants.
   */
  public boolean applyFilterTest(Object filter) {
    return false;
  }

  public Icon getIcon() {
    return icon;
  }

  public Object getValueAt(int column) {
    switch (column) {
      case 0:
        return category;
      default:
        return null;
    }
  }

  public String getCategory() {
    return category;
  }

  /**
   * Each child must be a TableEntityNode, or the cast throws and the remaining children are not
   * validated.
   */
  public void validate() {
    Iterator values = children.iterator();
    while (values.hasNext()) {
      TableEntityNode value = (TableEntityNode) values.next();
      value.validate();
    }

  }
}
