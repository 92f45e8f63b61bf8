package com.caldazo.sm.gui.monitor.treetable.filtered;

import com.caldazo.sm.gui.monitor.detail.kqi.ClauseFilterModel;
import com.caldazo.sm.gui.monitor.treetable.TreeTableEntityModel;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Implements client filtering of elements in a tree.
 * 
 * <p>Filter tests are performed for an entire tree.
 * <p>The unfiltered structure is always retained on the model;
 * the filtered children contain only those nodes accepted by the clause filter model.
 */
public class FilteredTreeTableEntityModel extends TreeTableEntityModel {

    /**
     * Null until sortColumn runs, which makes refreshSortColumn a no-op until the user has sorted
     * once.
     */
    private Integer lastSortedColumn;
    private boolean lastSortedAscending;
    
    /**
     * Clone of the filter in use at the last filterTree call, kept so a later call can tell
     * whether the filter changed.
     */
    private ClauseFilterModel lastClauseFilterModel = null;
    private ClauseFilterModel clauseFilterModel;
    
    protected TreeTableExpansionHandler handler = null;
    
    /**
     * Creates a filtered treetable model.
     * @param roots
     * @param columns
     */
    public FilteredTreeTableEntityModel(Object roots, String[] columns) {
        super(roots,columns);
    }
    
    public void setTreeTableExpansionHandler(TreeTableExpansionHandler handler) {
        this.handler = handler;
    }

    public ClauseFilterModel getClauseFilterModel() {
        return this.clauseFilterModel;
    }    
    
    public void setClauseFilterModel(ClauseFilterModel cfm) {
        this.clauseFilterModel = cfm;
    }
    
    /**
     * Applies the filter to the entire tree.
     *
     */
    public void filterTree() {
        // Root is both the start and the first valid ancestor, so top-level accepted nodes land
        // directly under the root.
        getDescendants(getRoot(),getRoot());

        if (lastClauseFilterModel != null) {
            ClauseFilterModel cfm = this.getClauseFilterModel();
            // Re-sorts only when an earlier filter existed and differs; the first filtering
            // records the filter without re-sorting.
            if (cfm != null && !cfm.equals(lastClauseFilterModel)) {
                //Note: we only want to do do this if there was a previous filter model
                //that's been changed
                refreshSortColumn();
                // A clone is stored because the live model may be mutated in place, which would
                // otherwise make equals always true.
                lastClauseFilterModel = (ClauseFilterModel)this.getClauseFilterModel().clone();
            }
        } else {
    	    ClauseFilterModel cfm = this.getClauseFilterModel();
            if (cfm != null) {
                lastClauseFilterModel = (ClauseFilterModel)this.getClauseFilterModel().clone();
            }
        }
    }
    
    public void sortColumn(int column, boolean ascending) {
        super.sortColumn(column, ascending);
        lastSortedColumn = new Integer(column);
        lastSortedAscending = ascending;        
    }    
    
    protected void refreshSortColumn() {
        if (lastSortedColumn != null) {
            sortColumn(lastSortedColumn.intValue(),lastSortedAscending);
        }
    }
    
    /**
     * Inserts newChild at location index in the parent's unfiltered children.  
     * This operation does not take into account client side filters.
     */
    public void insertNodeInto(MutableTreeNode newChild, MutableTreeNode parent, int index) {
        // Parent must be a FilteredTableEntityNode; no listener event fires, so the view only
        // changes after the next filterTree.
        FilteredTableEntityNode fteParentNode = (FilteredTableEntityNode)parent;
        fteParentNode.insertUnFiltered(index, newChild);
    }

    /**
     * Inserts newChild into the filtered children of parent, moving it from its previous filtered parent.
     * @param newChild must be a <code>FilteredTableEntityNode</code>
     * @param parent
     */
     public void insertFilteredNodeInto(MutableTreeNode newChild, MutableTreeNode parent) {
       	FilteredTableEntityNode fteNode = (FilteredTableEntityNode)newChild;
 		// Subclass hook can veto the insertion before the tree is touched.
 		if (!beforeInsertFilteredNode(fteNode)) {
 			return;
 		}
         // If this child is already at this position, return.
        if (parent.getIndex(newChild) != -1) {
            return;
        }
        // Inserts before the current last child, not after it: with 3 children index is 2; with
        // none it is 0.
        int index  = 0;
        if (parent.getChildCount() > 0)
            index = parent.getChildCount() - 1;

        // Detaching from the previous filtered parent first keeps a node from appearing under two
        // parents in the view.
        removeFilteredNodeFromParent(newChild);
        ((FilteredTableEntityNode)parent).insertFiltered(newChild,   index);
        int[] newIndexs = new int[1];
        newIndexs[0] = index;
        nodesWereInserted(parent, newIndexs);		
        afterInsertFilteredNode((FilteredTableEntityNode)newChild);
    }

