package com.caldazo.sm.rm.dom.group.persist;

import com.caldazo.persist.util.Content;
import com.caldazo.sm.rm.persist.GenericEntityPersistent;

/**
 * This class represents a basic PersistentResourceGroup object.
 */
public class PersistentResourceGroup extends GenericEntityPersistent
{
    /**
     * Create a new PersistentResourceGroup instance.
     */
    public PersistentResourceGroup()
    {
        super();
    }

    /**
     * Exposes the data held in the inherited state as this object's content.
     */
    @Override
    public Content getContent()
    {
        return super.state.getData();
    }
}
