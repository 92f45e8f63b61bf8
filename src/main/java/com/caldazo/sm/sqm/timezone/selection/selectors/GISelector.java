package com.caldazo.sm.sqm.timezone.selection.selectors;

import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.sm.sqm.gi.GICache;
import com.caldazo.sm.sqm.timezone.selection.TimeZoneSelector;
import com.caldazo.sqm.gi.service.spi.transfer.GI;

/**
 * This abstract class encapsulates common code used by selectors interested in getting 
 * a timezone by means of the GI instance associated to a resource.
 */
public abstract class GISelector extends TimeZoneSelector {

    /**
     * Filled lazily on first lookup and then reused by this selector instance.
     */
    GICache giCache = null;
    
    /**
     * Given a GI (string form), this convenience method instantiates the
     * related GI object from the cache and returns its resolved timezone. 
     *
     * @param giStr A GI in the string form
     * @return The GI's timezone or null if no GI was found or the GI has no TZ.
     */
    protected TimeZone getGITimeZone(String giStr) {
        if (giCache == null)
            giCache = GICache.getInstance();

        // The string form is resolved through the shared cache; an unknown GI yields null rather
        // than an exception.
        GI gi = giCache.getGI(giStr);
        if (gi != null)
            return gi.getResolvedTimezone();
        
        return null;
    }
}
