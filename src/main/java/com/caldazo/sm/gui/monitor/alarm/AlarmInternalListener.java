package com.caldazo.sm.gui.monitor.alarm;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Alarm internal frame listener.
 * 
 */
final class AlarmInternalListener extends InternalFrameAdapter {

    /**
     * The alarm sla id.
     */
    private Object slaId = null;

    /**
     * Build a new AlarmInternalListener.
     * 
     * @param the
     *            sla id of the alarm window to listen.
     */
    protected AlarmInternalListener(Object slaId) {
        this.slaId = slaId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void internalFrameClosed(InternalFrameEvent event) {
        // Closing the frame releases the alarm data kept for this SLA.
        AlarmManager.cleanup(slaId);
    }
}

// EOF
