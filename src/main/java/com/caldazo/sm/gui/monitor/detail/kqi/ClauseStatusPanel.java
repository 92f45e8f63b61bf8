/*
 * Single toggle button that asks a ClauseStatusHandler to freeze or unfreeze clauses. The freeze
 * state is not stored in a field; it is read from which of the two icons the button currently
 * shows. Each click calls the handler, swaps the icon and refreshes the tooltip to match.
 */
package com.caldazo.sm.gui.monitor.detail.kqi;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.sm.gui.monitor.detail.DetailBundle;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;

public class ClauseStatusPanel extends CTPanel implements ActionListener {

	private CTButton freezeButton = null;
	private Icon pauseIcon = null;
	private Icon playIcon = null;

	private ClauseStatusHandler eventHandler = null;

	public ClauseStatusPanel() {
		super();

		super.setBorder(BorderFactory.createEtchedBorder());
		super.setLayout(new FlowLayout(FlowLayout.RIGHT));

		this.pauseIcon = CTIcon.getIcon("icon.clock"); // pause
		this.playIcon = CTIcon.getIcon("icon.pause"); // play

		this.freezeButton = new CTButton();
		freezeButton.setPreferredSize(new Dimension(23, 23));
		// The button starts on playIcon, so the first click calls freezeClauses.
		freezeButton.setIcon(this.playIcon);
		super.add(freezeButton);
		this.freezeButton.addActionListener(this);

		updateFreezeButtonTooltip();
	}

	public void setClauseStatusHandler(ClauseStatusHandler eventHandler) {
		this.eventHandler = eventHandler;
	}

	/**
	 * A handler must be set with setClauseStatusHandler before the first click, as it is called
	 * without a null check.
	 */
	public void actionPerformed(ActionEvent ae) {

		// while the play icon is shown a click freezes the clauses,
		// otherwise it unfreezes them
		if (freezeButton.getIcon().equals(this.playIcon)) {
			// The handler runs before the icon swaps, so if it throws, the icon and tooltip keep
			// their old state.
			this.eventHandler.freezeClauses();
			freezeButton.setIcon(this.pauseIcon);
		} else {
			this.eventHandler.unfreezeClauses();
			freezeButton.setIcon(this.playIcon);
		}
		updateFreezeButtonTooltip();
	}

	private void updateFreezeButtonTooltip() {
		// depending on state generate appropriate tooltip
		if (freezeButton.getIcon().equals(this.playIcon)) {
			this.freezeButton.setToolTipText(DetailBundle.getString("button.tooltip.freeze"));
		} else {
			this.freezeButton.setToolTipText(DetailBundle.getString("button.tooltip.unfreeze"));
		}
	}
}
