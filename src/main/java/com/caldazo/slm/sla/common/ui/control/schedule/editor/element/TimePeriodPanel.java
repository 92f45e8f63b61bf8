/*
 * Wraps one editable TimePeriodControl, created with an empty TimePattern, inside a titled border
 * with 2 pixels of padding above and below. Both accessors hand the pattern straight to and from
 * that control, which holds all the state.
 */
package com.caldazo.slm.sla.common.ui.control.schedule.editor.element;

import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.service.schedule.service.spi.transfer.TimePattern;
import com.caldazo.slm.sla.common.ui.control.schedule.editor.ScheduleEditorBundle;

import javax.swing.BorderFactory;

/**
 * Implements the panel that contain the time pattern of the schedule.
 */
class TimePeriodPanel extends CTPanel {

	private TimePeriodControl timeBar = null;

	public TimePeriodPanel() {
		super();

		final CTUILocalResource bundle = ScheduleEditorBundle.getUILocalResource();
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0), BorderFactory
				.createTitledBorder(bundle.loadString("schedule.control.timepattern.title"))));

		timeBar = new TimePeriodControl(new TimePattern(), true);
		add(timeBar);

	}

	public void setTimePattern(TimePattern time) {
		timeBar.setTimePattern(time);
	}

	public TimePattern getTimePattern() {
		return timeBar.getTimePattern();
	}

}
