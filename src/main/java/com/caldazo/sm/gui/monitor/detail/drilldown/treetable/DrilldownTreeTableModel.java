package com.caldazo.sm.gui.monitor.detail.drilldown.treetable;

import com.caldazo.sm.gui.monitor.detail.kqi.ClauseFilterHandler;
import com.caldazo.sm.gui.monitor.preference.ContractPreference;
import com.caldazo.sm.gui.monitor.table.Severity;
import com.caldazo.sm.gui.monitor.treetable.filtered.FilteredTableEntityNode;
import com.caldazo.sm.gui.monitor.treetable.filtered.FilteredTreeTableEntityModel;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Tree Model for display of "drilldown" Generations, based on {@link FilteredTreeTableEntityModel}
 */
public class DrilldownTreeTableModel extends FilteredTreeTableEntityModel  implements ClauseFilterHandler{
   
  protected boolean asksAllowsChildren = false;
  protected boolean expandingDescendants = false;
  
  public DrilldownTreeTableModel(Object root, String[] headers) {
      super (root, headers);
  }
  
  @Override
  public Class getColumnClass(int x) {
    
    // Column 0 keeps the tree column class; columns 7 and 8 share the Date class through
    // fall-through.
    switch(x) {
        
        case 0:
            // Must be the TreeTable column
            return super.getColumnClass(0);
        case 2:
            return Severity.class;
        case 7:
            //startTime
        case 8:
            //endTime
            return Date.class;
        default:
            // use default
            return Object.class;
    }
  }

  @Override
  public boolean isSortable(int col) {
      return true;
  }
  
  @Override
  public void setAsksAllowsChildren(boolean value) {
      asksAllowsChildren = value;
  }

  @Override
  public boolean getAskAllowsChildren() {
      return asksAllowsChildren;
  }
  
  /**
   * With asksAllowsChildren set, a node that allows children counts as a non-leaf even when it has
   * none.
   */
  public boolean isLeaf(Object node) {
      if (asksAllowsChildren) {
          return !((TreeNode)node).getAllowsChildren();
      }
      // Otherwise a node is a leaf only when it has zero children in this model.
      return this.getChildCount(node) == 0;
  }
  
  // this method is for adding drilldownNode to an branch lacking child-nodes.
  public void addDrilldownNodes(DrilldownNode node, ArrayList nodes) {
  
      Iterator elements = nodes.iterator();  
      DrilldownNode newNode = null;
      
      //This loops until all nodes contained in ArrayList "nodes" are added to DrilldownNode "node"
      while (elements.hasNext()) {
          newNode = (DrilldownNode) elements.next();
          
          // This adds/inserts the new nodes at the end of the child list
          insertNodeInto(newNode, node, node.getChildCount());
      }
  }

  @Override
  public void filterTree() {
      super.filterTree();
  }
   
  // This method "corrects" the tree structure when ONLY a filter clause has been added
  public void filterModelUpdated() {

      if (Trace.isDebug4On()) {
          Trace.debug4("Entered filterModelUpdated() ...");
      }
      
      DrilldownNode rootNode = (DrilldownNode)getRoot();
      
      // Reset all AutoExpandedStatus elements back to default
      cleanAutoExpandedChildren(rootNode);
      
      // Now, clear and re-build the NODEs, using Super's Filtermethod
      filterTree();
      
      ensureCorrectTreeExpansion(rootNode);
  }

  
  // Re-traverse the tree after sorting, and keep all "expanded" elements visible
  @Override
  public void sortColumn(int col, boolean ascending)
  {
      super.sortColumn(col, ascending);
      
      if (Trace.isDebug4On()) {
          Trace.debug4("traverseSortedTree(): filterTree() method used a Sort routine - Traversing the tree from Root.");
      }
      
      // The structure-changed event is fired before the traversal so the nodes are re-inserted
      // into a view that has already been reset.
      fireTreeTableStructureChanged();
      traverseSortedTree(getRoot(), getRoot());   // Then, traverse the re-sorted tree from ROOT
      
      DrilldownNode rootNode = (DrilldownNode)getRoot();
      ensureCorrectTreeExpansion(rootNode);
  }
  
