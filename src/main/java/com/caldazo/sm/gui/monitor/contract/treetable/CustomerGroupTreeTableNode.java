/*
 * Tree-table node for a customer group. It stores the group name in the placeholder party created
 * by the no-argument customer constructor and shows one shared icon. Its children are customer
 * nodes keyed by their names. Validation refreshes every child before the inherited aggregation
 * sums the children's cells. Search reports the group itself when its name matches, then passes
 * the same criteria down to each child.
 */
package com.caldazo.sm.gui.monitor.contract.treetable;

import com.caldazo.sm.gui.monitor.contract.panel.ContractBundle;
import com.caldazo.sm.gui.monitor.panel.find.SearchResultSet;
import com.caldazo.sm.gui.monitor.panel.find.StringCriteria;
import com.caldazo.sm.gui.monitor.treetable.MonitorTreeTableRenderer;
import com.caldazo.sm.gui.monitor.treetable.TableEntityNode;

import javax.swing.Icon;

/**
 * Represents a customer group in the SLM tree table.
 */
public final class CustomerGroupTreeTableNode extends CustomerTreeTableNode {

	/**
	 * Fetched once when the class loads and shared by all group nodes, unlike the per-customer
	 * profile icon set in the superclass.
	 */
	private static Icon icon = MonitorTreeTableRenderer.getInstance().customergroup;

	private static final String DESCRIPTION = ContractBundle.getUILocalResource()
		.loadString("table.customergroupnode.description");

	
	/**
	 * The inherited no-argument constructor sets up an empty-named party, so the group name can be
	 * written straight into it.
	 */
	public CustomerGroupTreeTableNode(String customerGroupName) {
		super();
		customer.setName(customerGroupName);
	}

	public Icon getIcon() {
		return icon;
	}

	public void validate() {
		// Children go first so that their cells are current before super.validate() adds them up
		// into this node's cells; the reverse order would total stale values.
		int len = children.size();
		for (int i = 0; i < len; i++) {
			((TableEntityNode) children.get(i)).validate();
		}
		super.validate();
	}

	/**
	 * Search in the tree table for the given string criteria.
	 */
	public void search(StringCriteria criteria, SearchResultSet res) {
		String cname = customer.getName();
		if (criteria.matches(cname)) {
			ContractSearchResult result = new ContractSearchResult(icon, cname, DESCRIPTION);
			res.addSearchResult(result);
			result.setTableEntityNode(this);
		}
		int len = children.size();
		for (int i = 0; i < len; i++) {
			((ContractNode) children.get(i)).search(criteria, res);
		}
	}
	/* (non-Javadoc)
	 * @see com.caldazo.sm.gui.monitor.contract.treetable.CustomerTreeTableNode#getChildKey(java.lang.Object)
	 */
	protected Object getChildKey(Object child) {
		// The cast assumes every child of a group is a customer node, whose key is its customer
		// name.
		CustomerTreeTableNode node = (CustomerTreeTableNode) child;
		return node.getKey();
	}
}
