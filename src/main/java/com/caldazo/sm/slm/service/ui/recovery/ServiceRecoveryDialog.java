/*
 * Hosts a tabbed panel with one recovery tab per service, plus a single close button. Calls to add
 * tabs or release services go straight to that panel, which stops the matching connection workers
 * and hides this dialog once its last tab is removed. The close button and the window's close box
 * both hide the dialog, so the same instance can be shown again later.
 */
package com.caldazo.sm.slm.service.ui.recovery;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTCommandGroupPanel;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.WindowConstants;

public class ServiceRecoveryDialog extends CTDialog {
	protected CTLogger category = null;
	protected ServiceRecoveryPanel tabbedPanel = null;
	
	/**
	 * The logger is already set by the delegated constructor; assigning it again has no other
	 * effect.
	 */
	public ServiceRecoveryDialog(Frame parent) {
		this(parent, false);
		category = LoggingManager.getLogger(getClass());
	}

	public ServiceRecoveryDialog(Frame parent, boolean modal) {
		super(parent, modal);
		category = LoggingManager.getLogger(getClass());
		// Runs inside the constructor, so tabbedPanel exists before any addServiceTab or release
		// call reaches it.
		initialise();
	}
	
	/**
	 * Builds the tabbed panel, a single close button and the window setup; pack and center run
	 * last so sizing sees every component.
	 */
	public void initialise() {
		CTUILocalResource resource = ServiceRecoveryBundle.getUILocalResource();

		// logo
		String logoLabelText = resource.loadString("sm.rm.ui.recovery.logo.label");
		super.getLogoPanel().setInfoLabel(logoLabelText);

		// panel
		tabbedPanel = new ServiceRecoveryPanel(this);
		getContentPane().add(tabbedPanel, BorderLayout.CENTER);

		// command panel
		CTCommandPanel commandPanel = new CTCommandPanel();
		CTCommandGroupPanel buttonsPanel = new CTCommandGroupPanel();
		CTButton button = new CTButton();
		button.loadResources(ServiceRecoveryBundle.RESOURCE_BUNDLE, "sm.rm.ui.recovery.close");
		button.addActionListener(new CloseActionHandler());
		buttonsPanel.addItem(button);

		buttonsPanel.makeSameSize(new int[] {0});
		commandPanel.add(buttonsPanel);
		getContentPane().add(commandPanel, BorderLayout.SOUTH);

		// etc
		addWindowListener(new WindowCloser());
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(true);

		String titleText = resource.loadString("sm.rm.ui.recovery.title");
		setTitle(titleText);

		// Pack sizes the window to its components, and center then uses that size, so the order
		// matters.
		pack();
		center();
	}
	
	/**
	 * Null entries in the array are skipped, but a null array throws.
	 */
	public void release(Class[] services) {
		if (services == null) {
			// Uses the logger set in the two-argument constructor, which every construction path
			// runs.
			throw new IllegalArgumentException(category.error(468));
		}
		
		Class service = null;
		for (int i = 0; i < services.length; i++) {
			service = services[i];
			
			if (service != null) {
				// The panel matches tabs by service name, so tabs from repeated adds of one
				// service are all released.
				tabbedPanel.release(service);
			}
		}
	}
	
	public void release() {
		// Only stops each tab's worker; each tab is removed later, when its worker finishes.
		tabbedPanel.release();
	}
	
	public void addServiceTab(Class service) {
		tabbedPanel.addServiceTab(service);
	}

	public class CloseActionHandler implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			// Hides rather than disposes, so ServiceRecoveryManager.recover can show the same
			// dialog again with setVisible(true).
			setVisible(false);
		}
	}

	public class WindowCloser extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent e) {
			setVisible(false);
		}
	}
}
