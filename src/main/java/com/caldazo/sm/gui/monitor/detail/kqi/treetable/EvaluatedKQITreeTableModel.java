package com.caldazo.sm.gui.monitor.detail.kqi.treetable;

import com.caldazo.sm.gui.monitor.contract.cache.ServiceQualityCell;
import com.caldazo.sm.gui.monitor.detail.kqi.ClauseFilterHandler;
import com.caldazo.sm.gui.monitor.detail.kqi.ClauseFilterModel;
import com.caldazo.sm.gui.monitor.treetable.filtered.FilteredTableEntityNode;

import java.util.Date;

public final class EvaluatedKQITreeTableModel extends KQITreeTableModel
	implements ClauseFilterHandler {
	/**
	 * A temporary clause filter model used to check whether nor not it
	 * is likely that data will be displayed.
	 */
	private ClauseFilterModel tempClauseFilterModel = null;

	/**
	 * The root is always an EvaluatedCategoryRootNode labelled with the contract text.
	 */
	public EvaluatedKQITreeTableModel(String[] configuration,
			String contractText) {
		super(new EvaluatedCategoryRootNode(contractText), configuration);
	}

	/** Method to override the class of the column values */
	public Class getColumnClass(int col) {
		// Start and end time columns are declared as Date so they sort and render as dates.
		switch (col) {
		case 0:
			return super.getColumnClass(0);
		case 1:
			return String.class;
		case 2:
			return ServiceQualityCell.class;
		case 4:
			return String.class;
		case EvaluatedKQITableEntity.START_TIME_IDX:
		case EvaluatedKQITableEntity.END_TIME_IDX:
			return Date.class;
		default:
			return super.getColumnClass(col);
		}
	}

	protected CategoryNode createCategoryNode(String category) {
		return new EvaluatedCategoryNode(category);
	}

	/**
	 * Validate the root node
	 */
	public void validate() {
		((CategoryNode) root).validate();
	}

	public void filterModelUpdated() {
		FilteredTableEntityNode rootNode = (FilteredTableEntityNode) this
				.getRoot();
		// The tree is filtered first so the expansion check sees the current visible children.
		filterTree();
		ensureCorrectTreeExpansion(rootNode);
	}

	/**
	 * Ensure the nodes in the tree are expanded correctly
	 */
	protected void ensureCorrectTreeExpansion(FilteredTableEntityNode node) {
		// fire the correct expansion behaviour
		checkTreeExpansion(node);
	}

	/**
	 * Recursively checks the expansion of every non-leaf node below the
	 * given node
	 * 
	 * @param node
	 */
	protected void checkTreeExpansion(FilteredTableEntityNode node) {
		if (null == node) {
			return;
		}
		// Walks the full child list, not the filtered view, so hidden branches are checked too.
		final int realCount = node.getChildren().size();
		FilteredTableEntityNode currChild;
		// this is the loop for the real children of the node
		for (int loopIndex = 0; loopIndex < realCount; loopIndex++) {
			currChild = (FilteredTableEntityNode) node.getChildren().get(
					loopIndex);
			if (currChild.isLeaf()) {
				// check nothing
			} else {
				checkExpansion(currChild);
				checkTreeExpansion(currChild);

			}
		}
	}

	protected void checkExpansion(FilteredTableEntityNode node) {

		if (this.handler != null) {
			if ("true".equalsIgnoreCase(getAutoexpandProperty())) {
				handler.inserted(getPathToRoot(node));
			} else {
			 	// Allows-children mode is forced on for the descendant test and restored
			 	// afterwards.
			 	boolean cache_AskAllowsChildren = getAskAllowsChildren();
				setAsksAllowsChildren(true);
				// Expands nodes that contain critical or warning clauses, and also keeps open any
				// node the user had expanded.
				if (node.hasDescendants(node, getTempClauseFilterModel())) {
					handler.inserted(getPathToRoot(node));
				} else if (node.isExpanded()) {
					handler.inserted(getPathToRoot(node));
				}
				setAsksAllowsChildren(cache_AskAllowsChildren);
			}
		}
	}
	
	/**
	 * Returns a filter model selecting only critical and warning clauses
	 * 
	 * @return the temporary clause filter model
	 */
	private ClauseFilterModel getTempClauseFilterModel() {
		// Created once and reused; it selects only critical and warning clauses.
		if (null == tempClauseFilterModel) {
			tempClauseFilterModel = new ClauseFilterModel();
			tempClauseFilterModel.setIndeterminateSelected(false);
			tempClauseFilterModel.setClearSelected(false);
			tempClauseFilterModel.setCriticalSelected(true);
			tempClauseFilterModel.setWarningSelected(true);
		}
		return tempClauseFilterModel;
	}

}
