/*
 * The drilldown tree table draws severity cells with an SLO renderer whose four state colours come
 * from table preferences, and it keeps each node's expanded and auto-expansion flags in step with
 * the Swing tree. Expanding a node only marks it expanded. Collapsing a node clears auto-expansion
 * data on that node and, recursively, on both its filtered and unfiltered descendants, but leaves
 * their expanded flags alone. The expand method walks a given number of levels down, expanding the
 * path of each non-leaf child. The report methods only write debug traces of expanded nodes.
 */
package com.caldazo.sm.gui.monitor.detail.drilldown.treetable;

import com.caldazo.sm.gui.monitor.preference.TablePreference;
import com.caldazo.sm.gui.monitor.table.SLORenderer;
import com.caldazo.sm.gui.monitor.table.Severity;
import com.caldazo.sm.gui.monitor.treetable.MonitorTreeTable;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.awt.Color;
import java.util.Enumeration;

import javax.swing.ListSelectionModel;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.TreePath;

/**
 * A tree table based on {@link DrilldownTreeTableModel}
 */
public class DrilldownTreeTable extends MonitorTreeTable {

  private static final long serialVersionUID = 3258132440315737145L;

  /** The SLO renderer */
  private  SLORenderer renderer = null;
  
  public DrilldownTreeTable(DrilldownTreeTableModel model, Class application) {
    super(model, application);
    // Runs after the superclass constructor, so the renderer and single-row selection are applied
    // to the fully built table.
    initialise();
  }

  public DrilldownTreeTable(DrilldownTreeTableModel model) {
    super(model);
    initialise();
  }

  private void initialise() {
    
    // Builds the SLO renderer and applies the current colours before the selection mode is fixed.
    preferenceChanged();
    
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }
  
  /**
   * Used by the TablePreference object, reset the various colours with the latest preference settings
   */
  @Override
  public void preferenceChanged()
  {
      super.preferenceChanged();
      
      // The renderer is created once and added to the theme users only at that moment, so repeated
      // preference changes reuse it and don't register it twice.
      if ( renderer == null )
      {
          renderer = new SLORenderer();
          // attach the renderer to TablePreference theme changes
          tableThemeUsers.add(renderer);
      }
      
      // set the various preferences
      TablePreference p = TablePreference.get();
      // Each of the four severity colours is read by key from the shared TablePreference and
      // pushed to the renderer.
      Color color = p.getColor("ClearColor");
      renderer.setClearColor(color);
      color = p.getColor("IndeterminateColor");
      renderer.setIndeterminateColor(color);
      color = p.getColor("WarningColor");
      renderer.setWarningColor(color);
      color = p.getColor("ViolationColor");
      renderer.setViolationColor(color);
      super.preferenceChanged();
      // Registering the renderer for Severity makes every column whose model class is Severity
      // draw with these colours.
      setDefaultRenderer(Severity.class, renderer);
  }

  
  //Override of method treeExpanded from Interface TreeExpansionListener
  @Override
  public void treeExpanded(TreeExpansionEvent event) {

      TreePath treePath = event.getPath();
     // The last component of the expanded path is cast to DrilldownNode, so any other node type in
     // the tree throws ClassCastException.
     DrilldownNode node = (DrilldownNode)treePath.getLastPathComponent();      
      
      if (Trace.isDebug4On()) {
          Trace.debug4("Entered DrilldownTreeTable.treeExpanded at tree-level " + node.getNodeLevelInTree() + ": " +
                  DrilldownPath.getTreePathString(node));
      }

      // Mark node as Expanded
      node.setExpanded(true);
      
      // Used to Display Contents of AutoExpansion attributes
      DrilldownTreeTableModel.writeDebug4ToDisplay(node);
  }
  
  //Override of method treeCollapsed from Interface TreeExpansionListener
  @Override
  public void treeCollapsed(TreeExpansionEvent event) {

	  TreePath treePath = event.getPath();
      DrilldownNode node = (DrilldownNode)treePath.getLastPathComponent();
      
      if (Trace.isDebug4On()) {
          Trace.debug4("Entered treeCollapsed method at tree-level " + node.getNodeLevelInTree() + ": " +
                  DrilldownPath.getTreePathString(node));
      }
      
      // Remove ALL AutoExpansion info.
      node.resetAutoExpandElements();
      
      // Used to Display Contents of AutoExpansion attributes
      DrilldownTreeTableModel.writeDebug4ToDisplay(node);
      
      // Now re-iterate through children, since not all might be included in the current model's view.
      resetChildren(node);
      // Unfiltered children are walked separately because nodes hidden by the current filter are
      // not in the filtered child list reset just above.
      resetUnfilteredChildren(node);

      if (Trace.isDebug4On()) {
    	  Trace.debug4("Exited treeCollapsed method .....");
      }
  }
  
