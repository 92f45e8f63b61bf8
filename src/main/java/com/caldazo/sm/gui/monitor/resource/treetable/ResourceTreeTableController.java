package com.caldazo.sm.gui.monitor.resource.treetable;

import com.caldazo.sm.gui.cache.monitor.ClauseElementList;
import com.caldazo.sm.gui.cache.monitor.ResourceCache;
import com.caldazo.sm.gui.cache.monitor.event.ResourceCacheListener;
import com.caldazo.sm.gui.monitor.panel.find.SearchResultSet;
import com.caldazo.sm.gui.monitor.panel.find.StringCriteria;
import com.caldazo.sm.gui.monitor.util.Trace;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * An implementation of the MVC pattern. This class
 * is the controller implementation.
 * 
 * 
 */
public final class ResourceTreeTableController implements ResourceCacheListener {

	/**
	 * The associated view for this controller.
	 */
	private ResourceTreeTable view = null;

	/**
	 * The associated model for this controller.
	 */
	private ResourceTreeTableModel model = null;

	/**
	 * Constructs a controller with both view and model.
	 * @param view the associated view for this controller.
	 * @param m
	 */
	public ResourceTreeTableController(ResourceTreeTable view, ResourceTreeTableModel m) {
		super();
		this.view = view;
		this.model = m;
	}

	/**
	 * Gets the associated view for this controller.
	 * @return table tree view.
	 */
	public ResourceTreeTable getView() {
		return view;
	}

	/**
	 * Closes this controller.
	 */
	public void cleanup() {
		// unsubscribe to resource loaded event
		ResourceCache.getInstance().unregister(this);
	}

	/**
	 * Registration for cache events happens here, not in the constructor, so no SLA events arrive
	 * before the first full load.
	 */
	public void notifyContractLoaded() {
		if (Trace.isDebug2On())
			Trace.debug2("Resource view initializing...");
		// subscribe to sla changed event
		ResourceCache.getInstance().register(this);
		// A full rebuild of the tree from the resource cache.
		model.reload();
	}

	public void notifySlaDeleted(Object slaId) {
		model.notifySlaDeleted(slaId);
	}

	public void notifySlaCreated(Object slaId, ClauseElementList resources) {
		// Passes the map of resource type to name list from the clause list.
		model.notifySlaCreated(slaId, resources.getResources());
	}

	/**
	 * Starts a new search specified by the given StringCriteria object.
	 * 
	 * @param criteria
	 * @param result
	 */
	public void search(StringCriteria criteria, SearchResultSet result) {
		model.search(criteria, result);
	}

	/**
	 * Expands the parents of the specified node and then scrolls to make the
	 * node visible if needed.
	 * 
	 * @param node
	 *                the node we want to show.
	 */
	public void selectNode(ResourceNode node) {
		TreeNode[] path = model.getPathToRoot(node);
		// A null path means the node is not under this model's root, and nothing is shown.
		if (path != null) {
			TreePath p = new TreePath(path);
			view.expandAndShowLater(p);
		}
	}
}
