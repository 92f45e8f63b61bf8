package com.caldazo.sm.rm.dom.type.persist;

import com.caldazo.sm.rm.persist.GenericEntityPersistent;

/**
 * Persistent class for Managed Resource Types.
 */
public class ManagedResourceType extends GenericEntityPersistent
{
    /**
     * All behaviour comes from GenericEntityPersistent.
     */
    public ManagedResourceType()
    {
        super();
    }
}
