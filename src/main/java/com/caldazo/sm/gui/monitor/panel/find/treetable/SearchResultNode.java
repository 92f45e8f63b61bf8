package com.caldazo.sm.gui.monitor.panel.find.treetable;

import com.caldazo.sm.gui.monitor.panel.find.SearchResult;

import java.util.ArrayList;

import javax.swing.Icon;

/**
 * Node classes for {@link SearchResultPanel}/ {@link SearchTreeTableModel}.
 */
public class SearchResultNode extends SearchNode implements Comparable
{
	protected SearchResult result = null;

	/**
	 * Constructor
	 * 
	 * @param result Associated search result
	 */
	public SearchResultNode(SearchResult result)
	{
		// The result must be non-null, because its text becomes the node label and its getter is
		// called before any check.
		super(result.getText());
		this.result = result;
	}

	/**
	 * Constructor with expected number of childs
	 * 
	 * @param result Associated search result
	 * @param size Expected number of childs
	 */
	public SearchResultNode(SearchResult result, int size)
	{
		super(result.getText());
		this.result = result;
		// Presizes the child list to the expected count; this replaces any list the base
		// constructor set up.
		children = new ArrayList<>(size);
	}

	/* (non-Javadoc)
	 * @see com.caldazo.sm.gui.monitor.treetable.TableEntityNode#getValueAt(int)
	 */
	public Object getValueAt(int column)
	{
		// Column 0 returns the node itself so the tree column can render label and icon; column 1
		// shows the result description; other columns are empty.
		switch (column)
		{
			case 0:
				return this;
			case 1:
				return result.getDescription();
		}

		return null;
	}

	/**
	 * Gets associated search result.
	 * 
	 * @return the associated search result
	 */
	public SearchResult getSearchResult()
	{
		return result;
	}

	/* (non-Javadoc)
	 * @see com.caldazo.sm.gui.monitor.panel.find.treetable.SearchNode#getIcon()
	 */
	public Icon getIcon()
	{
		return result.getIcon();
	}
}
