package com.caldazo.slm.sla.common.util.node;

/**
 * Identifies object which hold state that should be persisted between sessions
 * 
 */
public interface Modifiable {
    /**
     * Method for marking if changes on an object need to be persisted.
     * 
     * @return true <=> this object will be persisted
     *         false <=> this object will not be persisted on the server
     */
    public boolean isModified();

}
