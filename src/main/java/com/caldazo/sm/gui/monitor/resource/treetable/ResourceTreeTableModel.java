/*
 * Builds and maintains a three-level tree under the root from the shared ResourceCache. The levels
 * are resource type nodes, then resource name nodes, then contract nodes, and each contract node
 * holds one contracted KQI node per clause element. reload rebuilds the whole tree from the cache,
 * while notifySlaCreated and notifySlaDeleted patch the live tree for one SLA. New subtrees are
 * filled with plain insert calls while still detached and then attached with insertNodeInto. Nodes
 * already in the tree are changed through insertNodeInto, removeNodeFromParent or reload.
 */
package com.caldazo.sm.gui.monitor.resource.treetable;

import com.caldazo.sm.gui.cache.monitor.ResourceCache;
import com.caldazo.sm.gui.cache.monitor.SlaClauseElement;
import com.caldazo.sm.gui.cache.monitor.SlaVersionFactory;
import com.caldazo.sm.gui.monitor.contract.cache.ServiceQualityCell;
import com.caldazo.sm.gui.monitor.panel.find.SearchResultSet;
import com.caldazo.sm.gui.monitor.panel.find.StringCriteria;
import com.caldazo.sm.gui.monitor.treetable.TreeTableEntityModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.MutableTreeNode;

/**
 * Model for a resource tree
 */
