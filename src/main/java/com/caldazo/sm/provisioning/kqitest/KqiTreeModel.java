/*
 * Tree model that builds a KQI formula tree by looking up models by name, recursively. For each
 * name, populate asks getKqiModel, which returns a KqiModelNode already in modelMap or builds one
 * from the cache service. For a combined model, the computation data comes from a map that the
 * model service loads once. The parameters of a combined model become child nodes, and a walk up
 * the ancestors stops a model from repeating on its own path. compile then asks every cached model
 * for its formula, and reloadPath fires change events from a node up to the root.
 */
package com.caldazo.sm.provisioning.kqitest;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.service.kqimodel.ui.CacheException;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQIModelService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A tree model used for Kqi catalog test
 */

public class KqiTreeModel extends DefaultTreeModel {

    /**
     * Model nodes by name, in TreeMap key order; one node per model, shared by every KqiNode that
     * refers to it.
     */
    private TreeMap modelMap = null;

    /**
     * Loaded at the first combined model; it stays null when loading throws, so a later combined
     * lookup tries again.
     */
    private Map combinedModelCache = null;

    private KQIModelService modelService = null;

    private KQICacheService cacheService = null;

    public KqiTreeModel() {
        // Placeholder root, which the panel hides.
        super(new DefaultMutableTreeNode("Root!!"));
        modelMap = new TreeMap();

        ServiceManager mgr = ServiceManager.getServiceManager();
        modelService = (KQIModelService) mgr.lookupService(KQIModelService.class);
        cacheService = (KQICacheService) mgr.lookupService(KQICacheService.class);
    }

    /** From a model name, returns a model instance (from an existing map or a new instance) */
    public KqiModelNode getKqiModel(String name) {
        KqiModelNode modelNode = (KqiModelNode) modelMap.get(name);

        if (modelNode != null)
            return modelNode;

        CachedKQIModel ckm = null;
        KqiModelValue kmv = null;

        ckm = cacheService.getCachedKQIModel(name);
        // An unknown name gives null, which populate logs as "not found".
        if (ckm == null)
            return null;

        // Get computation data for combined kqi
        if (ckm.isCombined()) {
            if (combinedModelCache == null) {
                try {
                    combinedModelCache = modelService.getCombinedKqiModels();
                } catch (CacheException e) {
                    // A load failure is reported the same way as a missing model.
                    return null;
                }
            }

            kmv = (KqiModelValue) combinedModelCache.get(name);
            if (kmv == null)
                return null;
        }

        // kmv stays null for a model that is not combined.
        modelNode = new KqiModelNode(ckm, kmv);
        modelMap.put(modelNode.getModelName(), modelNode);

        return modelNode;
    }

    /** traverse upward the KqiNode hierarchy to find out if there are no duplicate computation */
    public boolean checkCircularDependencies(KqiNode node, String modelName) {
        // Compares model names, ignoring case, starting at node itself and moving up; it returns
        // false on a match and true on reaching the non-KqiNode root. For example, on path A > B,
        // a child named "a" matches A and gives false.
        while (node.getModelName().compareToIgnoreCase(modelName) != 0) {
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
            if (!(parent instanceof KqiNode))
                return true;

            node = (KqiNode) parent;
        }
        return false;
    }

    /** builds recursively the formula tree from a model name as root */
    public boolean populate(DefaultMutableTreeNode node, String modelName, String name, List log) {
        KqiModelNode modelNode = getKqiModel(modelName);

        if (modelNode == null) {
            log.add("Model " + modelName + " not found");
            return false;
        }

        KqiNode kqiNode = new KqiNode(name, modelNode);
        // Added before its children, so checkCircularDependencies sees it as an ancestor of each
        // of them.
        node.add(kqiNode);

        if (!modelNode.isCombined())
            return true;

        CombinedComputation computation = modelNode.getComputation();
        ComputationParameter[] param = computation.getParameters();

        for (int i = 0; i < param.length; i++) {
            String childModelName = param[i].getModelName();

            if (!checkCircularDependencies(kqiNode, childModelName)) {
                log.add("Circular dependency on " + kqiNode.getModelName() + "." + childModelName);
                return false;
            }

            // The first failure stops the recursion and returns false at every level; nodes added
            // so far remain in the tree.
            if (!populate(kqiNode, childModelName, param[i].getName(), log))
                return false;
        }

        return true;
    }

    /** compiles all formulas */
    public void compile() {
        // getFormula is called only for its effect on each model; the returned formula is
        // discarded.
        Iterator iterator = modelMap.values().iterator();
        while (iterator.hasNext())
            ((KqiModelNode) iterator.next()).getFormula();
    }

    public void reloadPath(DefaultMutableTreeNode node) {
        // Fires nodeChanged on the node and on each ancestor up to the root, so every row on that
        // path is redrawn.
        while (node != null) {
            nodeChanged(node);
            node = (DefaultMutableTreeNode) node.getParent();
        }
    }
}
