/*
 * Keeps at most one Find internal frame open for the application. The first show builds the frame,
 * puts a SearchPanel in it and adds it on the modal layer; later calls select, de-iconify and
 * raise the existing frame instead. Closing the frame, or calling disposeAndCleanup, clears the
 * static instance, so the next show builds a fresh frame.
 */
package com.caldazo.sm.gui.monitor.panel.find.dialog;

import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.sm.gui.monitor.Controller;

import javax.swing.JLayeredPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class FindDialog extends InternalFrameAdapter {
	private static FindDialog instance = null;
	private CTApplicationFrame frameFind = null;
	private boolean cleanup = false;

	public FindDialog() {
		super();
		initialize();
	}

	public void internalFrameClosed(InternalFrameEvent event) {
		// The flag stops repeated closed events from running the cleanup twice for this instance.
		if (!cleanup) {
			disposeAndCleanup();
			cleanup = true;
		}
	}

	private void initialize() {
		SearchPanel panel = new SearchPanel();

		CTApplicationFrame applicationFrame = Controller.getCtrl()
				.getApplicationFrame();
		frameFind = applicationFrame.buildApplicationFrame("Find");
		frameFind.addInternalFrameListener(this);
		panel.setParentFrame(frameFind);

		frameFind.setSize(400, 600);
		applicationFrame.addApplicationFrame(frameFind,
				JLayeredPane.MODAL_LAYER);
	}

	public static void show() {
		if (instance == null) {
			instance = new FindDialog();
		} else {
			// Selecting or de-iconifying can be vetoed; such failures are ignored, so the frame is
			// still raised and shown.
			if (!instance.frameFind.isSelected()) {
				try {
					instance.frameFind.setSelected(true);
				} catch (Exception discard) {
				}
			}

			if (instance.frameFind.isIcon()) {
				try {
					instance.frameFind.setIcon(false);
				} catch (Exception discard) {
				}
			}

			instance.frameFind.toFront();
		}
		instance.frameFind.setVisible(true);
	}

	public static void disposeAndCleanup() {
		if (instance != null) {
			if (instance.frameFind.isVisible()) {
				instance.frameFind.dispose();
			}
			instance = null;
		}
	}
}
