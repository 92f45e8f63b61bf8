package com.caldazo.sm.kqims.om.kqimodel;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueFactory;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.persist.util.Content;
import com.caldazo.persist.util.ContentFactory;
import com.caldazo.sm.kqims.om.kqimodel.reflection.SimpleKqiModelDescriptor;

/**
 * Content factory to create a SimpleKqiModelContent instance.
 */
public class SimpleKqiModelFactory implements ContentFactory, EntityValueFactory {
    
 /**
     * Default constructor.
     */
    public SimpleKqiModelFactory() {
        super();
        // get the EntityDescriptor; on failure it stays null
        try {
        	// A descriptor failure is swallowed, so the field stays null and the content is then
        	// built with a null descriptor.
        	entityDescriptor = new SimpleKqiModelDescriptor();
        } catch (Exception e) {
        }
    }

    /**
     * Make an empty instance.
     * @return An instance of SimpleKqiModelContent, or null if it cannot be created.
     * @see Content
     */
    public Content makeContent() {
        return makeSimpleKqiModelContent();
    }

    /**
     * Make an empty instance.
     * @return An instance of SimpleKqiModelContent, or null if it cannot be created.
     * @see EntityValueFactory
     */
    public EntityValue makeEntityValue() {
        return makeSimpleKqiModelContent();
    }

   /**
    * Make a SimpleKqiModelContent instance.
    * @return An instance of SimpleKqiModelContent, or null if it cannot be created.
    */
    protected SimpleKqiModelContent makeSimpleKqiModelContent() {
        try {
        	// Uses the descriptor constructor so the promoted, time slice offset and window type
        	// defaults are applied; a constructor failure yields null rather than an exception.
        	SimpleKqiModelContent simpleKqiModel = new SimpleKqiModelContent(entityDescriptor);
			return simpleKqiModel;
        } catch (OMIllegalArgumentException e) {
            return null;
        }
    }

    // Attributes

    /**
     * Entity descriptor.
     */
    protected EntityDescriptor entityDescriptor = null;
}
