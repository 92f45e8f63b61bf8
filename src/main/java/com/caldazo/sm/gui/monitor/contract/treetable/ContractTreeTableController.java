package com.caldazo.sm.gui.monitor.contract.treetable;

import com.caldazo.sm.gui.monitor.contract.panel.ContractPanelController;
import com.caldazo.sm.gui.monitor.panel.find.SearchResultSet;
import com.caldazo.sm.gui.monitor.panel.find.StringCriteria;
import com.caldazo.sm.gui.monitor.table.TableEntity;
import com.caldazo.sm.gui.monitor.treetable.TableEntityNode;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Contract Tree Table Controller
 * 
 */
public final class ContractTreeTableController
{
	/*--------------------------------------------------------
	 * Declarations
	 *--------------------------------------------------------*/
	/** Table view */
	private ContractTreeTable view    = null;

	/** Table model */
	private ContractTreeTableModel model = null;
	
	private ContractPanelController parent = null;
	
	private int tableType = 0;

	/**
	 * Creates a Contract Treetable Controller
	 * 
	 */
	public ContractTreeTableController(int tableType)
	{
		this.tableType = tableType;
	}

	/**
	 * Sets the Contract Treetable Model
	 * 
	 * @param model
	 *            the Contract Treetable Model associated to this Controller
	 */
	public final void setModel(ContractTreeTableModel model)
	{
		this.model = model;
	}

	/**
	 * Gets the Contract Treetable Model
	 * 
	 * @return the Contract Treetable Model associated to this Controller
	 */
	public final synchronized ContractTreeTableModel getModel()
	{
		return model;
	}

	/**
	 * Sets the table view.
	 * 
	 * @param contractTreeTable
	 *            the Contract Treetable associated to this Controller
	 */
	public final void setView(ContractTreeTable contractTreeTable)
	{
		this.view = contractTreeTable;
	}

	/**
	 * Gets the Contract Treetable View
	 * 
	 * @return the Contract Treetable View associated to this Controller
	 */
	public final ContractTreeTable getView()
	{
		return view;
	}
	
	/**
	 * Return the GroupIds used in the current table.
	 * 
	 * @return list of groupId
	 */
	public Iterator getGroupIdsFromTableType()
	{
		// Returns null when no parent controller is set; callers must check for null before
		// iterating.
		if(this.parent!=null)
			return this.parent.getGroupIds(tableType);
		else
			return null;
	}
	
	/**
	 * Returns the containerID of the parent container.
	 * 
	 * @return groupId
	 */	
	public String getParentContainerID()
	{
		// Needs the parent controller to be set first, or this throws NullPointerException.
		return this.parent.getIdentifier();
	}
	
	public void setParentController(ContractPanelController parent)
	{
		this.parent = parent;
	}
	
	public ContractPanelController getParentController()
	{
		return parent;
	}
	
	public int getTableType()
	{
		return tableType;
	}
	
	public synchronized void addTableEntities(TableEntity[] tableEntity) {

		if(model != null && tableEntity != null) {
			
			model.addTableEntities(tableEntity);
		}
	}
	
	
	/**
	 * Remove the selected nodes.
	 * 
	 * @param path TreePathes referencing the selected nodes
	 */
	public synchronized void removeNodes(TreePath[] path) 
	{
        TreePath tmpPath = null;
        
        // After each selected node is removed, its parent is removed too if that leaves the parent
        // empty, so no customer row is left without contracts.
        for(int index = 0; index < path.length; index++) {
        	
        	tmpPath = (TreePath)path[index];
        	
        	if(tmpPath!=null)
        	{
	        	model.removeNodeAt(tmpPath);
	        	
				tmpPath = tmpPath.getParentPath();
				
				if(tmpPath!=null)
				{
					Object tmp = tmpPath.getLastPathComponent();
					
					if(tmp!=null)
						if(((TableEntityNode) tmp).getChildCount()==0)
							model.removeNodeAt(tmpPath);
				}
        	}
        }
        
        // The view must be set before this runs; it is refreshed once, after all removals.
        view.refresh(); 
        
	}
	
	public void removeTableEntities(ArrayList contractIds) {

		if(model != null)
			model.removeTableEntities(contractIds);
		
		view.refresh(); 
	}
	
	public int getHighestSeverity()
	{
		// The root is cast to CustomerTreeTableNode, so this fails if the model's root is of any
		// other type.
		CustomerTreeTableNode root = (CustomerTreeTableNode)model.getRoot();
		return root.getHighestSeverity();
	}
	
	/**
	 * Searches all nodes whose name matches the given criteria
	 * 
	 * @param criteria
	 *            the string search criteria
	 * @param set
	 *            the result set into which to add result
	 */
	public void search(StringCriteria criteria, SearchResultSet set)
	{
		model.search(criteria, set);
	}
	
	/**
	 * Expands the tree to the given node and shows it.
	 * 
	 * @param node
	 *            the node to select
	 */
	public void selectNode(TableEntityNode node)
	{
		// An empty or null path means the node is no longer in the tree, and nothing is selected.
		TreeNode[] nodes = model.getPathToRoot(node); 
        
		if( (nodes==null) || (nodes.length==0) )
		{
			return ;
		}
		
		TreePath path = new TreePath(nodes);  
				  
		view.expandAndShowLater(path);
	}
}
