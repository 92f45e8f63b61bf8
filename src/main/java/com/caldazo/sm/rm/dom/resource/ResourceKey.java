package com.caldazo.sm.rm.dom.resource;

import com.caldazo.sm.rm.om.common.GenericEntityKey;

import java.io.Externalizable;

/**
 * An <code>ResourceKey</code> is used as an unique identifier for the Resource
 * entity.
 */
public class ResourceKey
    extends GenericEntityKey
    implements Externalizable {

	/**
	 * Must stay unchanged for already serialised keys to be read back.
	 */
	static final long serialVersionUID = 4829165737041926513L;

	/**
     * Constructor
     */
    public ResourceKey() {
        // The entity type is assigned after super(), so it replaces whatever value the generic key
        // starts with.
        super();
        // The entity type is fixed to match ResourceConstants.ENTITY_NAME.
        super.entityType = ResourceConstants.ENTITY_NAME;
    }

}
