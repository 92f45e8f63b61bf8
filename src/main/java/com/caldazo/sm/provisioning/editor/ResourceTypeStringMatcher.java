/*
 * Decides whether a search candidate matches typed text: only ResourceTypeValue objects can match,
 * and they do when their trimmed, lowercased user label contains the trimmed, lowercased search
 * text.
 */
package com.caldazo.sm.provisioning.editor;

import com.caldazo.gui.control.search.CTStringMatching;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;

public class ResourceTypeStringMatcher implements CTStringMatching
{
    protected static CTLogger category = LoggingManager.getLogger(ResourceTypeStringMatcher.class);
    
    public boolean isMatching(Object candidate, String match)
    {
        if(candidate == null) return false;
               
        if(! (candidate instanceof ResourceTypeValue)) return false;
        
        ResourceTypeValue type = (ResourceTypeValue)candidate;
        match = match.trim().toLowerCase();
        // Whitespace-only input such as "  " trims to empty and matches nothing.
        if (match.length() == 0)
        {
                return false;
        }
        try {
            String item = type.getUserLabel();
            item = item.trim().toLowerCase();
            // Substring test, so "rout" matches label " Router ".
            return item.contains(match);
        } catch (OMIllegalStateException e) {
            // A failed label read is logged and counts as no match.
            category.warn(e);
        }   
        return false;
    }
}
