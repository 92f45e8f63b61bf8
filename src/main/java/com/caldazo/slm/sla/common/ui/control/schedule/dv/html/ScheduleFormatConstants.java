/*
 * HTML fragments shared by the schedule formatter to wrap its rows in a table inside a document.
 */
package com.caldazo.slm.sla.common.ui.control.schedule.dv.html;

interface ScheduleFormatConstants {
	String HTML_DOC_OPEN = "<html><body>";
	String HTML_DOC_CLOSE = "</body></html>";
	String HTML_TABLE_OPEN = "<table border=\"0\" cellspacing=\"2\">";
	String HTML_TABLE_CLOSE = "</table>";
	String HTML_TR_OPEN = "<tr><td>";
	String HTML_TR_CLOSE = "</td></tr>";

	/**
	 * Empty document returned for a null element.
	 */
	String DOC_BLANK = "<html><body></body></html>";
}
