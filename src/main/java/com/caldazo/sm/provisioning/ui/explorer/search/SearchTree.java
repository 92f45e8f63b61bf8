package com.caldazo.sm.provisioning.ui.explorer.search;

import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.sm.provisioning.ui.TreeView;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 *  Helper class to search the JTree.
 *
 */
public class SearchTree
{
	/** Tree being used */
	private JTree tree  = null;
	
	/** Parent window frame */
	private Frame parent = null;
	
	/** Previous search constraints */
	private SearchData searchNextData = null;
		
	/** Current search path */
	private int currentSearchPath = -1;
	
	/** Result set matching search criteria */
	private ArrayList selectionPaths = null;
	
	/** Search result as objects that have toString() method similar to search term */
	private ArrayList searcheeList = null;
	
	/**
	 *  Constructor.
	 *  @param tree The JTree to search.
	 *  @param parent The parent window frame.
	 */
	public SearchTree(JTree tree, Frame parent)
	{
		this.parent = parent;
		this.tree = tree;
	}

	/**
	 *  Execute the search.
	 */		
	public void invokeSearch()
	{
		//create a new search data object
		SearchData searchData = new SearchData();
		
		//create a new search dialog, overwriting searchNext method
		SearchDialog sd = new SearchDialog(parent, new SearchNext(){
				public void searchNext(SearchData data)
				{
					// Find Next clicks are routed here while the dialog stays open, so repeated
					// clicks step through matches without closing it.
					showNextSearch(data);
				}
			});
		
		sd.showDialog(searchData);
		// An empty or cancelled search clears all bold highlighting by installing a renderer with
		// no matches.
		if(null==searchData.getSearchTerm() ||
			searchData.getSearchTerm().length() == 0)
		{
			tree.setCellRenderer(new SearchTreeCellRenderer(null, tree));
		}
		else
		{
			//do the search
			TreePath node = searchForNode(searchData);		
			
			//scroll to and select the treeNode
			if(node != null)
			{
				tree.scrollPathToVisible(node);
				tree.setSelectionPath(node);
				
				if(tree instanceof TreeView)
					((TreeView)tree).fireActionUpdate(null);
			}
			
			// The match lists are dropped after Find All, so a later Find Next always recomputes
			// them rather than reusing stale paths.
			selectionPaths = null;
			searcheeList = null;
		}
	}

	/**
	 *  Show the next iteration of the search.
	 *  @param data Search data object.
	 */
	private void showNextSearch(SearchData data)
	{
		if(null==data.getSearchTerm() || data.getSearchTerm().length() == 0)
		{
			tree.setCellRenderer(new SearchTreeCellRenderer(null, tree));
			return;
		}
			
		//if this is the first iteration
		if(searchNextData == null || !searchNextData.equals(data))
		{
			//get currently selected path
			TreePath path = tree.getSelectionPath();
			
			//backup
			searchNextData = data;
		
			//do the search
			searchForNode(data);
			
			//get the current position, searchPath is referenced by arraylist
			int index = tree.getRowForPath(path);
			currentSearchPath = data.isSearchForwardDirection() ? -1 : selectionPaths.size();
			// Looks for the consecutive pair of matches whose rows bracket the current selection,
			// so stepping starts near it. When secondNode is null, getRowForPath returns -1 and
			// the test fails. Example: matches at rows 2 and 9 and selection at row 5 give i=0;
			// forward then steps to the match at index 1.
			for(int i=0;i<selectionPaths.size();i++)
			{
				TreePath firstNode = (TreePath)selectionPaths.get(i);
				TreePath secondNode = null;
				if(selectionPaths.size() > i + 1)
					secondNode = (TreePath)selectionPaths.get(i+1);

				//if index is between first and second nodes, closest match
				if(tree.getRowForPath(firstNode) <= index && 
				   index <= tree.getRowForPath(secondNode))
				{
					// The index is set one before the target in the stepping direction, because
					// the increment or decrement below moves it onto the match.
					if(data.isSearchForwardDirection())
						currentSearchPath = (index == tree.getRowForPath(secondNode)) ? i + 1 : i;
					else
						currentSearchPath = i + 1;
					
					break;
				} 
			}
		}
		
		//if there are no search results
		if(selectionPaths.size() == 0)
			return;

		//if search direction is forward
		if(data.isSearchForwardDirection())
			currentSearchPath ++;
		else
			currentSearchPath --;

		//if gone past the end of the tree or back to the root
		if((currentSearchPath >= selectionPaths.size()) || (currentSearchPath < 0))
		{
			// Wraps around: past the last match goes back to the first, and before the first goes
			// to the last.
			if(data.isSearchForwardDirection())
				currentSearchPath = 0;
			else
				currentSearchPath = selectionPaths.size() - 1;
		}
		
		//show the node
		TreePath node = (TreePath)selectionPaths.get(currentSearchPath);
		
		//scroll to and select the treeNode
		tree.scrollPathToVisible(node);
		tree.setSelectionPath(node);
		
		if(tree instanceof TreeView)
			((TreeView)tree).fireActionUpdate(null);

	}

