package com.caldazo.sm.gui.monitor.detail.monitoring.listener;

import com.valvalia.sqm.svc.model.ui.editor.action.AbstractCanvasAction;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A double click on the monitor diagram runs the action (the clause dialog of the selected
 * element) when it is enabled.
 */
public class MonitorMouseListener extends MouseAdapter {

	private final AbstractCanvasAction action;

	public MonitorMouseListener(AbstractCanvasAction action) {
		this.action = action;
	}

	public void mouseClicked(MouseEvent e) {
		// Needs exactly two left clicks: a third click in the same burst has count 3 and does
		// nothing. A disabled action is skipped.
		if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2 && action.isEnabled()) {
			action.handleAction();
		}
	}
}
