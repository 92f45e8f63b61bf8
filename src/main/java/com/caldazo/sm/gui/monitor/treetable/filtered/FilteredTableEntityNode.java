package com.caldazo.sm.gui.monitor.treetable.filtered;

import com.caldazo.sm.gui.monitor.detail.kqi.ClauseFilterModel;
import com.caldazo.sm.gui.monitor.table.TableEntity;
import com.caldazo.sm.gui.monitor.treetable.TableEntityNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.MutableTreeNode;

/** 
 * <p>Implements client filtering of tree nodes.</p>
 */
public abstract class FilteredTableEntityNode extends TableEntityNode {

    /** 
     * Complete list of <code>FilteredTableEntityNode</code> children for this node.
     */
    protected List unfilteredChildren = new ArrayList();

    /**
     * Only stored and returned here; nothing in this class reads it when filtering.
     */
    private boolean expanded = false;

    public FilteredTableEntityNode() {
        super();
    }

    public FilteredTableEntityNode(TableEntity entity) {
        super(entity);
    }

    public int getUnfilteredChildCount() {
        return unfilteredChildren.size();
    }

    /**
     * Abstract per-node test against a filter value; subclasses decide what the test object means.
     */
    public abstract boolean applyFilterTest(Object test);

    /**
     * With no active group filter every node passes, so an unset filter shows the whole tree.
     */
    public boolean accept(ClauseFilterModel clauseFilterModel) {
        if (!clauseFilterModel.getKqiGroupFilter().hasActiveFilters()) {
            return true;
        }
        
        return clauseFilterModel.getKqiGroupFilter().doFilter(this);
    }
    
    public boolean getAllowsChildren() {
        return true;
    }

    public boolean isUnfilteredLeaf() {
        return getUnfilteredChildren().size() == 0;
    }

    public List getUnfilteredChildren() {
        return unfilteredChildren;
    }

    /**
     * Validates this entity and every unfiltered child, including those currently hidden by the
     * filter, before the base validation.
     */
    public void validate() {
        entity.validate();
        int total = getUnfilteredChildren().size();
        for (int index = 0; index < total; index++)
            ((TableEntityNode) getUnfilteredChildren().get(index)).validate();
        super.validate();
    }

    /*
     * Inserts into the unfiltered children list.
     */
    public void insert(MutableTreeNode newChild, int childIndex) {
        // Argument order differs from insertUnFiltered, which takes the index first; the child
        // goes only into the unfiltered list and does not appear until the tree is filtered again.
        insertUnFiltered(childIndex, newChild);
    }

    /**
     * Inserts the passed child node at the given index to the child list,
     * unless it is already there.
     * The node that is inserted into becomes the parent of the inserted node.
     */
    public void insertFiltered(MutableTreeNode newChild, int childIndex) {

        // Guards against double insertion, since filterTree re-inserts every accepted node on each
        // pass.
        if (!getChildren().contains(newChild)) {
            getChildren().add(childIndex, newChild);
            newChild.setParent(this);
        }
    }

    /**
     * Adds without a duplicate check, so inserting the same child twice leaves two entries in the
     * unfiltered list.
     */
    public void insertUnFiltered(int childIndex, MutableTreeNode child) {
  	    getUnfilteredChildren().add(childIndex, child);
  	    child.setParent(this);
  	}

    /**
     * Removes the child from both the filtered and the unfiltered children.
     */
    public void remove(MutableTreeNode child) {
        // Filtered list first, then unfiltered; each removal returns false silently when the child
        // is absent.
        removeFiltered(child);
        removeUnFiltered(child);
    }
    
    public boolean removeFiltered(MutableTreeNode child) {
        return children.remove(child);
    }

    public boolean removeUnFiltered(MutableTreeNode child) {
        return getUnfilteredChildren().remove(child);
    }	

    /**
     * Removes all filtered and unfiltered children.
     */
    public void removeAll() {
        removeAllFiltered();
        removeAllUnfiltered();
    }

    private void removeAllFiltered() {
        super.removeAll();
    }

    private void removeAllUnfiltered() {
        // Replaces the list rather than clearing it, so a list reference obtained earlier from
        // getUnfilteredChildren keeps the old children.
        unfilteredChildren = new ArrayList(); 
    }	

    /**
     * 
     * @param filteredParent
     * @return true if any unfiltered leaf below filteredParent satisfies the filter condition.
     */
    public boolean hasDescendants(Object filteredParent, ClauseFilterModel clauseFilterModel) {

        // Depth-first search that stops at the first accepted unfiltered leaf; inner nodes are
        // descended into, not tested themselves.
        boolean isValid = false;
        // A null parent has no descendants; any other value must be a FilteredTableEntityNode or
        // the cast throws.
        if (null == filteredParent) {
            return false;
        }
        FilteredTableEntityNode filteredParentNode = (FilteredTableEntityNode)filteredParent;         
        int realCount = filteredParentNode.getUnfilteredChildren().size();
        for (int i=0; i < realCount; i++) {
            FilteredTableEntityNode currUnfilteredChildOfParent = (FilteredTableEntityNode)filteredParentNode.getUnfilteredChildren().get(i);
            if (!currUnfilteredChildOfParent.isUnfilteredLeaf()) {
                isValid = hasDescendants(currUnfilteredChildOfParent,clauseFilterModel);
                if (isValid) return isValid;
            } else {
                //check if pass filter
                isValid = currUnfilteredChildOfParent.accept(clauseFilterModel);
                if (isValid) return isValid;
            }
        }
        // Reached when no leaf passed or the parent has no unfiltered children, in both cases
        // false.
        return isValid;
    }	    

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