	/**
	 *  Perform the search.
	 *  @param data Search data object.
	 *  @return The tree path of the first matching element.
	 */
	private TreePath searchForNode(SearchData data)
	{				
		// Assumes the root is a DefaultMutableTreeNode; any other model root makes this cast
		// throw.
		TreeModel treeModel = tree.getModel();
		
		//get the root of the tree
		TreeNode root = (TreeNode)treeModel.getRoot();
		DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)root;
		
		//create a list to store selections
		selectionPaths = new ArrayList();
				
		//create a list to store searchee results
		searcheeList = new ArrayList();

		//enumerate through each node, perform test on toString()
		Enumeration enumNodes = dmtn.breadthFirstEnumeration();			
		while(enumNodes.hasMoreElements())
		{
			DefaultMutableTreeNode searchee = (DefaultMutableTreeNode)enumNodes.nextElement();
			String searcheeStr = searchee.toString();
			
			//flag determines whether there was a match, ie highlight matching elements
			boolean isMatch = false;
			
			//Match case
			if(data.isCheckMatchCase())
			{
				if(!data.isCheckWholeWord())
				{
					//compare subStrings
					if(searcheeStr.indexOf(data.getSearchTerm()) != -1)
						isMatch = true;
				}
				else
				{
					//compare entire names
					if(searcheeStr.equals(data.getSearchTerm()))
						isMatch = true;
				}
			}
			else
			{
				//Ignore case
				if(!data.isCheckWholeWord())
				{
					// Case-insensitive substring test done by upper-casing both sides; the
					// whole-word branch instead needs the entire node text to equal the term.
					if(searcheeStr.toUpperCase().indexOf(data.getSearchTerm().toUpperCase()) != -1)
						isMatch = true;
				}
				else
				{
					if(searcheeStr.equalsIgnoreCase(data.getSearchTerm()))
						isMatch = true;
				}
			}
			
			//match found
			if(isMatch)
			{				
				//this object matches the case selected. get the object out of the tree
				searcheeList.add(searchee);
				TreePath path = new TreePath(searchee.getPath());
				selectionPaths.add(path);
				// Expands the parents of every match so each one has a row, which the row
				// comparisons in showNextSearch depend on.
				tree.makeVisible(path);
			}
		}

		// The renderer is replaced on every search, even with no matches, so bold marks from an
		// earlier search are always cleared.
		tree.setCellRenderer(new SearchTreeCellRenderer(searcheeList, tree));
		
		if(selectionPaths == null || selectionPaths.size() == 0)
		{
			CTMessageDialog msgDlg = CTMessageDialog.createInstance(parent, true);
			msgDlg.showMessage("Find","No results were found for the search criteria.");
			return null;
		}
		else
		{
			return (TreePath)selectionPaths.get(0);
		}
	}
}
