package com.caldazo.sm.rm.om.events;

import javax.swing.SwingUtilities;

/**
 * UI event that delivers a create notification on the Swing event thread.
 */
public class CreateOMUIEvent extends GenericOMUIEvent {
    
    static final long serialVersionUID = -3572772736442115812L;
    private OMUIEventHandler handler = null;

    /**
     * Schedules the create notification of the given handler on the Swing event thread.
     * @see com.caldazo.sm.rm.om.events.OMUIEvent#process(OMUIEventHandler)
     */
    public void process(OMUIEventHandler aHandler) {
        if (aHandler == null) {
            return;
        }

        // The handler is kept in a field because run takes no arguments; a later process call
        // replaces it.
        handler = aHandler;
        SwingUtilities.invokeLater(this);
    }

    public void run() {
        // Runs on the event dispatch thread after invokeLater.
        handler.handleCreate(super.entityValue);
    }
    

}
