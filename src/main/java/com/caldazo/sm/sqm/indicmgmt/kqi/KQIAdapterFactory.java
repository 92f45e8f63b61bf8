package com.caldazo.sm.sqm.indicmgmt.kqi;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.util.Content;
import com.caldazo.sm.kqims.om.kqi.KQIContent;
import com.caldazo.sm.kqims.om.kqi.KQIFactory;

/**
 * Adapter for KQIFactory
 */
public class KQIAdapterFactory extends KQIFactory {

    /**
     * Creates an empty KQI content; returns null if it cannot be built.
     * @return EntityValue
     */
    public EntityValue makeEntityValue() {
        // A failure to build the content is returned as null instead of an exception; callers must
        // check for null.
        try {
            return new KQIContent(entityDescriptor);

        } catch (OMIllegalArgumentException ex) {
            return null;
        }
    }

    /**
     * Create a content instance of the KQI on the server.
     * @param kqiContent Content
     * @return Content
     */
    public Content makeServerKQIContent(Content kqiContent) {
        // A KQIContent is returned unchanged and not copied.
        if (kqiContent instanceof KQIContent) {
            return kqiContent;
        }

        try {
            KQIContent resultKqi = new KQIContent(entityDescriptor);
            // Any other Content is merged into a new KQIContent; if it cannot be built or merged,
            // null is returned.
            resultKqi.merge(kqiContent);
            return resultKqi;
        } catch (OMIllegalArgumentException ex) {
            // conversion failed, fall through to null
        } catch (PersistenceException ex) {
            // conversion failed, fall through to null
        }

        return null;
    }
}
