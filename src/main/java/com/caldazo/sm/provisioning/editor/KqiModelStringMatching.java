/*
 * Decides whether a list item matches typed search text: the item's model name and the text are
 * both trimmed and lower-cased, and the item matches when the name starts with the text; cached
 * models and plain model values get the same test.
 */
package com.caldazo.sm.provisioning.editor;

import com.caldazo.gui.control.search.CTStringMatching;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

public class KqiModelStringMatching implements CTStringMatching {

    /* (non-Javadoc)
     * @see com.caldazo.gui.control.search.CTStringMatching#isMatching(java.lang.Object, java.lang.String)
     */
    public boolean isMatching(Object toBeMatched, String match) {
        if (toBeMatched == null)
            return false;
        
        if (toBeMatched instanceof CachedKQIModel) {
            CachedKQIModel kmv = (CachedKQIModel) toBeMatched;
            if (match == null)
                return false;
            // trim it down
            match = match.trim().toLowerCase();
            // Text that is empty after trimming matches nothing, so whitespace alone finds no
            // item.
            if (match.length() == 0)
                return false;
            
            String item = kmv.getModelName();
            item = item.toString().trim().toLowerCase();
            // For example, text " Avail" matches the name "Availability", since "availability"
            // starts with "avail".
            return item.startsWith(match);
        }

        // Any item that is neither a cached model nor a model value never matches.
        if (! (toBeMatched instanceof KqiModelValue))
            return false;

        KqiModelValue kmv = (KqiModelValue) toBeMatched;
        
        if (match == null)
            return false;
        
        // trim it down
        match = match.trim().toLowerCase();
        if (match.length() == 0)
            return false;
        
        String item = kmv.getModelName();
        item = item.toString().trim().toLowerCase();
        return item.startsWith(match);
    }
}
