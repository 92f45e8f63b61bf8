/*
 * Pairs a schedule element with its HTML rendering, computed on each setElement and returned by
 * toString for display.
 */
package com.caldazo.slm.sla.common.ui.control.schedule.dv.html;

import com.caldazo.service.schedule.service.spi.transfer.ScheduleElement;

class ScheduleDetailViewWidget {

	/* model	*/
	private ScheduleElement element = null;

	/**
	 * Holds the blank document until an element is set.
	 */
	private String html = ScheduleFormatConstants.DOC_BLANK;



	public ScheduleDetailViewWidget() {
	}

	public void setElement(ScheduleElement e) {
		this.element = e;
		this.html = ScheduleDetailViewFormatter.format(element);
	}

	public ScheduleElement getElement() {
		return element;
	}

	public String toString() {

		return html;
	}

}
