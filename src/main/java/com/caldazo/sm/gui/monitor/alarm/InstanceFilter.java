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
        // Exact match, or a prefix match ending at a separator, so filter "C1/S1" does not
        // accept "C1/S10".
        if (systemId.startsWith(filter)
                && (systemId.length() == filter.length() || systemId.charAt(filter.length()) == '/')) {
            return true;
        } else {
            return false;
        }
    }
}

// EOF
