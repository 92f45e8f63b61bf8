package com.caldazo.sm.rm.dom.veto;

/**
 * A local handler that can be wrapped by VetoableDeleteProxy for use over RMI.
 */
public interface VetoableDeleteHandler {
    
    /**
     * Invoked whenever an entity is about to be removed.
     */
    public abstract void vetoableDelete(VetoableDeleteEvent event)
    throws VetoDeleteException;
    
}
