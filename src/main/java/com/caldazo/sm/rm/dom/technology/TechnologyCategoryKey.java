package com.caldazo.sm.rm.dom.technology;

import com.caldazo.sm.rm.om.common.GenericEntityKey;

import java.io.Externalizable;

/**
 * An <code>TechnologyCategoryKey</code> is used as an unique identifier for the TechnologyCategory
 * entity.
 */
public final class TechnologyCategoryKey
    extends GenericEntityKey
    implements Externalizable {

	static final long serialVersionUID = -7995127086554488558L;

	/**
     * Constructor
     */
    public TechnologyCategoryKey() {
        super();
        // The entity type is fixed to match TechnologyCategoryConstants.ENTITY_NAME.
        super.entityType = "TECHNOLOGYCATEGORY";

    }

}
