/*
 * Opens a search result on double-click: it reads the selected path of the table's tree and, if
 * the last node is a SearchResultNode holding a result, calls display on it.
 */
package com.caldazo.sm.gui.monitor.panel.find.treetable;

import com.caldazo.sm.gui.monitor.panel.find.SearchResult;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

public final class SearchTableListener extends MouseAdapter
{
	private SearchTreeTable table = null;

	public SearchTableListener(SearchTreeTable table)
	{
		this.table = table;
	}

	public void mouseClicked(MouseEvent event)
	{
		// Only a click count of exactly 2 acts; single and triple clicks do nothing.
		if (event.getClickCount() == 2)
		{
			TreePath path = table.getTree().getSelectionPath();
			if (path == null)
				return;
			Object last = path.getLastPathComponent();
			if (last != null && last instanceof SearchResultNode)
			{
				SearchResult res = ((SearchResultNode) last).getSearchResult();
				if (res != null)
				{
					// execute action
					res.display();
				}
			}
		}
	}
}
