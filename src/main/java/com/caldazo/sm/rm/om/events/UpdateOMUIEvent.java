package com.caldazo.sm.rm.om.events;

import javax.swing.SwingUtilities;

/**
 * UI event that delivers an update notification on the Swing event thread.
 */
public class UpdateOMUIEvent extends GenericOMUIEvent {
    
    static final long serialVersionUID = 4583143018197604550L;

    private OMUIEventHandler handler = null;

    /**
     * Schedules the update notification of the given handler on the Swing event thread.
     *
     * @see com.caldazo.sm.rm.om.events.OMUIEvent#process(OMUIEventHandler)
     */
    public void process(OMUIEventHandler aHandler) {
        if (aHandler == null) {
            return;
        }

        // Stored for run, which executes later on the event dispatch thread.
        handler = aHandler;
        SwingUtilities.invokeLater(this);
    }

    public void run() {
        handler.handleUpdate(super.entityValue);
    }
}
