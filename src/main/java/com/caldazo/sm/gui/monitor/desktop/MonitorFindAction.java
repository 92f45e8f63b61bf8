/*
 * Shows the find dialog through its static show method whenever fired; a single shared instance is
 * kept for registration.
 */
package com.caldazo.sm.gui.monitor.desktop;

import com.caldazo.sm.gui.monitor.panel.find.dialog.FindDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MonitorFindAction implements ActionListener {

    /**
     * The class has no fields, so this one object can serve every registration.
     */
    protected static MonitorFindAction instance = new MonitorFindAction();

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
        FindDialog.show();
    }
}
