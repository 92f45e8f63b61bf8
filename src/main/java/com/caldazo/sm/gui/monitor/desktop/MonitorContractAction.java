/*
 * Opens a contract dialog for the main controller's child container controller. Nothing happens
 * when there is no child controller. Otherwise the dialog is built over the desktop frame, sized
 * to its contents, made resizable, centred on the frame and shown.
 */
package com.caldazo.sm.gui.monitor.desktop;

import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.panel.ContainerController;
import com.caldazo.sm.gui.monitor.wizard.MonitorContractDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MonitorContractAction implements ActionListener {

    protected MonitorContractAction() {
    }

    /*
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent actionEvent) {
        Controller mainCtrl = Controller.getCtrl();
        ContainerController ctrl = mainCtrl.getChildController();
        // A null child controller means there is no container to act on, so the action does
        // nothing.
        if (ctrl != null) {
            CTDesktopToolkit tk = CTDesktopToolkit.getDesktopToolkit();
            CTDesktopFrame desktop = tk.getDesktopFrame();

             MonitorContractDialog dialog = new MonitorContractDialog(desktop, ctrl);
             // Packing comes before positioning so that setLocationRelativeTo centres the dialog
             // at its final size.
             dialog.pack();
             dialog.setResizable(true);
             dialog.setLocationRelativeTo(desktop);
             dialog.show();
        }
    }
}