  @Override
  protected void afterInsertFilteredNode(FilteredTableEntityNode node)
  {
      // Only nodes freshly loaded from the database are checked; clearing the flag afterwards
      // keeps later re-inserts from expanding again.
      if (((DrilldownNode)node).isFromDb()) {
          
          if (Trace.isDebug4On()) {
              Trace.debug4("afterInsertFilteredNode() from DB at tree-level " +
                              ((DrilldownNode)node).getNodeLevelInTree() + ": " +
                              DrilldownPath.getTreePathString((DrilldownNode)node));
          }

          checkForAutoExpansion((DrilldownNode)node);
          ((DrilldownNode)node).setFromDb(false);
      }
  }
 
  @Override
  protected void afterRemoveFilteredNode(FilteredTableEntityNode insertedNode)
  {
      if (Trace.isDebug4On()) {
          Trace.debug4("Entered afterRemoveFilteredNode() at tree-level " +
                          ((DrilldownNode)insertedNode).getNodeLevelInTree() + ": " +
                          DrilldownPath.getTreePathString((DrilldownNode)insertedNode));
      }
  }
  
  // checks a newly inserted node, to see whether it should be expanded.
  protected void checkForAutoExpansion(DrilldownNode node) {
      
      if (Trace.isDebug4On()) {
          Trace.debug4("Entered checkForAutoExpansion() at tree-level " +
                          node.getNodeLevelInTree() + ": " +
                          DrilldownPath.getTreePathString(node));
      }
      
      DrilldownNode expandingNode = null;
      // If an auto-expansion stop was found upstream, the expanded node will be the PARENT DrilldownNode
      boolean previousAutoExpandHalted = false;
      boolean doExpand = false;
      
      // With no handler nothing is expanded, because expansion is passed on through the handler.
      if (null != handler && null != node) {
              
          // generation auto-expansion level
          int maxAutoExpandLevel = ContractPreference.get().getInteger("GENERATION_AUTO_EXPANSION_LEVEL");       
          
          // if parent null, the generation must be auto-expanded after insert
          if (null == node.getParent())
          {
              if (Trace.isDebug4On()) {
                  Trace.debug4("checkForAutoExpansion() 1st GenerationNode at: " +
                                  DrilldownPath.getTreePathString(node));
              }
              // found the generation node, expand it
              doExpand = true;
          }
          // a node that was already expanded stays expanded
          else if (node.isExpanded()) {
              if (Trace.isDebug4On()) {
                  Trace.debug4("checkForAutoExpansion() previouslyExpanded at " + node.getNodeLevelInTree() +
                          ": " + DrilldownPath.getTreePathString(node));
              }
              doExpand = true;
          }
          // check if AutoExpandLevelStop was reached exactly at the level upstream
          else if (previousAutoExpandHalted((DrilldownNode)node.getParent(), maxAutoExpandLevel, false)) {
              previousAutoExpandHalted = true;
              doExpand = true;
          }
          // check if an intermediate AutoExpandLevelStop was found upstream
          else if (previousAutoExpandHalted((DrilldownNode)node.getParent(), maxAutoExpandLevel, true)) {
              previousAutoExpandHalted = true;
              doExpand = true;
          }
          
          // properly set the expanding node, depending on scenario
          expandingNode = previousAutoExpandHalted ? (DrilldownNode)node.getParent() : node;
          
          if (doExpand) {
              // if expansion allowed, expand both node and all upper parents
              expandingNode.setExpanded(true);
              
              // if any, Display Contents of AutoExpansion attributes
              writeDebug4ToDisplay(expandingNode);

              // getPathToRoot includes expandingNode itself and the root, so every ancestor up to
              // the root is marked expanded too.
              TreeNode[] nodes = getPathToRoot(expandingNode);
              for (int iNode = 0; iNode < nodes.length; iNode++) {
                  
                  DrilldownNode n = (DrilldownNode)nodes[iNode];
                  n.setExpanded(true);
                  
                  // if any, Display Contents of AutoExpansion attributes
                  writeDebug4ToDisplay(n);
              }
          }
      }
  }