  /**
   * levels counts the given node itself, so levels 1 expands nothing. For example, expand(path,
   * root, 3) opens root's non-leaf children, then recurses with 2 and opens their non-leaf
   * children, then stops at 1. The caller must expand nodePath itself.
   */
  public void expand(TreePath nodePath, DrilldownNode node, int levels) {
      
      if (Trace.isDebug4On()) {
    	  Trace.debug4("Entered DrilldownTreeTable.expand @ level " + levels +
    			  " at tree-level " + node.getNodeLevelInTree() + ": " + DrilldownPath.getTreePathString(node));
      }
      
      if (levels <= 0 || null==node) {
          return;       // -------- First check, for levels, to avoid endless recursion
      }
      
      if (node.isLeaf() || levels <= 1) {
          return;        // -------- LEAF or last level: nothing to expand
      }

      if (Trace.isDebug4On()) {
    	  Trace.debug4(node.getChildCount() + "DrilldownTreeTable.expand: Filtered children found in level " +
    			  levels + " at tree-level " + node.getNodeLevelInTree() + ": " + DrilldownPath.getTreePathString(node));
      }
      
      // Expand Children in "normal" Tree Display structure
      Enumeration childrenEnum = node.children();
      int ichild = 0;
      while (childrenEnum.hasMoreElements()) {
          
    	  // ichild counts from 1 and is used only in trace messages.
    	  ichild++;
          DrilldownNode childNode = (DrilldownNode) childrenEnum.nextElement();
          // Child paths are built from nodePath, so nodePath must end at node for the expanded
          // paths to match the tree.
          TreePath childNodePath = nodePath.pathByAddingChild(childNode);

          if (!childNode.isLeaf()) {
              childNode.setExpanded(true);
              
              if (Trace.isDebug4On()) {
                  Trace.debug4("DrilldownTreeTable.expand: Expanded child(" + ichild + ") at tree-level " +
                          node.getNodeLevelInTree() + " NORMALLY: " + DrilldownPath.getTreePathString(node));
              }

              // Flag the child as auto-expanded while its path is expanded
              childNode.setFromAutoExpansion(true);
              // The auto-expansion flag is true only around expandPath and the recursive call, so
              // expansion listeners triggered here see it set. It is false again once the child's
              // subtree is done.
              getTree().expandPath(childNodePath);
              expand(childNodePath, childNode, levels - 1);  // Recursive call for DEPTH if level !=1
              childNode.setFromAutoExpansion(false);          
          }
      }
  }
  
  /**
   * Recurses through filtered children only, descending into every non-leaf child. A null parent
   * is ignored.
   */
  protected void resetChildren(DrilldownNode filteredParent) {
	  
	    if (null == filteredParent) {
	        return;
	    }
	
	    int realCount = filteredParent.getChildren().size();
	    for (int loopIndex = 0; loopIndex < realCount; loopIndex++) {
	        DrilldownNode currChild = (DrilldownNode)filteredParent.getChildren().get(loopIndex);
	        // Expansion status is kept; only the auto-expansion info is reset
	        currChild.resetAutoExpandElements();
	        
	        if (!currChild.isLeaf()) {
	        	resetChildren(currChild);
	        }
	    }
  }
  
  protected void resetUnfilteredChildren(DrilldownNode filteredParent) {
	  
	    if (null == filteredParent) {
	        return;
	    }
	    
	    int realCount2 = filteredParent.getUnfilteredChildren().size();
	    for (int loopIndex = 0; loopIndex < realCount2; loopIndex++) {
	        DrilldownNode currChild = (DrilldownNode)filteredParent.getUnfilteredChildren().get(loopIndex);
	        // Expansion status is kept; only the auto-expansion info is reset
	        currChild.resetAutoExpandElements();
	
	        // Descent is decided by isUnfilteredLeaf rather than isLeaf, matching the unfiltered
	        // child list being iterated.
	        if (!currChild.isUnfilteredLeaf()) {
	        	resetUnfilteredChildren(currChild);
	        }
	    }
  }
  
  /**
   * Debug-only walk of filtered children that traces each expanded node and changes no state.
   */
  protected void reportChildren(DrilldownNode filteredParent) {
	  
	  if (null == filteredParent) {
          return;
	  }

	  int realCount2 = filteredParent.getChildren().size();
	  for (int loopIndex = 0; loopIndex < realCount2; loopIndex++) {
		  DrilldownNode currChild = (DrilldownNode)filteredParent.getChildren().get(loopIndex);

		  // The trace check sits inside the loop, so the whole subtree is still traversed when
		  // tracing is off.
		  if (Trace.isDebug4On() && currChild.isExpanded()) {
			  Trace.debug4("Found expanded Filtered Node at tree-level " + currChild.getNodeLevelInTree() +
					  ": " + DrilldownPath.getTreePathString(currChild));
		  }
  
		  if (!currChild.isLeaf()) {
			  reportChildren(currChild);
		  }
	  }
  }
  
  /**
   * Same walk as reportChildren, but over unfiltered children and descending by isUnfilteredLeaf.
   */
  protected void reportUnfilteredChildren(DrilldownNode filteredParent) {
	  
	    if (null == filteredParent) {
	        return;
	    }
	    
	    int realCount2 = filteredParent.getUnfilteredChildren().size();
	    for (int loopIndex = 0; loopIndex < realCount2; loopIndex++) {
	        DrilldownNode currChild = (DrilldownNode)filteredParent.getUnfilteredChildren().get(loopIndex);
	      
		  if (Trace.isDebug4On() && currChild.isExpanded()) {
              Trace.debug4("Found expanded Unfiltered Node at tree-level " + currChild.getNodeLevelInTree() +
                      ": " + DrilldownPath.getTreePathString(currChild));
		  }

	        if (!currChild.isUnfilteredLeaf()) {
	        	reportUnfilteredChildren(currChild);
	        }
	    }
  }  
}
