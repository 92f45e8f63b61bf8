/*
 * Lazily created singleton that looks up the SMAUDIT management session once, when it is
 * constructed, and then serves the list of audit types and per-type record iterators from that
 * session. If the lookup fails, getInstance throws a RuntimeException and leaves the instance
 * null, so the next call tries again.
 */
package com.caldazo.sm.slm.audit.manager.export;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.slm.audit.manager.dom.mgmt.SMAuditMgmtSession;
import com.caldazo.sm.slm.audit.manager.dom.query.SMAuditQuery;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Audit export service.
 */
public class SMAuditService {
	
	private static SMAuditService auditExportService = null;

	public static synchronized SMAuditService getInstance() {
		if (auditExportService == null) {
        	try {
        		auditExportService = new SMAuditService();
        	} catch (SMAuditExportException e) {
        		throw new RuntimeException(e.getMessage(), e);
        	}
		}
		return auditExportService;
	}

	protected SMAuditMgmtSession session = null;

	
	protected CTLogger category = null;
	
	/**
	 * Constructor
	 * @throws SMAuditExportException 
	 */
	private SMAuditService() throws SMAuditExportException {		
		category = LoggingManager.getLogger(this.getClass());
		initManagementSession();
	}
	
	protected void initManagementSession() throws SMAuditExportException {
        try {
        	SessionLocator locator = SessionLocatorImpl.getSessionLocator();
			// The service, interface and session names are fixed, so every caller shares the same
			// DEFAULT management session.
			session = (SMAuditMgmtSession)locator.lookupSession("SMAUDIT", 
                            "Management", 
                            "DEFAULT");
		} catch (Exception e) {
			session = null;
            Object[] array = {"DEFAULT", e.getMessage()};
            category.error(15, array);
            throw new SMAuditExportException(e.getMessage(), e);
		}		
	}


	/**
	 * Returns known audit types
	 */
	public List getAuditTypes() {
		return session.getAuditTypes();
	}
	
	/**
	 * The query filters on the entity type equal to the audit type. The caller owns the returned
	 * iterator and must release it, as the export service does in a finally block.
	 */
	public SMAuditExportIterator getAuditRecordsByType(String auditType) throws SMAuditExportException {
		SMAuditQuery query = new SMAuditQuery();
		query.setTypeOfEntity(auditType);
		EntityValueIterator iterator = null;
		try {
			iterator = session.queryEntityValues(query, null);
			return new SMAuditExportIterator(iterator);
		} catch (Exception e) {
			// If the query itself threw, the iterator is still null and close returns at once;
			// otherwise the partly obtained iterator is released before the error is rethrown.
			close(iterator);
			throw new SMAuditExportException(e.getMessage(), e);
		}
	}

    /**
     * Release failures are only logged, so the exception that caused the close is the one that
     * propagates.
     */
    protected void close(EntityValueIterator iterator) {
        if (iterator == null) return;
        try {
            iterator.release();
        } catch (RemoteException e) {
        	category.error(e);
        }
    }


}
