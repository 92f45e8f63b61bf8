package com.caldazo.sm.gui.monitor.panel.find.treetable;

import com.caldazo.sm.gui.monitor.panel.find.SearchResult;
import com.caldazo.sm.gui.monitor.treetable.MonitorTreeTable;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ListSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Implementation class for the tree table used to display the search results.
 */
public class SearchTreeTable extends MonitorTreeTable implements MouseListener, KeyListener
{

	/**
	 * Constructor.
	 */
	public SearchTreeTable(SearchTreeTableModel model)
	{
		super(model);

		// Single selection keeps the selection path unique, and activateEntity depends on that.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		addKeyListener(this);
		getTableHeader().setReorderingAllowed(true);

		// Applies the current preferences once at construction, before any change is signalled.
		preferenceChanged();
		addMouseListener(this);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent event)
	{
		// nothing
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent event)
	{
		// nothing
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent event)
	{
		// Every mouse release shows the selected result, so a single click is enough and any drag
		// that ends on a result row also triggers it.
		activateEntity();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent event)
	{
		// nothing
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent event)
	{
		// nothing
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(KeyEvent event)
	{
		// nothing
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent event)
	{
		// nothing
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent event)
	{
		// Every key release shows the selected result again, including arrow keys used to move
		// through the list.
		activateEntity();
	}

	/*
	 * Active the node entity
	 */
	private void activateEntity()
	{
		// This has the same logic as SearchTableListener.mouseClicked, so a change to one should
		// be made in the other as well.
		TreePath path = getTree().getSelectionPath();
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
