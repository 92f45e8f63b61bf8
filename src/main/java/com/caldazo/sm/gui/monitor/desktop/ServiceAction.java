/*
 * Opens the global view detail window. It builds a context from the controller's application frame
 * and asks the shared detail factory for a global-view panel with no identifier. If a panel comes
 * back, its frame is sized to 850 by 550, centered and shown.
 */
package com.caldazo.sm.gui.monitor.desktop;

import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.detail.DetailDialogFactory;
import com.caldazo.sm.gui.monitor.detail.DetailPanel;
import com.caldazo.sm.gui.monitor.detail.context.Context;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServiceAction implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		Context ctx = Context.buildContext(Controller.getCtrl().getApplicationFrame());

		DetailPanel detailpanel =DetailDialogFactory.getInstance().getDetailPanel(null,
				DetailDialogFactory.GLOBAL_VIEW_DETAIL, ctx);
		if (detailpanel != null) {
		    detailpanel.getInternalFrame().setSize(850,550);
			detailpanel.getInternalFrame().center();
			detailpanel.getInternalFrame().show();
		}
	}
}
