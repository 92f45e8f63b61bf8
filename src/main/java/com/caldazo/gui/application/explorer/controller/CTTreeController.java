package com.caldazo.gui.application.explorer.controller;

import com.caldazo.gui.application.explorer.tree.spi.CTDiscoveryService;
import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.application.explorer.view.CTExplorerTree;
import com.caldazo.gui.util.CTSwingWorker;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Drives an explorer tree: its root comes from the metadata, and the children of a node are
 * fetched from the metadata's discovery services, in the background, when it is first expanded.
 */
public abstract class CTTreeController {

  private static final CTLogger log = LoggingManager.getLogger(CTTreeController.class);

  private CTExplorerMetaData metadata = null;
  private CTTreeController parentController = null;
  private CTExplorerTree view = null;

  /**
   * @return a new tree
   */
  public abstract CTExplorerTree buildExplorerTree();

  public void setMetadata(CTExplorerMetaData metadata) {
    this.metadata = metadata;
  }

  public void setParentController(CTTreeController parent) {
    this.parentController = parent;
  }

  public CTTreeController getParentController() {
    return parentController;
  }

  /**
   * @return the tree, built on first call with the root of the metadata
   */
  public synchronized CTExplorerTree getView() {
    if (view == null) {
      view = buildExplorerTree();
      // Without metadata the root has an empty label and no icon, and discovery finds no children.
      CTExplorerNodeBase root = new CTExplorerNodeBase(metadata == null ? "" : metadata.getRootLabel());
      if (metadata != null)
        root.setIcon(metadata.getRootIcon());
      final DefaultTreeModel model = new DefaultTreeModel(root);
      view.setModel(model);
      // Children are fetched before a node first opens; a node already discovered is never fetched
      // again.
      view.addTreeWillExpandListener(new TreeWillExpandListener() {
        public void treeWillExpand(TreeExpansionEvent event) {
          Object node = event.getPath().getLastPathComponent();
          if (node instanceof CTExplorerNodeBase && !((CTExplorerNodeBase) node).isDiscovered())
            discover(model, (CTExplorerNodeBase) node);
        }
        public void treeWillCollapse(TreeExpansionEvent event) {
        }
      });
      // The root is shown from the start, so its children are fetched now rather than on
      // expansion.
      discover(model, root);
    }
    return view;
  }

  /**
   * Fetches the children of a node in the background and adds them.
   */
  protected void discover(final DefaultTreeModel model, final CTExplorerNodeBase node) {
    // Marked before the worker starts, so expanding the node again while fetching starts no second
    // fetch.
    node.setDiscovered(true);
    new CTSwingWorker() {
      // Runs in the background: it only collects the children and leaves the tree model untouched.
      public Object construct() {
        List children = new ArrayList();
        if (metadata == null)
          return children;
        for (Iterator it = metadata.getDiscoveryServices().iterator(); it.hasNext();) {
          try {
            // Each service gets the node's user object; a failing service is logged and the others
            // still add their children. Null arrays and null entries are skipped.
            CTExplorerNodeBase[] found = ((CTDiscoveryService) it.next()).getChildren(node.getUserObject());
            for (int i = 0; found != null && i < found.length; i++)
              if (found[i] != null)
                children.add(found[i]);
          }
          catch (Exception e) {
            log.warn(e);
          }
        }
        return children;
      }

      public void finished() {
        // Children are added to the node only here, together with the model event below.
        List children = (List) get();
        for (int i = 0; i < children.size(); i++)
          node.add((CTExplorerNodeBase) children.get(i));
        // Without this event the tree keeps showing the node's old children.
        model.nodeStructureChanged(node);
        // a node expanded while its children were fetched is shown again with them
        TreePath path = new TreePath(node.getPath());
        // The root is re-expanded every time, because its fetch starts before anyone expands it.
        if (node.isRoot() || view.isExpanded(path)) {
          view.collapsePath(path);
          view.expandPath(path);
        }
      }
    }.start();
  }
}
