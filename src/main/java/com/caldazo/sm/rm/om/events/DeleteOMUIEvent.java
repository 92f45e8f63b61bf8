package com.caldazo.sm.rm.om.events;

import javax.swing.SwingUtilities;

/**
 * UI event that delivers a delete notification on the Swing event thread.
 */
public class DeleteOMUIEvent extends GenericOMUIEvent {
    
    static final long serialVersionUID = 8511540901223971596L;
    private OMUIEventHandler handler = null;

    /**
     * Schedules the delete notification of the given handler on the Swing event thread.
     *
     * @see com.caldazo.sm.rm.om.events.OMUIEvent#process(OMUIEventHandler)
     */
    public void process(OMUIEventHandler aHandler) {
        if (aHandler == null) {
            return;
        }

        // Stored for run; a null handler returns early, so run is never scheduled with a null
        // handler.
        handler = aHandler;
        SwingUtilities.invokeLater(this);
    }

    public void run() {
        handler.handleDelete(super.entityValue);
    }

}
