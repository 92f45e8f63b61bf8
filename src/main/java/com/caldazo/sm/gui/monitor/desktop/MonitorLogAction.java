/*
 * Shows the SLA monitor dialog, fetched from its static accessor, each time the action fires.
 */
package com.caldazo.sm.gui.monitor.desktop;

import com.caldazo.sm.gui.monitor.slaevent.SlaMonitorDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MonitorLogAction implements ActionListener {

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
        SlaMonitorDialog.getDialog().show();
    }
}
