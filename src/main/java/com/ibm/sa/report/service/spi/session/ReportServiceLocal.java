package com.ibm.sa.report.service.spi.session;

import com.caldazo.service.OMException;
import com.caldazo.service.spi.session.SessionLocal;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.ibm.sa.report.ReportException;
import com.ibm.sa.report.service.spi.transfer.Report;
import com.ibm.sa.report.service.spi.transfer.ReportContext;
import com.ibm.sa.report.service.spi.transfer.ReportRole;
import com.ibm.sa.report.service.spi.transfer.ReportType;

import java.util.Map;

/**
 * The report session ("svc.report"/"default"): finds the reports of a context and runs them.
 */
public interface ReportServiceLocal extends SessionLocal {

	/**
	 * @return an iterator over the ReportValues of the context that one of the roles may see
	 */
	public EntityValueIterator searchForReportsByContextAndRole(ReportContext context, ReportRole[] roles)
			throws OMException, ReportException;

	/**
	 * @return the report of that name and type
	 */
	public Report searchForReport(String reportName, ReportType type) throws OMException, ReportException;

	/**
	 * Runs the report with the given arguments.
	 * @return the name of the output file, starting with the prefix
	 */
	public String executeReport(Report report, Map arguments, String prefix) throws OMException, ReportException;
}
