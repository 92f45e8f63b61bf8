/*
 * Opens a discovery dialog, parented to the desktop frame, each time the action fires.
 */
package com.caldazo.sm.gui.monitor.desktop;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.sm.gui.monitor.discovery.DiscoveryDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DiscoveryAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		CTDesktopToolkit tk = CTDesktopToolkit.getDesktopToolkit();
		Frame fr = tk.getDesktopFrame();
		// The dialog is only constructed here; it is neither shown nor kept, so any display comes
		// from DiscoveryDialog's own constructor.
		DiscoveryDialog dialog = new DiscoveryDialog(fr);

	}
}
