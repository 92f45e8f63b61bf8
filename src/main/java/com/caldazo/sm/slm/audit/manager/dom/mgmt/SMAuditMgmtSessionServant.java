package com.caldazo.sm.slm.audit.manager.dom.mgmt;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.exceptions.UnsupportedOperationException;
import com.caldazo.om.exceptions.UpdateException;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.common.EntityValueIteratorImpl;
import com.caldazo.om.support.sessions.GenericManagementServer;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditKey;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecord;
import com.caldazo.sm.slm.audit.manager.dom.SMAuditRecordFactory;
import com.caldazo.sm.slm.audit.manager.dom.persist.manager.SMAuditPersistenceManager;
import com.caldazo.sm.slm.audit.manager.dom.query.SMAuditQuery;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 
 *	Session Servant for the audit management session.
 *	<p/>This class is called by the audit session proxy
 */
public final class SMAuditMgmtSessionServant
extends GenericManagementServer
implements SMAuditMgmtSessionRemote
{
	/** The api for registration with the persistence layer */
	private SMAuditPersistenceManager recordManager = null;

	/**
	 * Creates the empty value objects returned by makeEntityValue.
	 */
	private SMAuditRecordFactory recordFactory = null;

	/** The filter builder object */
	private FilterBuilder filterBuilder = null;

	/** The tracer category */
	private CTLogger category = null;

	/* Keeps the List of types of the entities whose changes should be recorded */
	private static List auditedEntityTypes = new ArrayList();
	
	/**
	 *	Creates an audit Session Servant.
	 *
	 *	@exception RemoteException
	 *		Failed to create the Session servant
	 */
	public SMAuditMgmtSessionServant()
	throws RemoteException {
		super("SMAUDIT");
		this.category = getTraceAccess();
		
		this.recordFactory = new SMAuditRecordFactory();
		// Runs after the static initialiser, so the persistence manager receives the configured
		// audit types.
		initialisePersistence();
	}
	
	/**
	 * set up the persistence layer
	 */
	private void initialisePersistence() throws RemoteException {
		try {
			this.recordManager = new SMAuditPersistenceManager(getAuditTypes());
		} catch (Exception ex) {
			this.category.error(ex);
			// Any failure here makes the constructor fail; the cause is logged and only its
			// message is passed on.
			throw new RemoteException(ex.getMessage());
		}
	}
	
	/**
	 *	Makes an audit record value object
	 *
	 *	@return
	 *		The audit record value object
	 *
	 *	@exception OMIllegalStateException
	 *		The session is in an illegal state
	 *
	 *	@exception RemoteException
	 *		A low level communication problem was detected
	 */
	public EntityValue makeEntityValue()
	throws OMIllegalStateException, RemoteException {
		return this.recordFactory.makeEntityValue();
	}
	
	public EntityKey createEntityByValue(EntityValue value) throws RemoteException, OMIllegalStateException, 
		OMIllegalArgumentException, CreateException, UnsupportedOperationException {
		// audit records cannot be created through this API
		throw new UnsupportedOperationException();
	}

	public QueryValue makeQueryValue(String queryType)
	throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
		// Returns null instead of throwing for any other type; a null queryType throws
		// NullPointerException.
		if(!queryType.equals(SMAuditQuery.class.getName()))
			return null;
		
		return new SMAuditQuery();
	}

	
	public void removeEntityByKey(EntityKey value)
	throws RemoteException, OMIllegalStateException,
	       OMIllegalArgumentException, ObjectNotFoundException, UnsupportedOperationException {
		// no deleting audit records through this API
		throw new UnsupportedOperationException();
	}
	/**
	 *	Executes a query
	 *
	 *	@param	query
	 *		The query value
	 *
	 *	@param	attributeNames
	 *		The names of the attributes to retrieve
	 *
	 *	@exception OMIllegalArgumentException
	 *		<i>query</i> is illegal (unknown type)
	 *
	 *	@exception OMIllegalStateException
	 *		The servant is in an illegal state
	 *
	 *	@exception RemoteException
	 *		A low level communication problem was detected
	 */
	public EntityValueIterator queryEntityValues(QueryValue query, String[] attributeNames)
	throws RemoteException, OMIllegalStateException, OMIllegalArgumentException {
		// Rejected with RemoteException, not OMIllegalArgumentException, even though the latter is
		// declared.
		if ((query == null) || !(query instanceof SMAuditQuery))
		{
			throw new RemoteException("Null or invalid audit query : " + query);
		}
		try {
			
			SMAuditQuery theAuditQuery = (SMAuditQuery)query;
			if (this.category.isDebug4On()) this.category.debug4("Executing query : entity type is " +
			theAuditQuery.getTypeOfEntity() + ", user name = " + theAuditQuery.getUserName() + 
			", event type = " + theAuditQuery.getEntryType());
			// The log of the entity type is read, and a user name or event type that the query
			// gives keeps only the records that carry it; attributeNames is ignored.
			List records = recordManager.getAuditRecordsForLog(theAuditQuery.getTypeOfEntity(), null);
			for (Iterator found = records.iterator(); found.hasNext();)
			{
				SMAuditRecord record = (SMAuditRecord)found.next();
				if (((theAuditQuery.getUserName() != null) && !theAuditQuery.getUserName().equals(record.getUserName()))
					|| ((theAuditQuery.getEntryType() != null) && !theAuditQuery.getEntryType().equals(record.getEntryType())))
				{
					found.remove();
				}
			}
			if (this.category.isDebug4On()) this.category.debug4("Number of log entries returned : " + records.size());
			int noRecords = records.size();
			EntityValue[] entityValues = new EntityValue[noRecords];
			Iterator iter = records.iterator();
			SMAuditRecord value = null;
			int index = 0;
			SMAuditKey entityKey = null;
			while (iter.hasNext())
			{
				value = (SMAuditRecord)iter.next();
				entityKey = new SMAuditKey();
				// Every record gets the same primary key "AuditRecord", so keys do not identify
				// individual records.
				entityKey.setPrimaryKey("AuditRecord");
				entityKey.setServerDN(getServerDN());
				value.setEntityKey(entityKey); 
				// The array is sized from records.size(), so this stays in range as long as the
				// list is not changed while it is read.
				entityValues[index++] = value;
			}
			return new EntityValueIteratorImpl(entityValues);
		} catch (Exception e)
		{
			this.category.error(e);
			// Every failure, including bad casts, becomes a RemoteException carrying logger
			// message 2 with the original message.
			throw new RemoteException(category.error(2, new Object[]{
				e.getMessage()}));
		}
	}
	
	/**
	 *	Creates an audit session proxy
	 *
	 *	@return
	 *		The audit session proxy
	 *
	 *	@exception OMIllegalStateException
	 *		The session is in an illegal state
	 */
	public Session makeProxy()
	throws RemoteException, OMIllegalStateException {
		return new SMAuditMgmtSessionProxyImpl(this);
	}
	
	public void setEntityByValue(EntityValue value) throws RemoteException,
	OMIllegalStateException, OMIllegalArgumentException, UpdateException,
	ObjectNotFoundException, UnsupportedOperationException {
		// deny all attempts to update audit records
		throw new UnsupportedOperationException();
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
	
	public final List getAuditTypes()
	throws RemoteException {
		// Returns the shared static list itself.
		return auditedEntityTypes;
	}
	
	public final void shutdown() {
		this.category.debug1("Shutting down the Audit server...");
		// Throws NullPointerException if the persistence manager was never created.
		this.recordManager.shutdown();
	}

	/** Loads the audited entity types from the configuration */
	static {
		// A RuntimeException from AuditedEntitiesConf here makes class initialisation fail, so no
		// servant can then be created.
		auditedEntityTypes = new ArrayList();
		
		AuditedEntitiesConf auditEntities = new AuditedEntitiesConf();
		auditedEntityTypes = auditEntities.getAuditedEntityTypes();
	}
}
