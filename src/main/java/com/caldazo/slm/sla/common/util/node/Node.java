package com.caldazo.slm.sla.common.util.node;

import java.io.Externalizable;

public interface Node extends Modifiable, Externalizable {
    /**
     * Method for navigating structures.
     * 
     * @return the Node whose children "contains" it, or null if this Node is in the top level of the object tree
     */
    public abstract Node getParent();

    /**
     * Unlike isModified, this covers the whole tree rooted at this node, so it can be true while
     * isModified is false.
     */
    public boolean isTreeModified();
}
