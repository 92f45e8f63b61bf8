/*
 * Supplies new CombinedKqiModelContent instances both as persistence Content and as object-model
 * EntityValue, through one shared creation method. The descriptor is built once in the
 * constructor, and every instance made by this factory uses it.
 */
package com.caldazo.sm.kqims.om.kqimodel;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueFactory;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.persist.util.Content;
import com.caldazo.persist.util.ContentFactory;
import com.caldazo.sm.kqims.om.kqimodel.reflection.CombinedKqiModelDescriptor;

/**
 * ContentFactory implementation of the DAO interface CombinedKqiModel. The concrete OM
 * interface implemented is CombinedKqiModelContent.
 * 
 * 
 * @see ContentFactory
 * @see CombinedKqiModelContent
 */

public class CombinedKqiModelFactory implements ContentFactory, EntityValueFactory {

	protected EntityDescriptor entityDescriptor = null;

    /**
     * Constructor.
     */
    public CombinedKqiModelFactory() {
        super();
        try {
            entityDescriptor = new CombinedKqiModelDescriptor();

        } catch(Exception ex) {
            // descriptor stays null
        }
    } // constructor


	public Content makeContent() {
		return makeCombinedKqiModelContent();
	}

	public EntityValue makeEntityValue() {
		return makeCombinedKqiModelContent();
	}


	protected CombinedKqiModelContent makeCombinedKqiModelContent() {
            try {
                // Returns null when the content constructor rejects the descriptor, so callers of
                // makeContent and makeEntityValue may receive null.
                return new CombinedKqiModelContent(entityDescriptor);
            } catch(OMIllegalArgumentException iae) {
                return null;
            }
	}

}
