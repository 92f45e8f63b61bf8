package com.caldazo.sm.gui.monitor.panel.find.treetable;

import com.caldazo.sm.gui.monitor.treetable.TableEntityNode;

/**
 * Node classes for {@link SearchResultPanel}/ {@link SearchTreeTableModel}.
 */
public class SearchNode extends TableEntityNode implements Comparable
{
	protected String text = null;

	/**
	 * Constructor
	 * 
	 * @param text Node text
	 */
	public SearchNode(String text)
	{
		this.text = text;
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o)
	{
		SearchNode n = (SearchNode) o;
		// Ordering is by node text only, so the text must be non-null on both sides; comparing
		// with a node that is not a SearchNode throws ClassCastException.
		return text.compareTo(n.text);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// The tree renderer shows this text as the node label, so a null text shows as no label.
		return text;
	}

	/**
	 * Gets the node text.
	 * 
	 * @return Node text
	 */
	public String getText()
	{
		return text;
	}
}
