/*
 * Declares the remote operations of a report relation session: linking reports to an object named
 * by a type string and a serializable key, reading those links for a user, and keeping a default
 * report per object. Every method can throw RemoteException, which
 * ReportRelationSessionProxyServant turns into OMIllegalStateException.
 */
package com.caldazo.sm.report.om.sessions;

import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.RelationSessionRemote;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote;
import com.caldazo.sm.profile.UserProfileValue;
import com.caldazo.sm.report.om.ReportException;
import com.caldazo.sm.report.om.ReportKey;
import com.caldazo.sm.report.om.ReportValue;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * Extending ProvisioningAgentRemote lets the proxy cast its servant to that type for its
 * provisioning calls.
 */
public interface ReportRelationSessionRemote extends RelationSessionRemote, ProvisioningAgentRemote {
	
	public void createAssocReport(ReportKey reportKey, String objectType, Serializable objectKey)
		throws RemoteException, ReportException, OMIllegalStateException;

	public void deleteAssocReport(ReportKey reportKey, String objectType, Serializable objectKey)
		throws RemoteException, ReportException, OMIllegalStateException;
		
	public void deleteAllAssocReport(String objectType, Serializable objectKey)
		throws RemoteException, ReportException, OMIllegalStateException;		
		
	/**
	 * The Map is raw, so callers must know its key and value types; the proxy returns it
	 * unchanged.
	 */
	public Map getAssocReport(UserProfileValue mSureUser, String objectType, Serializable objectKey)
		throws RemoteException, ReportException, OMIllegalStateException;	
	
	public ReportValue getDefaultReport(String objectType, Serializable objectKey)
		throws RemoteException, ReportException, OMIllegalStateException;	

	public void setDefaultReport(ReportKey reportKey, String objectType, Serializable objectKey)
		throws RemoteException, ReportException, OMIllegalStateException;	

	public void deleteDefaultReport(ReportKey reportKey, String objectType, Serializable objectKey)
		throws RemoteException, ReportException, OMIllegalStateException;
}
