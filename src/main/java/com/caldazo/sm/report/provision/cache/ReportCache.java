package com.caldazo.sm.report.provision.cache;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.report.om.ReportException;
import com.caldazo.sm.report.om.ReportValue;
import com.caldazo.sm.report.om.sessions.ReportManagementSessionServant;
import com.caldazo.sm.report.provision.Report;
import com.caldazo.sm.report.provision.ReportServiceTask;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as wrapper to the Report cache, maintained for the purpose of provisioning.
 * The map is keyed by business names.
 *
 * Key: ReportName, Report Value
 * ----------------------------------------
 *
 * The object for this value is the ReportValue Object
 */

public final class ReportCache {

    private final CTLogger			logger = LoggingManager.getLogger(this.getClass());
	private Map reports;

	private static int initialCapacity = 500;

	public ReportCache(ReportManagementSessionServant repManSession) throws ReportException,
																	OMIllegalArgumentException,
																	RemoteException,
																	OMIllegalStateException{
		this.reports = new HashMap(initialCapacity);
		init(repManSession);
	}

	public void resync(ReportManagementSessionServant repManSession) throws ReportException,
																				OMIllegalArgumentException,
																				RemoteException,
																				OMIllegalStateException{
		// The lock is on the class object, not this instance; readers take the same lock, so
		// they do not see a half-filled map during resync.
		synchronized(ReportCache.class){
			this.reports.clear();
			init(repManSession);
		}
	}
	public boolean resolveTask ( ReportServiceTask task ) {
		if (task == null){
			return false;
		}
		String reportName = task.getReportName();
		if (reportName == null)
     		return false;

    	// Only the new association's report is marked valid; the original gets the same value but
    	// its validity is not set.
    	ReportValue reportVal = getReport(reportName);
    	if (reportVal == null)
    			return false;

    	task.getNewReportAssociation().getReport().setReportValue(reportVal);
    	task.getNewReportAssociation().getReport().setValid();
    	task.getOrigReportAssociation().getReport().setReportValue(reportVal);
		return true;
	}

	/**
	 * Linear scan over all reports; AssociationCache calls it once per relationship at start-up.
	 * Returns null when no report has the key.
	 */
	public String getBusinessKey( EntityKey key ) throws OMIllegalStateException {
		Map.Entry mapEntry = null;
		String reportName = null;
		ReportValue reportVal = null;
		EntityKey  reportKey = null;

		synchronized(ReportCache.class){
			Iterator itr = reports.entrySet().iterator();
			while (itr.hasNext()) {
				mapEntry = (Map.Entry)itr.next();
				reportName = (String)mapEntry.getKey();
				reportVal = (ReportValue)mapEntry.getValue();
				reportKey = reportVal.getEntityKey();
				if (key.equals(reportKey)) {
					return reportName;
				}
			}
		}
		return null;
	}

	/**
	 * Return a copy of the map of report objects keyed by report business names.
	 *
	 * @return Map
	 */
	public Map getAllReports(){
		Map reports = new HashMap();
		synchronized(ReportCache.class){
			reports.putAll(this.reports);
		}
		return reports;
	}

	/**
	 * Return the report object for the given report business name.
	 *
	 * @param reportName
	 * @return ReportValue
	 */
	public ReportValue getReport(String reportName){
		if (reportName == null)
			return null;

		synchronized(ReportCache.class){
			return (ReportValue) reports.get(reportName);
		}
	}

	private void init (ReportManagementSessionServant repManSession) throws ReportException,
																			OMIllegalArgumentException,
																			RemoteException,
																			OMIllegalStateException{

		EntityValueIterator itr = repManSession.getAllReports();
		// Reads in batches of 10 until an empty batch; reports are keyed by external name, so a
		// later duplicate name replaces the earlier value.
		EntityValue[] entities = itr.getNext(10);
		boolean hasItems = entities.length != 0;
		while(hasItems){
			for(int i = 0; i < entities.length; i++){
				ReportValue repVal = (ReportValue)entities[i];
				this.reports.put(repVal.getExtName(), repVal);
			}
			entities = itr.getNext(10);
			hasItems = entities.length != 0;
		}
	}

	private void findReportsByBusinessKey ( Report report ){
		String				reportName;

		reportName = report.getName();
		if (reportName != null) {
			ReportValue reportVal = (ReportValue) reports.get(reportName);
			if (reportVal != null){
				report.setValid();
				report.setReportValue(reportVal);
			}
		}
	}
}
