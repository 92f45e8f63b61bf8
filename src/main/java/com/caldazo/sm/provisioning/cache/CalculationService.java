package com.caldazo.sm.provisioning.cache;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A service to provide information about how names of kqimodels
 * are combined.
 */
public final class CalculationService {
    private static final String TEXT = ".text";
    private static final String TYPE = ".type";
    private static final String FORMULA = ".formula";
    
    
    private static CalculationService service = new CalculationService();
    private java.util.List items = new ArrayList();
    private CTLogger logger = LoggingManager.getLogger(getClass());

    
    /**
     * Each whitespace-separated id in "formula.type.list" names three keys, e.g. id "avg" reads
     * "avg.text", "avg.type" and "avg.formula". Items keep list order, which decides the prefix
     * matching below.
     */
    private CalculationService() {
        String list = CalculationBundle.getString("formula.type.list");
        StringTokenizer st = new StringTokenizer(list);
        for (; st.hasMoreTokens(); ) {
            String nodeid = st.nextToken();
            String text = CalculationBundle.getString(nodeid + TEXT);
            String type = CalculationBundle.getString(nodeid + TYPE);
            String form = CalculationBundle.getString(nodeid + FORMULA);
            // A ".type" value that is not an integer throws NumberFormatException here, and the
            // service singleton then fails to initialise.
            CalculationItem it = new CalculationItem(text, Integer.parseInt(type), form);
            if (logger.isDebug1On()) {                
                logger.debug1("adding calculation type:" + text + "-" + type + "-" + form);                
            }            
            items.add(it);
        }
                
    }

    
    /**
     * Gets the instance of this service object.
     * @return the instance of this service object.
     */
    public static CalculationService getInstance() {
        return service;
    }
    
    
    /**
     * Gets whether the specified formula represents an aggregated calculation
     * result.
     * @param formula the formula to check.
     * @return true if this formula is an aggregation computation.
     */
    public boolean isAggregatedComputation(String formula) {
        CalculationItem it = null;
        boolean aggregated = false;
        Iterator types = getCalculationTypes();
        if (formula != null) {
            while (types.hasNext()) {
                it = (CalculationItem)types.next();
                // Only aggregation items with a non-null formula match; the first prefix hit in
                // list order wins.
                if (it.isAggregation() && it.getFormula() != null && formula.startsWith(it.getFormula())) {
                    aggregated = true;
                    break;
                }                
            }
        }
        else {
            // Null is rejected here, unlike getCalculationItem, which accepts it.
            throw new IllegalArgumentException("Formula cannot be null.");
        }
            
        return aggregated;        
    }
    
    
    /**
     * Gets the calculation item whose formula prefixes the specified formula.
     * If none matches, the last non-aggregation item is returned.
     * @param formula the formula to check.
     * @return the matching calculation item, or the default item.
     */    
    public CalculationItem getCalculationItem(String formula) {
        CalculationItem it = null;
        CalculationItem forceItem = null;
        Iterator types = getCalculationTypes();
        while (types.hasNext()) {
            it = (CalculationItem)types.next();
            // The first item whose formula prefixes the argument wins regardless of its type.
            // Until then each non-aggregation item replaces the fallback, so the last such item
            // seen is returned. If the list holds only aggregations and none match, the result is
            // null.
            if (it.getFormula() != null && formula != null && formula.startsWith(it.getFormula())) {
                forceItem = it;
                break;
            }
            else if (!it.isAggregation()) {
                forceItem = it; 
            }                    
        }
        
        return forceItem;
    }

    
    /**
     * Gets an iterator over all the possible calculation types currently
     * configured.
     * @return an iterator over all calculation items.
     */
    public Iterator getCalculationTypes() {
        // The iterator runs over the live list, so callers should not remove items through it.
        return items.iterator();
    }
    
    
}
