package com.caldazo.sm.provisioning.editor;

import com.caldazo.gui.control.search.CTStringMatching;
import com.caldazo.gui.dialog.CTListDialog;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelConstants;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;
import com.caldazo.sm.provisioning.cache.SourceTypeCache;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ListCellRenderer;

/**
 * Static helper that builds and shows a list dialog of cached KQI models, filtered by the caller's
 * criteria and grouped by category.
 */
public class KqiModelSelection {

    /**
     * Logger, renderer and matcher are created lazily on the first select call and then reused by
     * every later call.
     */
    protected static CTLogger category = null;

    protected static ListCellRenderer renderer = null;

    protected static CTStringMatching matching = null;

    /**
     * Select a KQI Model item.
     * 
     * @param parent the parent component to be used to centre the dialog
     * @param selection the current selection (may be null)
     * @param contractable if not null will be used to filter list
     * @param combinable if not null will be used to filter list
     * @param resourceTypeKeyParent resourceTypeKey of referencing object
     * 
     * @return the result of the selection dialog
     */
    public static Object select(
        Component parent,
        Object selection,
        Boolean contractable,
        Boolean combinable,
        ResourceTypeKey resourceTypeKeyParent,
        ResourceTypeKey breakdownRTKey,
        String breakdownName) {
        // Delegates with withWeight false, so models without a weight unit are kept.
        return select(
            parent,
            selection,
            contractable,
            combinable,
            resourceTypeKeyParent,
            breakdownRTKey,
            breakdownName,
            false);
    }

