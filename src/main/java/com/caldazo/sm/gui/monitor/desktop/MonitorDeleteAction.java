/*
 * Removes the selected monitor tab after a yes/no confirmation. The child container controller's
 * view supplies the selected index, and the confirmation text is formatted with the current
 * controller's identifier. Nothing happens without a child controller, and an index of zero or
 * below only writes a debug trace.
 */
package com.caldazo.sm.gui.monitor.desktop;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTChoiceDialog;
import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.panel.ContainerController;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

class MonitorDeleteAction implements ActionListener {

    protected MonitorDeleteAction() {
    }

    /*
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
        Controller mainCtrl = Controller.getCtrl();
        ContainerController ctrl = mainCtrl.getChildController();
        if (ctrl != null) {
            // The index is read before the dialog opens, and this is the value later passed to
            // removeMonitorPanel.
            int index = ctrl.getView().getSelectedIndex();
            //default message.
            String text = DesktopBundle.getString("dialog.text.deletegroup");
            String title = DesktopBundle.getString("dialog.title.deletegroup");
            
            // Both -1 (no selection) and 0 are rejected, so the first tab can't be removed here;
            // e.g. index 2 reaches the dialog, while index 0 goes to the trace branch.
            if(index > 0) {
	            CTDesktopToolkit tk = CTDesktopToolkit.getDesktopToolkit();
	            CTChoiceDialog dialog = new CTChoiceDialog(tk.getDesktopFrame());
	            String name = ctrl.getCurrentController().getIdentifier();
	            //message formatted with the tab's name.
	            Object[] array = new Object[] { name };
	            // Any {0} placeholder in the bundle text is replaced by the tab's identifier.
	            text = MessageFormat.format(text, array);
	            boolean confirmed = dialog.askYesNo(title, text);
	            if (confirmed) {
	            	ctrl.removeMonitorPanel(index);
	            }
            } else {
            	// The check skips building the trace call when debug level 1 is off.
            	if (Trace.isDebug1On()) {
            		Trace.debug1("Monitoraction: remove action (invalid index)");
            	}
            }
        }
    }
}
