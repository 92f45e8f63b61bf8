package com.caldazo.sm.provisioning.kqimodeleditor.explorer;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * Updater responsible to replace the children of the root node with one
 * CategoryNode per category, and to start discovering the kqi models of each
 * category
 */
public class CategoryUpdater implements Runnable {

	private RootNode node = null;
	private Collection categories = null;
	DefaultTreeModel treeModel = null;
	
	public CategoryUpdater(DefaultTreeModel treeModel, RootNode node, Collection categories) {
		this.node = node;
		this.categories = categories;
		this.treeModel = treeModel;
	}

	public void run()
	{
		// Mark the root as loading and repaint it before its children are cleared, so the tree
		// shows the refresh while it runs.
		node.setLoading(true);
		treeModel.nodeChanged(node);
		// Remove every existing node
		while(node.getChildCount()!=0){
			// Removing the last child each time keeps the indexes of the remaining children stable
			// and fires one removal event per node.
			treeModel.removeNodeFromParent( (MutableTreeNode) node.getLastChild());
		}
		
		// A null collection leaves the root with no children.
		if(categories!=null)
		{
			Iterator models = categories.iterator();
			while(models.hasNext()){
				String category = (String)models.next();
				
				// Set user object
				CategoryNode categoryNode = new CategoryNode();
				categoryNode.setUserObject(category);
				categoryNode.setLoading(true);

				// Add node to tree model as loading status
				treeModel.insertNodeInto(categoryNode,  node, node.getChildCount());
				
				// Start thread to find out the models of the category
				Thread th = new Thread(new KqiModelDiscoverer(treeModel,categoryNode));
				// Daemon threads never keep the application alive once the window closes.
				th.setDaemon(true);
				th.setPriority(Thread.NORM_PRIORITY);
				th.start();
			}	
		}
		// Cleared once all category nodes are inserted; their own models may still be loading.
		node.setLoading(false);
		treeModel.nodeChanged(node);
	}
	

}
