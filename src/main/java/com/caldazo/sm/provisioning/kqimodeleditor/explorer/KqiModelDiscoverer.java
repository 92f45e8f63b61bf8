package com.caldazo.sm.provisioning.kqimodeleditor.explorer;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

/**
 * Discover every kqi models for a specified category and add them into
 * the CategoryNode
 */
public class KqiModelDiscoverer implements Runnable {

	/** The CategoryNode that this thread is managing */
	private CategoryNode node = null;

	private DefaultTreeModel treeModel = null;

	/** Service allowing to discover KQI Models */
	private KQICacheService cacheService = null;

	/**
	 * Create a KqiModel discoverer thread for a category node; the tree model
	 * must not be null
	 */
	public KqiModelDiscoverer(DefaultTreeModel treeModel, CategoryNode node) {

		// Initialize services
        cacheService = (KQICacheService) ServiceManager.getServiceManager().lookupService(KQICacheService.class);

		this.node = node;

		if (treeModel == null)
			throw new Error("Should not happen");

		this.treeModel = treeModel;
	}

	public void run() {
		// Locking on the class lets only one discoverer query the cache at a time, across all
		// categories.
		synchronized (getClass()) {
			// Retrieve current category
			Object obj = node.getUserObject();
			Collection models = null;
			// Only a String user object is used as a category name.
			if (obj == null || !(obj instanceof String))
				models = null;
			else{
				models = cacheService.getCachedKQIModels((String) obj);
			}
		
			List nodes = new ArrayList();
			// Build one node per model of the category
			Iterator it = models.iterator();
			Object userObject = null;
			KqiModelNode newNode = null;

			while (it.hasNext()) {
				userObject = it.next();
				// Wrap the current model in a node as user object
				newNode = new KqiModelNode();
				newNode.setUserObject(userObject);
				nodes.add(newNode);
			}

			// Nodes are built off the Event Dispatch Thread and inserted on it; this thread waits,
			// holding the class lock, until the tree is updated.
			try {
				//Invoke from the Event Dispatch Thread
				SwingUtilities.invokeAndWait(new KqiModelUpdater(treeModel,node,
						nodes));

			} catch (InterruptedException ie) {
			} catch (InvocationTargetException te) {
			}

		}

	}

}
