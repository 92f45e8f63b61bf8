package com.caldazo.sm.gui.monitor.report.spi;

import com.caldazo.gui.control.CTAbstractAction;
import com.caldazo.jaas.RoleHelper;
import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.report.dialog.ReportContextDialog;

import java.awt.event.ActionEvent;

/**
 *
 * <pre>
 * Implementation of CTAbstractAction
 * </pre>
 *
 */
public class ReportGuiAction extends CTAbstractAction {
    /**
     * Constructor.
     *
     *
     * @param name :
     *            name of the action
     */
    public ReportGuiAction(String name) {
        // call the super
        super(name);
        // manage the security if the current user contains the correct role
        boolean enabled = RoleHelper.getRoleHelper().contains(
                "boreportmanager");
        // The action is disabled unless the current user holds the "boreportmanager" role; this is
        // checked once, at construction.
        setEnabled(enabled);
    }

    /**
     * Called when the user selects the item in a menu.
     *
     * @param event
     *            the event
     */
    public void actionPerformed(ActionEvent event) {
      Context context = null;
      // A new context is built on each invocation, so the global-report flag set below never
      // reaches a context shared with other callers.
      context = Context.buildContext(Controller.getCtrl().getApplicationFrame());
// set the flag mode to indicate that we will generate a global report
        context.setContext("isGlobalreport", new Boolean(true));
	// The dialog reads "isGlobalreport" from the context, so the flag has to be set before the
	// dialog is constructed.
	ReportContextDialog reportContextDialog = new ReportContextDialog(context);
	reportContextDialog.show();
    }
}
