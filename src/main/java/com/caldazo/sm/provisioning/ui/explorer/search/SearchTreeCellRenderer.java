package com.caldazo.sm.provisioning.ui.explorer.search;

import com.caldazo.sm.provisioning.ui.TreeViewNode;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 *  Used for setting the font of search results in a JTree.
 *
 */ 
public class SearchTreeCellRenderer extends DefaultTreeCellRenderer
{
	private ArrayList searcheeList = null;
	
	/**
	 *  Constructor.
	 *  @param searcheeList List of search objects that require highlighting.
	 *  @param properTree The JTree component.
	 */
	public SearchTreeCellRenderer(ArrayList searcheeList, JTree properTree)
	{
		// The tree argument is not kept; only the list of matching nodes decides the rendering.
		this.searcheeList = searcheeList;		
	}

	/**
	 *  Create a component to render node.
	 *  @param tree The JTree component.
	 *  @param value The tree node.
	 *  @param sel Whether the node id selected.
	 *  @param expanded Whether the node is expanded.
	 *  @param leaf Whether the node is a leaf node.
	 *  @return The component.
	 */
	public Component getTreeCellRendererComponent(JTree tree,
												  Object value,
												  boolean sel,
												  boolean expanded,
												  boolean leaf,
												  int row,
												  boolean hasFocus)
	{
		Component compo = super.getTreeCellRendererComponent(
			tree, value, sel, expanded, leaf, row, hasFocus);
			
		// The font is chosen for every cell, not only matches, because the base renderer component
		// is reused and would otherwise keep the bold font from an earlier cell.
		Font font = UIManager.getDefaults().getFont("Label.font");
		Font fontBold = font.deriveFont(Font.BOLD);
			
		if(this.searcheeList != null && searcheeList.size() != 0)
		{								
			// Membership is tested with the nodes' own equals against the node objects gathered by
			// the search, so only those exact matches are drawn bold.
			if(searcheeList.contains(value))
			{
				compo.setFont(fontBold);
			}
			else
			{
				compo.setFont(font);
			}						
		}
		else
		{
			compo.setFont(font);
		}
		
		//prevent cell renderer from resetting the icon for a tree node
		if(value instanceof TreeViewNode)
		{
			// A TreeViewNode's own icon replaces the default leaf or folder icon set by the base
			// renderer; a null icon leaves the default.
			ImageIcon icon = ((TreeViewNode)value).getIcon();
			if(icon != null)
				this.setIcon(icon);
		}
		
		return compo;
	}						
}
