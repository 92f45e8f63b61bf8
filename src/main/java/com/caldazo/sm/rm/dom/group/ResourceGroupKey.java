package com.caldazo.sm.rm.dom.group;

import com.caldazo.sm.rm.om.common.GenericEntityKey;

import java.io.Externalizable;

/**
 * An <code>ResourceGroupKey</code> is used as an unique identifier for the ResourceGroup
 * entity.
 */
public class ResourceGroupKey
    extends GenericEntityKey
    implements Externalizable {

	/**
	 * Must stay unchanged for already serialised keys to be read back.
	 */
	static final long serialVersionUID = -3318734620915842207L;

	/**
     * Constructor
     */
    public ResourceGroupKey() {
        // The entity type is assigned after super(), so it replaces whatever value the generic key
        // starts with.
        super();
        // The entity type is fixed to match ResourceGroupConstants.ENTITY_NAME.
        super.entityType = ResourceGroupConstants.ENTITY_NAME;
    }

}
