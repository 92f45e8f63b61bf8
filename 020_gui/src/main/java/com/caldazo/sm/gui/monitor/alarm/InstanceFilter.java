package com.caldazo.sm.gui.monitor.alarm;

import com.caldazo.slm.alarm.active.ui.data.AlarmData;
import com.caldazo.slm.alarm.active.ui.filter.AlarmFilter;
import com.caldazo.sm.gui.monitor.util.Trace;

/**
 * Alarm filter accepting events of a given instance.<br>
 * 
 */
final class InstanceFilter implements AlarmFilter {

    /**
     * The system id filter.
     */
    private final String filter;

    /**
     * Create a new filter.
     * 
     * @param the
     *            SLA name.
     * @param the
     *            customer name.
     */
    protected InstanceFilter(String slaName, String custName) {
        // alarm system id has format:<CUSTID>/<SLAID>
        filter = custName + '/' + slaName;
    }

    /**
     * {@inheritDoc}
     */
    public boolean matches(AlarmData alarm) {
        // A null system id makes the startsWith call below throw.
        String systemId = alarm.getSystemId();
        if (Trace.isDebug4On()) {
            Trace.debug4("Alarm filter: instance: " + systemId);
        }
        // Prefix match, so filter "C1/S1" also accepts "C1/S10"; the separator is added only
        // between the customer and SLA names, not after them.
        if (systemId.startsWith(filter)) {
            return true;
        } else {
            return false;
        }
    }
}

// EOF
