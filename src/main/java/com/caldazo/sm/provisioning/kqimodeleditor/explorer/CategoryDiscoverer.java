/*
 * Rebuilds the category level of the KQI model explorer tree on a background thread. run clears
 * the root's children on the Swing event thread and reads category names from the cache service.
 * It merges in the categories reported by the model service, then builds a CategoryNode with
 * KqiModelNode children for each category and hands them to the event thread in batches through
 * Update. Clear, Update and Finish are run through SwingUtilities.invokeAndWait, so the worker
 * waits for each tree change before it continues. Finish ends the loading state on the root node
 * and selects and expands it.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.explorer;

import com.caldazo.gui.command.GenericCommand;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQIModelService;
import com.caldazo.sm.provisioning.cache.SourceTypeCache;
import com.caldazo.sm.provisioning.ui.TreeView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class CategoryDiscoverer implements Runnable {

  /**
   * Root node whose children are replaced; Finish also clears its loading state.
   */
  private RootNode             node             = null;
  private DefaultTreeModel     treeModel        = null;
  private JTree                tree             = null;
  /**
   * Category names from the model service. The field stays null until the
   * ProcessCategoriesFromKQIModelService callback receives a List, and later runs of the same
   * instance reuse it without asking again.
   */
  private ArrayList            kqiCategoriesServerside = null;



  public CategoryDiscoverer(DefaultTreeModel model, JTree tree, RootNode node) {
    this.node = node;

    // A null model is rejected at construction rather than failing later inside a Swing task.
    if (model == null)
      throw new Error("Should not happen");
    this.treeModel = model;
    this.tree = tree;
  }

  public void run() {
    // Locks on the class object, so runs of different instances are serialized and two discoverers
    // never fill trees at the same time.
    synchronized (getClass()) {
      Collection categories = null;
      SourceTypeCache.getCache();

      // Clear old content
      try {

        // invokeAndWait blocks until the old children are gone, so new nodes are never mixed with
        // previous ones. An interrupt or a failure inside Clear ends the run.
        SwingUtilities.invokeAndWait(new Clear());

      }
      catch(InterruptedException ie) {
        ie.printStackTrace(System.err);
        return;
      }
      catch(InvocationTargetException te) {
        te.printStackTrace(System.err);
        return;
      }

      // The service class is resolved once with loadClass and cached in the static field, and
      // later lookups reuse it.
      KQICacheService cacheService = (KQICacheService)(Object)
        ServiceManager.getServiceManager().
        lookupService(kqiCacheServiceClass != null ?
                      kqiCacheServiceClass
                      : (kqiCacheServiceClass = loadClass("com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService")));

      categories = cacheService.getCategories();

      // look up the server side categories and add the ones
      // missing on the client side to the cached categories,
      // so that the server side and client side categories match
      try {

        if(null==this.kqiCategoriesServerside){
          // give a breath to event dispatcher
          try {Thread.sleep(50);} catch (Exception e)
          {
          }
                              // The model service is queried on the event thread. The field is set
                              // only if the callback delivers a List; otherwise the merge below is
                              // skipped.
                              SwingUtilities.invokeAndWait(new CategoryLookup());
        }

        if(null!=this.kqiCategoriesServerside){
          // Adds server categories that are missing from the cache, so that categories without
          // cached models still get a node.
          updateMissingEmptyCategories(categories);
        }

        int total = 0;

        Iterator cats = categories.iterator();

        boolean        expose      = true;
        ArrayList      list        = new ArrayList();

        while(cats.hasNext()) {
          final String category = (String)(cats.next());
          // Null names are skipped, so no blank category node is created.
          if(category == null)
            continue;

          final CategoryNode categoryNode = new CategoryNode();
          categoryNode.setUserObject(category);

          // Discover KQI Model Names
          Collection models = null;
          {

              models = cacheService.getCachedKQIModels(category);

          }


          KqiModelNode modelNode = null;
          Object o = null;
          for(Iterator iterator = models.iterator(); iterator.hasNext(); ) {
            o = iterator.next();

            modelNode = new KqiModelNode();
            modelNode.setUserObject(o);

            categoryNode.add(modelNode);
            total++;
          } // while(iterator.hasNext())

          list.add(categoryNode);

          // Flushes once 51 nodes have gathered. For example, 120 categories are inserted as 51,
          // 51 and 18, and only the first batch selects and expands the root, because expose is
          // cleared afterwards.
          if(list.size() > 50) {

            // give a breath to event dispatcher
            try {Thread.sleep(50);} catch (Exception e)
            {
            }

            SwingUtilities.invokeAndWait(new Update(expose, list));

            expose = false;
            // Clearing is fine here because invokeAndWait has returned, so Update has finished
            // reading the list.
            list.clear();
          }
        } // while(cats.hasNext())

        if(list.size() > 0) {

          // give a breath to event dispatcher
          try {Thread.sleep(50);} catch (Exception e)
          {
          }

          SwingUtilities.invokeAndWait(new Update(expose, list));

          expose = false;
          list.clear();
        }

        // On this path Finish runs after the batches even when no category was found.
        SwingUtilities.invokeAndWait(new Finish());
      }
      catch(InterruptedException ie) {
        return;
      }
      catch(InvocationTargetException te) {
        return;
      }
    }
  }


  /**
   * Appends each server category that the given collection does not yet contain, changing that
   * collection in place; the contains check keeps duplicates out.
   */
  private void updateMissingEmptyCategories(final Collection cachedCategories) {
    Iterator iter = this.kqiCategoriesServerside.iterator();
    while(iter.hasNext()) {
      String kqimsCategory = (String)iter.next();
      if(!cachedCategories.contains(kqimsCategory) )
        cachedCategories.add(kqimsCategory);
    }

  }


  final class ProcessCategoriesFromKQIModelService extends GenericCommand {
    protected ProcessCategoriesFromKQIModelService(){
    }
    /**
     * A result that is not a List is ignored, which leaves kqiCategoriesServerside unchanged.
     */
    public void callback(final Object value) {
      if(!(value instanceof List))
        return;
      CategoryDiscoverer.this.kqiCategoriesServerside = (ArrayList) value;
    }
  }

  class CategoryLookup implements Runnable {
    public void run() {
        KQIModelService modelService =
            (KQIModelService) (Object)
            ServiceManager.getServiceManager().lookupService(
            kqiModelServiceClass != null ?
            kqiModelServiceClass :
            (kqiModelServiceClass =
             loadClass("com.caldazo.sm.kqims.service.kqimodel.ui.KQIModelService")));

        modelService.getCategories(new ProcessCategoriesFromKQIModelService());

    }
  }

  class Update implements Runnable {
    List list = null;
    boolean        expose;
    Update(boolean expose, List list) {
      this.list   = list;
      this.expose = expose;
    }

    public void run() {
      for(int i = 0; i < list.size(); i++) {
        // Each node is appended as the root's last child through the model, so the tree gets an
        // insertion event for every node.
        treeModel.insertNodeInto((MutableTreeNode)list.get(i), node, node.getChildCount());
      }

      if(expose) {
        TreePath treepath = new TreePath(treeModel.getPathToRoot(node));
        tree.getSelectionModel().setSelectionPath(treepath);
        tree.expandPath(treepath);
        if(tree instanceof TreeView)
          ((TreeView)tree).fireActionUpdate();
      }
    }
  }

  class Clear implements Runnable {
    public void run() {
      // removeAllChildren changes the node without firing model events, so nodeStructureChanged is
      // needed for the tree to redraw.
      node.removeAllChildren();

      treeModel.nodeStructureChanged(node);

      TreePath treepath = new TreePath(treeModel.getPathToRoot(node));
      tree.getSelectionModel().setSelectionPath(treepath);
    }
  }

  class Finish implements Runnable {
    public void run() {
      node.setLoading(false);

      treeModel.nodeChanged(node);

      TreePath treepath = new TreePath(treeModel.getPathToRoot(node));
      tree.getSelectionModel().setSelectionPath(treepath);
      tree.expandPath(treepath);
      if(tree instanceof TreeView) {
        ((TreeView)tree).fireActionUpdate();
      }
    }
  }
    static Class kqiCacheServiceClass;
    static Class kqiModelServiceClass;
    /**
     * Resolves a class by name. A ClassNotFoundException is wrapped in NoClassDefFoundError, and
     * rethrow then passes on any throwable unchanged.
     */
    static Class loadClass(String className)
    {
        try
        {
            try
            {
                return Class.forName(className);
            }
            catch(ClassNotFoundException ex)
            {
                throw new NoClassDefFoundError().initCause(ex);
            }
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }
    /**
     * Throws the given throwable as the unchecked type T through generic erasure, so checked
     * exceptions can leave loadClass without a throws clause. It never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable)
        throws T
    {
        throw (T) throwable;
    }
}
