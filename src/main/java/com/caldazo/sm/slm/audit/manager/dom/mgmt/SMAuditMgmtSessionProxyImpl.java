package com.caldazo.sm.slm.audit.manager.dom.mgmt;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.common.CombinedValueFactory;
import com.caldazo.om.support.sessions.AbstractManagementProxy;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecordFactory;
import com.caldazo.sm.slm.audit.manager.dom.query.SMAuditQuery;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/** 
 *	Proxy for the audit management session.
 */
public final class SMAuditMgmtSessionProxyImpl
extends AbstractManagementProxy
implements SMAuditMgmtSession {
	
	/** 
	 *	Creates a proxy object
	 *
	 *	@param	remote
	 *		The remote interface reference
	 */
	public SMAuditMgmtSessionProxyImpl(SMAuditMgmtSessionRemote remote) {
		// "SMAUDIT" must match the name the servant passes to its own super constructor.
		super("SMAUDIT", remote);
	}
	
	/** 
	 *	Gets the value object factory 
	 *
	 * @return
	 *		 The value object factory implementation
	 */
	protected CombinedValueFactory getCombinedValueFactory() {
		return new SMAuditRecordFactory();
	}
	
	/**
	 *	Gets the query types 
	 *
	 *	@return
	 *		The query types supported by the audit server
	 *
	 *	@exception OMIllegalStateException
	 *		The session is in an illegal state
	 */
	public String[] getQueryTypes()
	throws OMIllegalStateException {
		// Only one query type is advertised; the servant accepts only the SMAuditQuery class name
		// in makeQueryValue.
		String[] queries = {SMAuditQuery.QUERYTYPE};
		return queries;
	}
	
	/**
	 *	Makes a query value 
	 *
	 *	@param	queryType
	 *		The query type
	 *
	 *	@return
	 *		The query value 
	 *
	 *	@exception OMIllegalArgumentException
	 *		<i>querytype</i> is not a registered query type
	 *
	 *	@exception OMIllegalStateException
	 *		The session is in an illegal state
	 */
	public QueryValue makeQueryValue(String queryType)
	throws OMIllegalArgumentException, OMIllegalStateException {
		
		if (null == servant)
			throw new OMIllegalStateException();
		
		QueryValue queryValue = null;
		try {
			queryValue = this.servant.makeQueryValue(queryType);
		} catch (RemoteException re) {
			// Remote failures are reported as an illegal session state, keeping only the message.
			throw new OMIllegalStateException(re.getMessage());
		}
		
		return queryValue;
	}
	
	/**
	 *	Gets the trace category implementation
	 *
	 *	@return
	 *		The trace category implementation 
	 */
	protected CTLogger getTraceAccess() {
		return LoggingManager.getLogger(getClass());
	}
	
	/**
	 * Returns an empty list when there is no servant, but null when the remote call fails, so
	 * callers must handle both.
	 */
	public List getAuditTypes() {
		if (null == servant)
			return new ArrayList();
		
		List result = null;
		try {
			result = ((SMAuditMgmtSessionRemote)(this.servant)).getAuditTypes();
		} catch (RemoteException ex) { 
		}
		return result;
	}

	/**
	 * True only if the servant exists and the remote ping returns without a RemoteException.
	 */
	public boolean ping() {
		if (null == servant)
			return false;
		
		
		try {
			((SMAuditMgmtSessionRemote)(this.servant)).ping();
		} catch (RemoteException ex) { 
			return false;
		} 
		
		return true;
	}
}
