/*
 * Walks every model held by the KQI model manager, keeps each non-null break down name once, and
 * returns the names as a new list sorted in natural String order.
 */
package com.caldazo.sm.gui.monitor.sqm.query.browse.breakdown;

import com.caldazo.sm.gui.cache.monitor.KQIModelManager;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Collects the break down names of the cached KQI models.
 */
public class BreakdownService {

    /**
     * @return the sorted, distinct break down names
     */
    public static List getBreakdownNames() {        
        
        
        List breakDownNames = new ArrayList();
        Enumeration enumr = KQIModelManager.getInstance().getModels();
        while (enumr.hasMoreElements()) {
            CachedKQIModel model = (CachedKQIModel) enumr.nextElement();
            String breakdown = model.getBreakdownName();
            // Null names are skipped and the linear contains scan keeps the list distinct, so two
            // models both naming "Region" add one entry.
            if (breakdown != null && !breakDownNames.contains(breakdown))
                breakDownNames.add(breakdown);
        }
        
        Collections.sort(breakDownNames);
        return breakDownNames;
    }

}
