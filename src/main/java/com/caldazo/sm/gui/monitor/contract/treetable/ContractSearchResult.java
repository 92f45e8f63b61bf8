package com.caldazo.sm.gui.monitor.contract.treetable;

import com.caldazo.sm.gui.monitor.contract.panel.ContractResultSet;
import com.caldazo.sm.gui.monitor.panel.find.SearchResult;
import com.caldazo.sm.gui.monitor.treetable.TableEntityNode;

import javax.swing.Icon;

/**
 * A search hit that remembers the tree node it came from, so displaying it can expand the tree to
 * that node.
 */
public class ContractSearchResult extends SearchResult
{
	/**
	 * Node context for this result
	 */
	private TableEntityNode nodeContext = null;

	/**
	 * Creates a new ContractSearchResult
	 * 
	 * @param icon the icon
	 * @param text the text
	 * @param description the description
	 */
	public ContractSearchResult(Icon icon, String text, String description)
	{
		super(icon, text, description);
	}

	/**
	 * Sets the node context
	 * 
	 * @param node the context node
	 */
	public void setTableEntityNode(TableEntityNode node)
	{
		this.nodeContext = node;
	}

	/**
	 * The node context
	 * 
	 * @return the node context
	 */
	public TableEntityNode getTableEntityNode(TableEntityNode node)
	{
		return nodeContext;
	}

	/**
	 * Displays and selects this search result
	 */
	public void display()
	{
		// The parent result set is displayed before the node is selected, and parent must be a
		// ContractResultSet or the cast fails.
		parent.display();
		((ContractResultSet) parent).getController().selectNode(nodeContext);
	}
}
