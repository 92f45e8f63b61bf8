/*
 * Declares the remote operations of the report management session, on top of the generic
 * management session. They cover listing the stored reports, bringing them in line with the
 * external reporting tool, reading report parameters, fetching a report's details from the tool,
 * and checking whether a reporting tool is set up at all.
 */
package com.caldazo.sm.report.om.sessions;

import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.sessions.ManagementSessionRemote;
import com.caldazo.sm.profile.UserProfileValue;
import com.caldazo.sm.report.om.ReportException;
import com.caldazo.sm.report.om.ReportKey;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Map;

public interface ReportManagementSessionRemote extends ManagementSessionRemote
{

	/**
	 * In the servant below, each stored report identifier maps to a Vector holding the external
	 * name and the EntityKey.
	 */
	Map getmSureReports(UserProfileValue mSureUser) throws RemoteException,
			ReportException, OMIllegalStateException;

	Map getAllReports(UserProfileValue mSureUser) throws RemoteException,
			ReportException, OMIllegalStateException;

	/**
	 * Changes the stored reports so that they match the reporting tool's own list.
	 */
	void synchroniseReports(UserProfileValue mSureUser) throws RemoteException,
			ReportException, OMIllegalStateException;

	Serializable getParamValue(
	   ReportKey reportId,
	   String paramName,
	   Map contextInfo) 
	throws
	   RemoteException,
	   OMIllegalStateException,
	   ObjectNotFoundException,
	   OMIllegalArgumentException;

	Serializable getParamValues(
	   ReportKey reportId,
	   Map contextInfo) 
	throws
	   RemoteException,
	   OMIllegalStateException,
	   ObjectNotFoundException,
	   OMIllegalArgumentException;

	Map getExtReportInfo(ReportKey reportKey) throws RemoteException, OMException;

	/**
	 * False when no real reporting tool is available to back the calls that reach the tool.
	 */
	boolean isReportToolEnabled() throws RemoteException;
}
