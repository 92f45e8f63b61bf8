/*
 * Keeps search results in a tree-table: each result set becomes one top-level node under a
 * SearchRootNode, holding one child node per result, and a set whose panel identifier matches the
 * text of an existing top-level node is ignored.
 */
package com.caldazo.sm.gui.monitor.panel.find.treetable;

import com.caldazo.sm.gui.monitor.panel.find.SearchResult;
import com.caldazo.sm.gui.monitor.panel.find.SearchResultSet;
import com.caldazo.sm.gui.monitor.treetable.TreeTableEntityModel;

import java.util.List;

/**
 * Model for search panel
 *
 */
public class SearchTreeTableModel 
   extends TreeTableEntityModel 
{
  /* ************************************************************************** *
   *                          C O N S T R U C T O R S
   * ************************************************************************** */
  public SearchTreeTableModel(Object root, String[] indexes)
  {
     super(root,indexes);
  }
  
  public void addResultSet(SearchResultSet rs)
  {
      SearchRootNode root = (SearchRootNode)this.root;
      String panelIdentifier = rs.getPanelIdentifier();
      // tester si le panel identifier existe en enfant 
      SearchNode node = null;
      boolean found = false;
      // Stops at the first child whose text equals the panel identifier; only direct children of
      // the root are checked, not deeper nodes.
      for (int i = 0; i < root.getChildCount() && !found;i++) {
 node = (SearchNode)root.getChildAt(i);
 if (node.getText().equals(panelIdentifier)) {
     found = true;
 }
      }
      if (!found) {
          // Create
List l = rs.getResultList();
int i = 0;
int size = l.size();
node = new SearchResultNode(rs,size);
for (; i < size; i++) {
    node.insert(new SearchResultNode((SearchResult)l.get(i)),i);
}
// Index 0 places the newest result set above older ones, and its children are already filled in
// list order.
insertNodeInto(node, root, 0);
      }
  }
}
