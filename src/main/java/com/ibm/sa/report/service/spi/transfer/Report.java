package com.ibm.sa.report.service.spi.transfer;

/**
 * A report known to the report service.
 */
public interface Report {

	/**
	 * The name that searchForReport looks a report up by, together with its type.
	 */
	public String getReportName();

	/**
	 * @return the report's design, relative to the report root
	 */
	public String getReportURI();
}