public final class ResourceTreeTableModel extends TreeTableEntityModel
{
	/**
	 * Constructor
	 */
	public ResourceTreeTableModel( final Object root, final String[] columns) {
		super(root, columns);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class getColumnClass(final int column) {
		// Column 1 reports ServiceQualityCell so the table treats the severity value with that
		// cell type; column 0 and every other column keep the inherited class.
		switch (column) {
			case 0  :
				return super.getColumnClass(0);
			case 1  :
				return ServiceQualityCell.class;
			default :
				return super.getColumnClass(column);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isSortable(int col) {
		return true;
	}

	/**
	 * Rebuild the tree
	 */
	 public void reload() {
		 // Clears the tree before rebuilding; each type is then inserted at index 0 of the root,
		 // so types appear in reverse of the cache's key order.
		 removeAll();
		 final Iterator types = ResourceCache.getInstance().getCache().keySet().iterator();
		 while (types.hasNext()) {
			 String type = (String) types.next();
			 buildResourceType(type);
		 }
	 }

	 private void buildResourceType(String type) {
	    final ResourceTypeNode node = new ResourceTypeNode(type);
	    final Map names = ResourceCache.getInstance().getResourceNames(type);
	    // A type whose name map is null still gets an empty type node attached below.
	    if (names != null) {
	    	final Iterator values = names.keySet().iterator();
	    	while (values.hasNext()) {
	    		String name = (String) values.next();
	    		buildResourceAndContracts(type, name, node);
	    	}
	    }
	    // The type node is attached only after all its children are built, so one insertion event
	    // covers the whole type subtree.
	    insertNodeInto(node, (MutableTreeNode) root, 0);
	 }

	 private void buildResourceAndContracts(String type, String name, ResourceTypeNode parent) {
	    final Map cache = ResourceCache.getInstance().getClauseElements(type, name);
	    if (cache != null) {
	    	final Iterator ids = cache.keySet().iterator();
	    	Object id = null;
	    	final ResourceNameNode node = new ResourceNameNode(name);
	    	while (ids.hasNext()) {
	    		id = ids.next();
	    		final ContractNode newNode = new ContractNode(id);
	    		// The list is looked up by the node's identifier rather than by id directly, so
	    		// this relies on ContractNode keeping the id it was given as its identifier.
	    		final List kqis = (List) cache.get(newNode.getIdentifier());
	    		// A contract whose list is null gets no node at all, while the name node is still
	    		// added to the parent even if it ends up with no contracts.
	    		if (kqis != null) {
	    			final Iterator iterator = kqis.iterator();
	    			// KQI nodes are appended in list order: index starts at the current child
	    			// count (0 for a fresh node) and grows by one per insert; contract nodes go in
	    			// at 0 instead and so end up reversed.
	    			int index = newNode.getChildCount();
	    			while (iterator.hasNext()) {
	    				final SlaClauseElement kqi = (SlaClauseElement) iterator.next();
	    				final ContractedKQINode newnode = new ContractedKQINode(kqi, id);
	    				newNode.insert(newnode, index++);		
	    			}
	    			node.insert(newNode, 0);
	    		}
	    	}
	    	parent.insert(node, 0);
	    }
	 }
	 
	 /**
	  * resourcesTypes maps a type key to a List of String[] resource names. added records whether
	  * the type node is already in the tree, and is passed down so children of a live node are
	  * inserted with events and children of a new node silently.
	  */
	 protected void notifySlaCreated(final Object slaId, final Map resourcesTypes) {
		final ResourceGroupNode root = (ResourceGroupNode)this.root;
		ResourceNode node = null;
		Iterator rtKeys = resourcesTypes.keySet().iterator();
		String rtKey = null;
		Iterator rtIter = null;
		boolean added = true;
		while (rtKeys.hasNext()) {
			rtKey = (String)rtKeys.next();
			added = true;
			node = root.getChild(rtKey);
			if (node == null) {
				node = new ResourceTypeNode(rtKey);
				added = false;
			}
			rtIter = ((List)resourcesTypes.get(rtKey)).iterator();
			String[] resNames = null;
			while (rtIter.hasNext()) {
				resNames = (String[])(String[])rtIter.next();
				updateResourceType(slaId, (ResourceTypeNode)node, resNames, added);
			}
			// A type node created here is attached only after its names have been filled in.
			if (!added) {
				insertNodeInto(node, root, 0);
			}
		}
	}
	 
	 protected void notifySlaDeleted(final Object contractId) {
		final ResourceGroupNode root = (ResourceGroupNode)this.root;
		ResourceTypeNode node = null;
		// The child counts are read once up front; removal only happens at the contract level,
		// below both loops, so these counts do not change while iterating.
		int size = root.getChildCount();
		for (int i = 0; i < size; i++) {
			node = (ResourceTypeNode)root.getChildAt(i);
			if (node != null) {
				ResourceNameNode tmp = null;
				final int tmpsize = node.getChildCount();
				for (int j = 0; j < tmpsize; j++) {
					tmp = (ResourceNameNode)node.getChildAt(j);
					if (tmp != null) {
						ContractNode ct = (ContractNode)tmp.getChild(contractId);
						if(ct != null) {
							// removeNodeFromParent notifies the view; a name node that has no
							// child for this contract id is skipped.
							removeNodeFromParent(ct);
						}
					}
				}
			}
		}
	}	 
	 
	 private void createContractedKQINodes(final ResourceNode newNode, final List kqiList, Object id) {
		Iterator kqis = kqiList.iterator();
		int index = newNode.getChildCount();
		while (kqis.hasNext()) {
			SlaClauseElement kqi = (SlaClauseElement) kqis.next();
			ContractedKQINode newnode = new ContractedKQINode(kqi, id);
			newNode.insert(newnode, index++);		
		}	
	 }

	 private void updateResourceName(ResourceNameNode node, Object type, String name, Object contractId, boolean parentAdded) {
		   Map cache = ResourceCache.getInstance().getClauseElements(type, name);
		   if (cache != null) {
		     Iterator ids = cache.keySet().iterator();
		     Object id = null;
		     while (ids.hasNext()) {
		       id = ids.next();
		       // Only the cache entry for the given contract is touched; other contracts under the
		       // same name stay as they are.
		       if (id.equals(contractId)) {
					   ArrayList kqis = (ArrayList) cache.get(id);
					   ContractNode cnode = (ContractNode) node.getChild(id);
					   
					   // parentAdded says whether node is already in the tree: a new contract
					   // under a detached name node is inserted silently, under a live one with an
					   // event.
					   if (cnode == null) {
					     cnode = new ContractNode(id);
					     createContractedKQINodes(cnode, kqis, id);
					     if (!parentAdded) {
						     node.insert(cnode, 0);  
		     		   }
		     		   else {
						     insertNodeInto(cnode, node, 0);
		             }
	         }
		         else {
					     // An existing contract node is emptied and rebuilt from the current list;
					     // reload tells the view about the changed subtree and is skipped while
					     // the name node is still detached.
					     cnode.removeAll();
					     createContractedKQINodes(cnode, kqis, id);
					     if (parentAdded) {
						     reload(cnode);  
		             }
					   } 
		       }
		     }
		   }
	 }
	 
	 private void updateResourceType(Object identifier, ResourceTypeNode parent, String[] names, boolean parentAdded) {
		 // The name node is keyed by the column name derived from the resource name array, so
		 // different arrays mapping to the same name share one node.
		 String name = SlaVersionFactory.getResourceColumnName(names);
		 ResourceNode child = parent.getChild(name);
		 boolean added = true;
		 if (child == null) {
			 child = new ResourceNameNode(name);
			 added = false;
		 }
		 // added is passed as parentAdded, so contracts under a new name node are inserted
		 // silently before the name node itself is attached below.
		 updateResourceName((ResourceNameNode) child, parent.getIdentifier(), name, identifier, added);
		 if (!added) {
			 if (parentAdded) {				 
				 insertNodeInto(child, parent, 0);
			 }
			 else {
				 parent.insert(child, 0);	 
			 }
      }	
	 }
	 
	 /**
	 * Searches the tree for nodes matching the criteria.
	 */
	 public void search(final StringCriteria criteria, final SearchResultSet set) {
	 	// Delegates the whole search to the root node, cast to ResourceNode.
	 	final ResourceNode r = (ResourceNode) root;
	 	r.search(criteria, set);
	 }
}
