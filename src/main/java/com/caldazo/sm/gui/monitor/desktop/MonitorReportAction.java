/*
 * Opens a report dialog for a global report: it builds a context from the application frame, flags
 * that context as global, and shows a ReportContextDialog built on it.
 */
package com.caldazo.sm.gui.monitor.desktop;

import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.report.dialog.ReportContextDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MonitorReportAction implements ActionListener {

    protected MonitorReportAction() {
    }

    /*
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
        Controller ctr = Controller.getCtrl();
        Context context = Context.buildContext(ctr.getApplicationFrame());
		// The flag is set before the dialog is built, so ReportContextDialog receives a context
		// that already holds it.
		context.setContext("isGlobalreport", new Boolean(true));
        ReportContextDialog contextDialog = new ReportContextDialog(context);
        contextDialog.show();
    }

}
