/*
 * Shows search hits as a tree table. initComponents builds a model whose root text and two column
 * headers come from the find bundle, then puts the table in a scroll pane. Result sets are
 * appended through addResultSet, reset calls removeAll on the model, and findFinished expands the
 * root again.
 */
package com.caldazo.sm.gui.monitor.panel.find.dialog;

import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.panel.find.SearchResultSet;
import com.caldazo.sm.gui.monitor.panel.find.treetable.SearchRootNode;
import com.caldazo.sm.gui.monitor.panel.find.treetable.SearchTreeTable;
import com.caldazo.sm.gui.monitor.panel.find.treetable.SearchTreeTableModel;
import com.caldazo.sm.gui.monitor.util.ScrollPane;

import java.awt.BorderLayout;

import javax.swing.tree.TreePath;

class SearchResultPanel extends CTPanel {

  private SearchTreeTable table = null;
  private SearchTreeTableModel model = null;
  
  /**
   * Construct
   * 
   */
  public SearchResultPanel() {
    initComponents();
  }
  
  private void initComponents() {
    setLayout(new BorderLayout());
    CTUILocalResource res = FindBundle.getUILocalResource();
    String value = res.loadString("search.table.value");
    String desc = res.loadString("search.table.description");
    String rootText = res.loadString("search.table.root");
    
    // This order sets the columns: value first, then description.
    String[] names = new String[] { value, desc }; 
    SearchRootNode root = new SearchRootNode(rootText); 
    
    model = new SearchTreeTableModel(root, names);
    table = new SearchTreeTable(model);
    
    CTPanel panelWidget = new CTPanel(new BorderLayout());
    panelWidget.add(new ScrollPane(table), BorderLayout.CENTER);

    add(panelWidget,BorderLayout.CENTER);
  }
  
  public void findFinished() {
    table.getTree().expandPath(new TreePath(model.getRoot()));
  }
  
  protected void reset() {
   model.removeAll();
  }
  
  protected void addResultSet(SearchResultSet resultSet) {
    model.addResultSet(resultSet);
    // The root is expanded after each append so the set just added shows under it.
    table.getTree().expandPath(new TreePath(model.getRoot()));
  }
}
