/*
 * Opens the monitor preference dialog on the desktop frame, with the table, contract and diagnose
 * panes added in that order.
 */
package com.caldazo.sm.gui.monitor.desktop;

import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.sm.gui.monitor.preference.ui.ContractPreferencePane;
import com.caldazo.sm.gui.monitor.preference.ui.DiagnosePreferencePane;
import com.caldazo.sm.gui.monitor.preference.ui.MonitorPreferenceDialog;
import com.caldazo.sm.gui.monitor.preference.ui.TablePreferencePane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Display the preference panels
 * 
 * 
 */
class MonitorPreferenceAction implements ActionListener {
    /**
     * Empty ctor
     */
    protected MonitorPreferenceAction() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // get desktop frame
        CTDesktopFrame desktop =
            (CTDesktopFrame) CTDesktopToolkit.getDesktopToolkit().getDesktopFrame();

        // A new dialog and new panes are built on every action, so nothing shown in one opening
        // carries over to the next.
        MonitorPreferenceDialog pref =
            new MonitorPreferenceDialog(desktop);
        pref.addPreferencePanel(new TablePreferencePane());
        pref.addPreferencePanel(new ContractPreferencePane());
        pref.addPreferencePanel(new DiagnosePreferencePane());
        pref.setSize(342, 560);
        pref.setResizable(false);
        // Positioned after setSize, because centring relative to the desktop uses the dialog's
        // current size.
        pref.setLocationRelativeTo(desktop);
        pref.show();
    }

}
