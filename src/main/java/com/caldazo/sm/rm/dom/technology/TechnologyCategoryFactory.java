/*
 * Creates TechnologyCategoryContent values that share the one TechCategoryDescriptor built when
 * the factory is constructed. TechnologyCategoryContent keeps one instance in a static field, and
 * the result iterator creates its own.
 */
package com.caldazo.sm.rm.dom.technology;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.sm.rm.dom.technology.reflection.TechCategoryDescriptor;
import com.caldazo.sm.rm.om.common.AbstractEntityValueFactory;

/**
 * EntityValueFactory for TechnologyCategoryContent.
 */
public class TechnologyCategoryFactory
    extends AbstractEntityValueFactory {

    /**
     * version UID for me
     */
    static final long serialVersionUID = -6934178995931516268L;

    /**
     * Constructor
     */
    public TechnologyCategoryFactory() {
        try {
            this.entityDescriptor = new TechCategoryDescriptor();
        } catch (Exception e) {
            // A descriptor failure becomes unchecked. When the static field in
            // TechnologyCategoryContent is initialised, that surfaces as a class initialisation
            // error.
            throw new IllegalStateException(e.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see com.caldazo.om.common.EntityValueFactory#makeEntityValue()
     */
    public EntityValue makeEntityValue() {
        try {
            return new TechnologyCategoryContent(entityDescriptor);
        } catch (OMIllegalArgumentException e) {
            // Returns null if the descriptor is rejected, so callers that cast the result must
            // allow for null.
            return null;
        }
    }

}
