/*
 * Declares the report management session contract: on top of ManagementSession it adds report
 * listing and synchronisation per user profile, lookup of parameter values for a report filtered
 * by column values, lookups of external report information and a ping.
 */
package com.caldazo.sm.report.om.sessions;

import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.sessions.ManagementSession;
import com.caldazo.sm.profile.UserProfileValue;
import com.caldazo.sm.report.om.ReportException;
import com.caldazo.sm.report.om.ReportKey;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface ReportManagementSession extends ManagementSession
{
    /**
     * Entity type name that ReportManagementSessionProxyServant returns from getEntityType and
     * compares in isIdentical.
     */
    public static final String ENTITYTYPE = "Report";

    Map getmSureReports( UserProfileValue mSureUserProfile ) throws OMIllegalStateException, ReportException;

    Map getAllReports( UserProfileValue mSureUserProfile ) throws Exception, OMIllegalStateException, ReportException;

    void synchroniseReports( UserProfileValue mSureUserProfile ) throws ReportException, OMIllegalStateException;

    Serializable getParamValue( ReportKey reportID, String name, Map filterColValues  ) throws OMIllegalStateException, ObjectNotFoundException,OMIllegalArgumentException;

    Serializable getParamValues( ReportKey reportID, Map filterColValues  ) throws OMIllegalStateException, ObjectNotFoundException,OMIllegalArgumentException;

    Map getExtReportInfo( ReportKey reportID) throws OMException;

    boolean isReportToolEnabled() throws OMException;

    /**
     * Batch form of getExtReportInfo, keyed by each requested report key.
     */
    Map<ReportKey,Map> getExtReportInfos( List<ReportKey> reportIDs) throws OMException;

    /**
     * Declares no checked exceptions, so failure has to be reported through the boolean result
     * rather than by throwing.
     */
    boolean ping();
}