    /**
     * Select a KQI Model item.
     * 
     * @param parent the parent component to be used to centre the dialog
     * @param selection the current selection (may be null)
     * @param contractable if not null will be used to filter list
     * @param combinable if not null will be used to filter list
     * @param withWeight if true will ignore models which don't have a weight
     *                   type specified
     * @param resourceTypeKeyParent resourceTypeKey of referencing object
     * 
     * @return the result of the selection dialog
     */
    public static Object select(
        Component parent,
        Object selection,
        Boolean contractable,
        Boolean combinable,
        ResourceTypeKey resourceTypeKeyParent,
        ResourceTypeKey breakdownRTKey,
        String breakdownName,
        boolean withWeight) {

        // Group names for the dialog; "<ALL>" always comes first and matches every item in
        // KqiGrouping.
        Vector categoryList = new Vector();
        String all = new String("<ALL>");
        categoryList.add(all);

        if (category == null) {
            category =
                LoggingManager.getLogger(
                    KqiModelSelection.class);
        }

        if (renderer == null) {
            renderer = new KqiModelListCellRenderer();
        }

        if(matching == null) {
            matching = new KqiModelStringMatching();
        }

        KQICacheService cacheService = (KQICacheService) ServiceManager.getServiceManager().lookupService(KQICacheService.class);

        Collection models = cacheService.getKQIModelsAsCollection();
        // Copied into a new list so the filtering below removes entries from the copy, not from
        // the collection returned by the cache.
        List modelList = new ArrayList(models );

        // see if we need to remove some through filtering.
            Iterator iter = modelList.iterator();
            // Filters run in order (contractable, combinable, weight, resource type, enterprise
            // breakdown); the first one that rejects a model removes it and skips the rest.
            while(iter.hasNext()) {
                CachedKQIModel kmv = (CachedKQIModel) iter.next();
                
                // if contractable specified, filter it
                if (contractable != null)
                    if (kmv.isContractable() != contractable.booleanValue()) {
                        iter.remove();
                        continue;
                    }
                // if combinable specified, filter it
                if (combinable != null)
                    if (kmv.isCombinable() != combinable.booleanValue()) {
                        iter.remove();
                        continue;
                    }
                
                // if total weight specified, filter it
                if (withWeight == true) {
                    int weightUnit = kmv.getWeightUnitType();
                    if (weightUnit == KqiModelConstants.WEIGHT_UNIT_NOT_SET.intValue()) {
                        iter.remove();
                        continue;
                    } 
                }
                
                if(resourceTypeKeyParent != null) {
                        // A parent resolving to "Any", in any letter case, disables all resource
                        // type filtering.
                        if(SourceTypeCache.getCache().resolveEntityKey(resourceTypeKeyParent).equalsIgnoreCase("Any") == false) {
                            ResourceTypeKey rscTypeKey = kmv.getResourceType();
                            // A model with no resource type is kept and skips the enterprise
                            // breakdown check as well.
                            if(rscTypeKey == null) 
                                continue;
                            try { 
                                // A model is kept if its type equals the parent's, equals the
                                // "Any" type, or equals the breakdown type; any other type is
                                // removed.
                                if(rscTypeKey.equals(resourceTypeKeyParent)==false && rscTypeKey.equals(SourceTypeCache.getCache().resolveEntityName("Any"))==false) {
                                    // kqi model RT is not the same as resourceTypeKeyParent and not Any
                                    // so remove
                                    if ( (breakdownRTKey == null) || (rscTypeKey.equals(breakdownRTKey) == false) ) {
                                        iter.remove(); 
                                        continue;
                                    }
                                }
                            } catch(OMException omExp) {
                                // If the "Any" type cannot be resolved, the model is dropped
                                // rather than shown unchecked.
                                iter.remove(); 
                                continue;
                            }

                            // For an "Enterprise" parent with a breakdown type, the model's
                            // breakdown type must equal it exactly.
                            if (SourceTypeCache.getCache().resolveEntityKey(resourceTypeKeyParent).equalsIgnoreCase("Enterprise") && breakdownRTKey != null) {
                                String enterpriseBRT = SourceTypeCache.getCache().resolveEntityKey(breakdownRTKey);
                                if ((breakdownRTKey.equals(kmv.getBreakdownRT()) == false)) {
                                    iter.remove();
                                    continue;
                                } else {
                                    // For market, region and nation breakdowns the breakdown name
                                    // must also match, ignoring case; breakdownName must be
                                    // non-null here or equalsIgnoreCase throws.
                                    if ((enterpriseBRT.equalsIgnoreCase("market") || enterpriseBRT.equalsIgnoreCase("region") || enterpriseBRT.equalsIgnoreCase("nation"))     
                                        && (breakdownName.equalsIgnoreCase(kmv.getBreakdownName()) == false)) {
                                        iter.remove();
                                        continue;
                                    }
                                }
                            }
                        }
                }
            }

            // Categories are collected only from models that passed the filters, so no empty group
            // is offered; duplicates are skipped, keeping first-seen order.
            Iterator it = modelList.iterator();
            while(it.hasNext()) 
            {
                CachedKQIModel kmv = (CachedKQIModel) it.next();
                String categoryToBeAdded = kmv.getCategory();
                if(categoryList.contains(categoryToBeAdded) == false)
                {
                    categoryList.add(categoryToBeAdded);
                }
            }

            CTListDialog dialog = CTListDialog.createInstance(parent);
            dialog.setSize(500, 400);
            dialog.center();
            dialog.setCellRenderer(renderer);
            dialog.setStringMatching(matching);
            dialog.setGrouping(new KqiGrouping(categoryList));
            // Without a current selection the overload without a preselected item is used.
            if (selection == null) {
                Object r = dialog.select("Select a KQI Model", modelList.iterator());
                System.gc();
                return r;
                
            }        
            Object r = dialog.select("Select a KQI Model", modelList.iterator(), selection);
            System.gc();
            return r;
    }

        /**
         * Defines the item groups which list items can be classified into
         */
        private static class KqiGrouping implements CTListDialog.Grouping {

            private List list = null;
            
            public KqiGrouping(List listOfCategory) {
                list = listOfCategory;
            }
            
            /**
             * Returns the caller's list itself, not a copy.
             */
            public List getGroups() {
                
                return list;
            }
    
            public boolean inGroup(Object group, Object item) {
                
                // Groups must be Strings and items CachedKQIModel, or the casts throw
                // ClassCastException.
                String groupString = (String) group;
                CachedKQIModel kmv = (CachedKQIModel) item;
                // The "<ALL>" group accepts every item; others need an exact, case-sensitive match
                // to the model's category.
                if(groupString.equals("<ALL>"))
                    return true;
                
                if(groupString.equals(kmv.getCategory())) {
                      return true;
                }
                return false;
            }
        }

}