  // This method traces "up" the higher order parent-nodes, if they should be auto-expanded.
  protected boolean previousAutoExpandHalted(DrilldownNode node, int level, boolean checkIntermediateStops) {
      if(null == node) { 
          return false;
      }
      
      if (Trace.isDebug4On()) {
          Trace.debug4("Entered previousAutoExpandHalted() @ level " + " " + level + " " +
                          " -vs- autoStop " + " " + node.getAutoExpandLevelStop() + " " + 
                          " in node : " + DrilldownPath.getTreePathString(node));
      }

      // level drops by one per parent step, so the walk ends at the root (null parent) or when
      // level reaches 0.
      if( 0 >= level) {
          return false;
      }
      
      // This following case will find the first cause of a STOPPAGE upstream
      if(level == node.getAutoExpandLevelStop()) {
          
          if (Trace.isDebug4On()) {
              Trace.debug4("prevAutoExpandHalted() AutoExpandLevelStop " + node.getAutoExpandLevelStop() +
                              " found at : " + DrilldownPath.getTreePathString(node));
          }
          return true;
      }
      
      // This case will detect a STOPPAGE at a lower level.
      if(checkIntermediateStops && level>node.getAutoExpandLevelStop() && 0<node.getAutoExpandLevelStop()) {

          if (Trace.isDebug4On()) {
              Trace.debug4("prevAutoExpandHalted() AutoExpandLevelStop " + node.getAutoExpandLevelStop() +
                              " sensed from : " + DrilldownPath.getTreePathString(node));
          }
          return true;
      }
      

      // Branch off upstream (recursively)
      if(previousAutoExpandHalted((DrilldownNode)node.getParent(), level-1, checkIntermediateStops) == true)
      {
          return true;
      }
      // Any more parents??
      else {
          return false;
      }
  }
 
  protected void cleanAutoExpandedChildren(DrilldownNode filteredParent) {
      
    if (null == filteredParent) {
        return;
    }
    
    // Remove AutoExpanded status.
    // This method NEVER sets/resets node expansion !!
    // That is left up to the user making the expansion.
    
    // if any, Display Contents of AutoExpansion attributes
    writeDebug4ToDisplay(filteredParent);

    int realCount = filteredParent.getUnfilteredChildren().size();
    // Walks the unfiltered children so hidden nodes also lose the auto-expansion flag; expansion
    // state is left untouched.
    for (int loopIndex = 0; loopIndex < realCount; loopIndex++) {
        DrilldownNode currChild = (DrilldownNode)filteredParent.getUnfilteredChildren().get(loopIndex);
        currChild.setFromAutoExpansion(false);
        if (!currChild.isUnfilteredLeaf()) {
            cleanAutoExpandedChildren(currChild);
         }
    }
 }

  // recheck the tree expansion starting from the given node
  protected void ensureCorrectTreeExpansion (DrilldownNode node) {
      // The root is flagged while the whole tree is checked and is cleared again afterwards.
      node.setFromAutoExpansion(true);
      checkTreeExpansion(node);
      node.setFromAutoExpansion(false);
  }
  
  // normal recursion
  protected void checkTreeExpansion (DrilldownNode node) {
      
      if (null == node) {
          return;
      }
      
      // if any, Display Contents of AutoExpansion attributes
      writeDebug4ToDisplay(node);
      
      int realCount = node.getChildren().size();
      for (int loopIndex = 0; loopIndex < realCount; loopIndex++) {
          DrilldownNode currChild = (DrilldownNode)node.getChildren().get(loopIndex);
          
          if (!currChild.isLeaf()) {
       
              if (Trace.isDebug4On()) {
                  Trace.debug4("checkTreeExpansion(): Node was expanded at tree-level " + node.getNodeLevelInTree() +
                          ": " + DrilldownPath.getTreePathString(node));
              }
              
              // The flag is set only around checkExpansion, so the handler sees the re-insert as
              // automatic.
              currChild.setFromAutoExpansion(true);
              checkExpansion(currChild);
              currChild.setFromAutoExpansion(false);
              
              checkTreeExpansion(currChild);
              
          } else {

              if (Trace.isDebug4On()) {
                  Trace.debug4("checkTreeExpansion(): Leaf Node not expanded at tree-level " + node.getNodeLevelInTree() +
                          ": " + DrilldownPath.getTreePathString(node));
              }
          }
      }
  }