   	/**
   	 * Notifies the <code>TreeModelListener</code>'s that the original <code>newChild</code> has been replaced.
   	 * @param newChild
   	 * @param parent
   	 */
   	public void replaceFilteredNode(MutableTreeNode newChild, MutableTreeNode parent) {
   	    // Reuses the node's current slot when it is already under parent; otherwise falls back to
   	    // the before-last index, as insertFilteredNodeInto does.
   	    int nodePosition = parent.getIndex(newChild);
   	    int index  = 0;
   	    if (nodePosition > -1) {
   	        index = nodePosition;
   	    } else
   	        if (parent.getChildCount() > 0) {
   	            index = parent.getChildCount() - 1;
   	        }
   	    // Removal fires nodesWereRemoved, so listeners see a remove then an insert at the same
   	    // index.
   	    removeFilteredNodeFromParent(newChild);
   	    ((FilteredTableEntityNode)parent).insertFiltered(newChild,   index);
   	    int[] newIndexs = new int[1];
   	    newIndexs[0] = index;
   	    nodesWereInserted(parent, newIndexs);		
   	}

   	protected boolean beforeInsertFilteredNode(FilteredTableEntityNode nodeToBeInserted) {
   		return true;
   	}
	
	protected void afterInsertFilteredNode(FilteredTableEntityNode insertedNode) {
		return;
	}

    /**
     * Remove all nodes from the root node.
     */
    public void removeAll() {
        // Root must be a FilteredTableEntityNode; clears both children lists and fires one
        // structure change.
        FilteredTableEntityNode rootNode = (FilteredTableEntityNode)root;
        rootNode.removeAll();
        fireTreeTableStructureChanged();
    }    
    
    public void removeNodeFromParent(MutableTreeNode node) {
        FilteredTableEntityNode parent = (FilteredTableEntityNode)node.getParent();
        // A parentless node cannot be removed; unlike removeFilteredNodeFromParent this throws
        // instead of returning.
        if (parent == null) {
            throw new IllegalArgumentException("node does not have a parent.");
        }
        parent.removeUnFiltered(node);
        removeFilteredNodeFromParent(node);
    }
    
	/**
	 * Removes the node from its parent's filtered children and notifies the listeners.
	 * @param node
	 */
	public void removeFilteredNodeFromParent(MutableTreeNode node) {
	    MutableTreeNode parent = (MutableTreeNode)node.getParent();
	    if (parent == null) return;
	    // Hook can veto removal from the filtered view; the node then stays visible.
	    if (!beforeRemoveFilteredNode((FilteredTableEntityNode)node)) {
			 return;
		 }
		int[] childIndex = new int[1];
		Object[] removedArray = new Object[1];
		 
		childIndex[0] = parent.getIndex(node);
		// A node absent from its parent's filtered children is left alone and no event fires.
		if (childIndex[0] != -1) {
	    	parent.remove(childIndex[0]);
	    	removedArray[0] = node;
	    	nodesWereRemoved(parent, childIndex, removedArray);
	    	afterRemoveFilteredNode((FilteredTableEntityNode)node);
		}
    }
        
   	protected boolean beforeRemoveFilteredNode(FilteredTableEntityNode nodeToBeInserted) {
   		return true;
   	}
	
	protected void afterRemoveFilteredNode(FilteredTableEntityNode insertedNode) {
		return;
	}

    /**
     * Removes all filtered and unfiltered children of the last node in path.
     */
    public void removeAllChildren(TreePath path) {
        if (path != null) {
            FilteredTableEntityNode node = (FilteredTableEntityNode)path.getLastPathComponent();
            if (node != null) {
                node.removeAll();			
                nodeStructureChanged(node);
            }
        }
    }	

    /**
     * Walks the unfiltered children of parent, inserting accepted nodes under the nearest
     * accepted ancestor and removing rejected nodes from the filtered tree.
     * @param parent
     * @param validAncestor
     */
    protected void getDescendants(Object parent, Object validAncestor) {
        if (null == parent) {
            return;
        }
        FilteredTableEntityNode filteredParentNode = (FilteredTableEntityNode)parent;         
        int realCount = filteredParentNode.getUnfilteredChildren().size();
        for (int i=0; i < realCount; i++) {
            // Each sibling starts from the ancestor passed in, so one accepted sibling does not
            // become the ancestor of the next.
            Object tmpAncestor = validAncestor;
            FilteredTableEntityNode currUnfilteredChildOfParent = (FilteredTableEntityNode)filteredParentNode.getUnfilteredChildren().get(i);
            if (currUnfilteredChildOfParent.accept(getClauseFilterModel())) {
                //the valid ancestor is the previous ancestor.
                insertFilteredNodeInto(currUnfilteredChildOfParent,(MutableTreeNode)validAncestor);
                tmpAncestor = currUnfilteredChildOfParent;
            } else {
                removeFilteredNodeFromParent(currUnfilteredChildOfParent);
            }
            if (!currUnfilteredChildOfParent.isUnfilteredLeaf()) {
                getDescendants(currUnfilteredChildOfParent,tmpAncestor);
            }
        }
    }	
    
    /**
     * Does nothing until setTreeTableExpansionHandler has supplied a handler.
     */
    protected void checkExpansion(FilteredTableEntityNode newChild) {
        if (handler != null) {
            handler.inserted(this.getPathToRoot(newChild));
        }
    }
}
