package com.caldazo.sm.gui.monitor.panel.find.treetable;

import com.caldazo.gui.control.CTIcon;

import javax.swing.Icon;

/**
 * Node classes for {@link SearchResultPanel}/ {@link SearchTreeTableModel}.
 */
public class SearchRootNode extends SearchNode
{

	private Icon icon = null;

	/**
	 * Constructor
	 * 
	 * @param text Node text
	 */
	public SearchRootNode(String text)
	{
		super(text);
		// The icon is looked up once, so every root shares the find icon no matter what its text
		// is.
		icon = CTIcon.getIcon("icon.find");
	}

	/* (non-Javadoc)
	 * @see com.caldazo.sm.gui.monitor.panel.find.treetable.SearchNode#getIcon()
	 */
	public Icon getIcon()
	{
		return icon;
	}
}