  protected void reportChildren(DrilldownNode filteredParent) {
	  
	  if (null == filteredParent) {
          return;
	  }

	  int realCount2 = filteredParent.getChildren().size();
	  for (int loopIndex = 0; loopIndex < realCount2; loopIndex++) {
		  DrilldownNode currChild = (DrilldownNode)filteredParent.getChildren().get(loopIndex);

		  if (Trace.isDebug4On() && currChild.isExpanded()) {
			  Trace.debug4("Found an expanded Filtered Node at tree-level " + currChild.getNodeLevelInTree() +
					  ": " + DrilldownPath.getTreePathString(currChild));
		  }
  
		  if (!currChild.isLeaf()) {
			  reportChildren(currChild);
		  }
	  }
  }
  
  protected void reportUnfilteredChildren(DrilldownNode filteredParent) {
	  
	    if (null == filteredParent) {
	        return;
	    }
	    
	    int realCount2 = filteredParent.getUnfilteredChildren().size();
	    for (int loopIndex = 0; loopIndex < realCount2; loopIndex++) {
	        DrilldownNode currChild = (DrilldownNode)filteredParent.getUnfilteredChildren().get(loopIndex);
	      
		  if (Trace.isDebug4On() && currChild.isExpanded()) {
              Trace.debug4("Found an expanded Unfiltered Node at tree-level " + currChild.getNodeLevelInTree() +
                      ": " + DrilldownPath.getTreePathString(currChild));
		  }

	        if (!currChild.isUnfilteredLeaf()) {
	        	reportUnfilteredChildren(currChild);
	        }
	    }
  }  
  
  protected void traverseSortedTree (Object parent, Object validAncestor) {
      
      if (null == parent) {
          return;
      }
      
      FilteredTableEntityNode filteredParent = (FilteredTableEntityNode)parent;
      DrilldownNode currentChild;
      
      //N.B. getChildren points to the Filtered Array (display table)
      int realCount = filteredParent.getChildren().size();
      for (int i = 0; i < realCount; i++) {
          
          Object tmpAncestor = validAncestor;  
          
          currentChild = (DrilldownNode)filteredParent.getChildren().get(i);
          
          if (Trace.isDebug4On()) {
              Trace.debug4("traverseSortedTree: Replacing node at tree-level " + currentChild.getNodeLevelInTree() +
                              ": " + DrilldownPath.getTreePathString(currentChild));          
          }
          
          // Replace automatically
          currentChild.setFromAutoExpansion(true);
          // The child is flagged as auto-expanded while it is replaced, so the insert hooks treat
          // it as a programmatic re-insert.
          replaceFilteredNode(currentChild, (MutableTreeNode)validAncestor);
          currentChild.setFromAutoExpansion(false);
          
          // Use the currentChild as the ancestor, since its node will become the new parent
          tmpAncestor = currentChild;
           
          // If the current child is not a leaf, then traverse directly into it
          if (!currentChild.isLeaf()) {
              traverseSortedTree(currentChild, tmpAncestor);
          }
      } 
  }
  
  // Display Contents of AutoExpansion attributes (as rollup user label); currently bypassed
  public static void writeDebug4ToDisplay(DrilldownNode node) {

	  // The flag is always true, so this method currently returns at once and changes nothing.
	  boolean bypass_write2Display = true;
	  
	  if (bypass_write2Display) { 
		  return; 
	  }
	 
	  if (Trace.isDebug4On()) {
		  String expansionDesc = "AutoExpandStoppedAt=" + node.getAutoExpandLevelStop() +
		  ";" + " Expanded=" + node.isExpanded() +
		  ";" + " FromAutoExpansion=" + node.isFromAutoExpansion();
  
		  node.setRollupUserLabel(expansionDesc);
	  }
	  
  }
  
  // notify the handler when an expanded node is (re)inserted
  protected void checkExpansion (DrilldownNode node) {
     
      //path[0] is Root; path[n] is "the node"
      if (handler != null && node.isExpanded()) {
          handler.inserted(getPathToRoot(node));
      }
  }
}
