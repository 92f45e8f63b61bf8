/*
 * Replaces a category node's children with a given collection of KqiModelNode objects and notifies
 * the tree model. It marks the node as loading, clears it, then appends the new nodes in iteration
 * order, clears the loading flag and reports a structure change.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.explorer;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.tree.DefaultTreeModel;

public class KqiModelUpdater implements Runnable {

	private CategoryNode node         = null;
	private Collection models       = null;
	DefaultTreeModel treeModel = null;
	
	public KqiModelUpdater(DefaultTreeModel model, CategoryNode node, Collection c) {
	
		this.node   = node;
		this.models = c;
		this.treeModel = model;
	}

	/**
	 * With a null collection the node is left empty and still marked loading, and no structure
	 * change is reported.
	 */
	public void run() {

		node.setLoading(true);
		treeModel.nodeChanged(node);
		node.removeAllChildren();
		if (models != null) {		
			Iterator iterator = models.iterator();
			KqiModelNode modelNode = null;	
			while(iterator.hasNext()) {
				// Every element must be a KqiModelNode, or this cast throws ClassCastException.
				modelNode = (KqiModelNode) iterator.next();
				node.insert(modelNode, node.getChildCount());	
			}
			node.setLoading(false);
			treeModel.nodeStructureChanged(node);
		}    
	}
}
