package com.caldazo.sm.report.om.sessions;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.AttributeAccess;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;
import com.caldazo.om.common.EntityKeyResult;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventManager;
import com.caldazo.om.events.EventManagerFactory;
import com.caldazo.om.events.EventSink;
import com.caldazo.om.exceptions.CardinalityException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.reflection.RelationDescriptor;
import com.caldazo.om.relations.RelationEvent;
import com.caldazo.om.relations.RelationManager;
import com.caldazo.om.relations.RelationManagerFactory;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.events.EventManagerFactoryImpl;
import com.caldazo.om.support.relations.RelationEventImpl;
import com.caldazo.om.support.relations.RelationManagerFactoryImpl;
import com.caldazo.om.support.relations.pdm.ManagedRelationshipDescriptor;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.profile.UserProfileValue;
import com.caldazo.sm.report.om.ReportException;
import com.caldazo.sm.report.om.ReportKey;
import com.caldazo.sm.report.om.ReportValue;
import com.caldazo.sm.report.om.sessions.query.AllAssociationQueryFilter;
import com.caldazo.sm.report.om.sessions.query.AllDefaultAssociationQueryFilter;
import com.caldazo.sm.report.om.sessions.query.AllSiblingQueryFilter;
import com.caldazo.sm.report.om.sessions.query.EveryAssociationQueryFilter;
import com.caldazo.sm.report.provision.processor.ReportServiceProcessor;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ReportRelationSessionServant extends UnicastRemoteObject implements
		ReportRelationSessionRemote {

	private static final long serialVersionUID = 1390830565041906130L;

	protected String[] roles = null;

	protected String[] queries = null;

	protected HashMap queryMap = null;

	protected static final String SESSION_SCHEMA_LOCATION = "resources/sm/report/om/relationship/pdm/session.xml";

	protected CTLogger category = null;
	
	private static final String [] PROVISIONING_AGENTS = {"reportAgent"};
	
	private ReportManagementSessionServant reportMgmtServant = null;

	/**
	 * Contructs an instance of the ReportRelationSessionServant object.
	 * 
	 * @exception RemoteException
	 *                if an error occurs.
	 */
	public ReportRelationSessionServant(ReportManagementSessionServant mangServant) throws RemoteException {
		this.category = LoggingManager.getLogger(this.getClass());
		init();
		reportMgmtServant = mangServant;
	}

	/**
	 * This method initialises the Valid Queries and Roles for the Report
	 * Relation Session.
	 * 
	 * @exception RemoteException
	 *                if an error occurs.
	 */
	protected void init() throws RemoteException {
		// roles and queries are positional: makeQueryValue and the association methods use these
		// names directly, so renaming one here breaks those callers.
		this.roles = new String[4];
		this.roles[0] = "SIBLING";
		this.roles[1] = "ASSOCIATION";
		this.roles[2] = "DEFAULTASSOCIATION";
		this.roles[3] = "ALL";
		this.queries = new String[4];
		this.queries[0] = "AllSiblings";
		this.queries[1] = "AllAssociations";
		this.queries[2] = "AllDefaultAssociations";
		this.queries[3] = "EveryAssociation";
		this.queryMap = new HashMap();
		this.queryMap.put(this.queries[0], new AllSiblingQueryFilter());
		this.queryMap.put(this.queries[1], new AllAssociationQueryFilter());
		this.queryMap.put(this.queries[2],
				new AllDefaultAssociationQueryFilter());
		this.queryMap.put(this.queries[3],
				new EveryAssociationQueryFilter());
	}

	/**
	 * This method retrieves the Server DN for the Report Relation Session.
	 * 
	 * @return a String containing the server DN.
	 * @exception RemoteException
	 *                if an error occurs.
	 * @exception OMIllegalStateException
	 *                if an error occurs.
	 */
	public String getServerDN() throws RemoteException, OMIllegalStateException {
		return ServerDN.getServerDN();
	}

	/**
	 * This method creates a suitable proxy for the Report Relation Session.
	 * 
	 * @return the proxy.
	 * @exception RemoteException
	 *                if an error occurs.
	 * @exception OMIllegalStateException
	 *                if an error occurs.
	 */
	public Session makeProxy() throws RemoteException, OMIllegalStateException {
		Session session = null;
		try {
			// Construction failures are reported only by message; the original exception type is
			// lost.
			session = new ReportRelationSessionProxyServant(this);
		} catch (Exception e) {
			throw new OMIllegalStateException(
					"Failed to instantiate a relation session proxy: "
							+ e.getMessage());
		}
		return session;
	}

	/**
	 * This method retrieves the type of the Report Relation Session.
	 * 
	 * @return a String containing the session type ("Relation").
	 * @exception RemoteException
	 *                if an error occurs.
	 * @exception OMIllegalStateException
	 *                if an error occurs.
	 */
	public String getSessionType() throws OMIllegalStateException,
			RemoteException {
		return "Relation";
	}

	/**
	 * This method retrieves the type of the object assocoiated with the Report
	 * Relation Session.
	 * 
	 * @return a String Designating entity type.
	 * @exception RemoteException
	 *                if an error occurs.
	 * @exception OMIllegalStateException
	 *                if an error occurs.
	 */
	public String getEntityType() throws OMIllegalStateException,
			RemoteException {
		return "Report";
	}

	/**
	 * This method determines if the specified session is identical to this
	 * session.
	 * 
	 * @param session
	 *            a Session instance representing the session to be tested.
	 * @return a boolean indicating if the sessions are identical.
	 * @exception RemoteException
	 *                if an error occurs.
	 * @exception OMIllegalArgumentException
	 *                if any of the arguments passed to the OM are null or
	 *                malformed
	 * @exception OMIllegalStateException
	 *                if an error occurs.
	 */
	public boolean isIdentical(Session session) throws RemoteException,
			OMIllegalArgumentException, OMIllegalStateException {
		throw new OMIllegalStateException(
				"Method only valid on the Report Event Session proxy");
	}

	/**
	 * This method is not supported.
	 */
	public void release() throws RemoteException {
		return;
	}

	/**
	 * This method is used to check if the session is still valid.
	 */
	public void ping() throws RemoteException {
		return;
	}

	/**
	 * This method retrieves the valid Query Identifiers for the Report Relation
	 * Session.
	 * 
	 * @return an array of the Query Identifiers.
	 * @exception RemoteException
	 *                if an error occurs.
	 * @exception OMIllegalStateException
	 *                if an error occurs.
	 */
	public String[] getQueryTypes() throws OMIllegalStateException,
			RemoteException {
		return this.queries;
	}

	/**
	 * This method retrieves the valid roles for the Report Relation Session.
	 * 
	 * @return an array of the valid Roles.
	 * @exception RemoteException
	 *                if an error occurs.
	 * @exception OMIllegalStateException
	 *                if an error occurs.
	 */
	public String[] getRoleTypes() throws RemoteException,
			OMIllegalStateException {
		return this.roles;
	}

	/**
	 * This method retrieves the Relation Session Descriptor. (NOT CURRENLY
	 * IMPLEMENTED).
	 * 
	 * @return null
	 * @exception RemoteException
	 *                if an error occurs.
	 * @exception OMIllegalStateException
	 *                if an error occurs.
	 */
	public RelationDescriptor getRelationDescriptor()
			throws RemoteException, OMIllegalStateException {
		return null;
	}

	/**
	 * This method constructs a suitable query
	 * 
	 * @param query
	 *            a String Designating the name of the query.
	 * @return a QueryValue containing the query.
	 * @exception RemoteException
	 *                if an error occurs.
	 * @exception OMIllegalStateException
	 *                if an error occurs.
	 * @exception OMIllegalArgumentException
	 *                if any of the arguments passed to the OM are null or
	 *                malformed
	 */
	public QueryValue makeQueryValue(String query) throws RemoteException,
			OMIllegalStateException, OMIllegalArgumentException {
		if (null == query) {
			throw new OMIllegalArgumentException(
					"A valid Query Identifier must be supplied.");
		}
		// Lookup is exact and case-sensitive, unlike role matching which ignores case; an unknown
		// name raises OMIllegalStateException rather than an argument error.
		QueryValue queryValue = (QueryValue) this.queryMap.get(query);
		if (null == queryValue) {
			throw new OMIllegalStateException("The query " + query
					+ " is not supported by this Relation Session.");
		}
		return queryValue;
	}

	/**
	 * This method retrieves the Entity Keys for those persistent entities
	 * related to the Entity Value represented by the specifed Entity Key, using
	 * the specified Query.
	 * 
	 * @param source
	 *            an EntityKey Designating the source of the relationships.
	 * @param query
	 *            a QueryValue Designating the query.
	 * @return an EntityKeyIterator containing the results of the query.
	 * @exception RemoteException
	 *                if an error occurs.
	 * @exception OMIllegalStateException
	 *                if an error occurs.
	 * @exception UnsupportedOperationException
	 *                if the query is not supported
	 * @exception OMIllegalArgumentException
	 *                if any of the arguments passed to the OM are null or
	 *                malformed
	 */
	public EntityKeyIterator queryRelatedKeys(EntityKey source, QueryValue query)
			throws RemoteException, OMIllegalStateException,
			OMIllegalArgumentException,
			com.caldazo.om.exceptions.UnsupportedOperationException {
		if (null == source) {
			throw new OMIllegalArgumentException(
					"A valid source Entity Key must be supplied.");
		}
		if (null == query) {
			throw new OMIllegalArgumentException(
					"A valid Query Value must be supplied.");
		}
		try {
			RelationManager rm = getRelationManager(getEntityType());
			if (null == rm) {
				throw new OMIllegalStateException(
						"The "
								+ getEntityType()
								+ " Relation Manager has failed to initialise.");
			}
			AttributeAccess access = (AttributeAccess) query;
			// The query object is shared from queryMap, so setting SOURCE on it mutates the one
			// instance every caller of makeQueryValue receives; concurrent callers on the same
			// query can overwrite each other's source.
			access.setAttributeValue("SOURCE", source);
			return rm.queryRelatedKeys(query);
		} catch (Exception e) {
			this.category.error(e);
			throw new OMIllegalStateException();
		}
	}

	/**
	 * This method determines if a Relationship exists between the persistent
	 * entities represented by the specified Entity Keys.
	 * 
	 * @param source
	 *            an EntityKey Designating the source.
	 * @param target
	 *            an EntityKey Designating the target.
	 * @return true if the relationship exists, false if not.
	 * @exception RemoteException
	 *                if an error occurs.
	 * @exception OMIllegalStateException
	 *                if an error occurs.
	 * @exception UnsupportedOperationException
	 *                if the role is not supported
	 * @exception OMIllegalArgumentException
	 *                if any of the arguments passed to the OM are null or
	 *                malformed
	 */
	public boolean checkRelationByKeys(EntityKey source, EntityKey target, String role)
			throws RemoteException, OMIllegalStateException,
			OMIllegalArgumentException,
			com.caldazo.om.exceptions.UnsupportedOperationException {
		if (null == source) {
			throw new OMIllegalArgumentException(
					"A valid source Entity Key must be supplied.");
		}
		if (null == target) {
			throw new OMIllegalArgumentException(
					"A valid target Entity Key must be supplied.");
		}
		// Role is not null-checked here; a null role matches no entry and is reported as
		// unsupported.
		if (!isSupportedRole(role)) {
			throw new com.caldazo.om.exceptions.UnsupportedOperationException(
					"The role " + role
							+ " is not supported by this Relation Session.");
		}
		RelationManager rm = getRelationManager(getEntityType());
		if (null == rm) {
			throw new OMIllegalStateException("The " + getEntityType()
					+ " Relation Manager has failed to initialise.");
		}
		return rm.checkRelationship(source, target, role);
	}

	/**
	 * This method adds a Relationship between the persistent entities
	 * represented by the specified Entity Keys.
	 * 
	 * @param source
	 *            an EntityKey Designating the source of the relationship.
	 * @param target
	 *            an EntityKey Designating the target of the relationship.
	 * @return the result of adding the relationship.
	 * @exception RemoteException
	 *                if an error occurs.
	 * @exception OMIllegalStateException
	 *                if an error occurs.
	 * @exception UnsupportedOperationException
	 *                if the role is not supported
	 * @exception OMIllegalArgumentException
	 *                if any of the arguments passed to the OM are null or
	 *                malformed
	 */
	public EntityKeyResult addRelationByKeys(EntityKey source, EntityKey target,
			String role) throws RemoteException, OMIllegalStateException,
			OMIllegalArgumentException,
			com.caldazo.om.exceptions.UnsupportedOperationException, CardinalityException {
		if (null == source) {
			throw new OMIllegalArgumentException(
					"A valid source Entity Key must be supplied.");
		}
		if (null == target) {
			throw new OMIllegalArgumentException(
					"A valid target Entity Key must be supplied.");
		}
		if (null == role) {
			throw new OMIllegalArgumentException(
					"A valid role must be supplied.");
		}
		if (!isSupportedRole(role)) {
			throw new com.caldazo.om.exceptions.UnsupportedOperationException(
					"The role " + role
							+ " is not supported by this Relation Session.");
		}
		RelationManager rm = getRelationManager(getEntityType());
		if (null == rm) {
			throw new OMIllegalStateException("The " + getEntityType()
					+ " Relation Manager has failed to initialise.");
		}
		EntityKeyResult result = rm.addRelationship(source, target, role);
		// An unsuccessful result is returned without firing any event, so listeners only hear of
		// relationships that were actually created.
		if (!result.isSuccess()) {
			return result;
		}

		try {
			RelationEvent event = new RelationEventImpl();
			event.setEventTime(new Date());
			event.setEventType("RelationshipCreate");
			event.setServerDN(getServerDN());
			event.setSourceKey(source);
			event.setTargetKey(target);
			event.setRole(role);
			getEventSink().fireEvent("RelationshipCreate", (Event) event);
		} catch (ObjectNotFoundException onfe) {
			// deliberately ignored
		} catch (Exception e) {
			throw new OMIllegalStateException(
					"Failed to notify of the relationship create event.");
		}

		return result;
	}

	/**
	 * This method removes a Relationship between the persistent entities
	 * represented by the specified Entity Keys.
	 * 
	 * @param source
	 *            an EntityKey Designating the source of the relationship.
	 * @param target
	 *            an EntityKey Designating the target of the relationship.
	 * @return the result of removing the relationship.
	 * @exception RemoteException
	 *                if an error occurs.
	 * @exception OMIllegalStateException
	 *                if an error occurs.
	 * @exception UnsupportedOperationException
	 *                if the role is not supported
	 * @exception OMIllegalArgumentException
	 *                if any of the arguments passed to the OM are null or
	 *                malformed
	 */
	public EntityKeyResult removeRelationByKeys(EntityKey source, EntityKey target,
			String role) throws RemoteException, OMIllegalStateException,
			OMIllegalArgumentException,
			com.caldazo.om.exceptions.UnsupportedOperationException, CardinalityException {
		if (null == source) {
			throw new OMIllegalArgumentException(
					"A valid source Entity Key must be supplied.");
		}
		if (null == target) {
			throw new OMIllegalArgumentException(
					"A valid target Entity Key must be supplied.");
		}
		if (null == role) {
			throw new OMIllegalArgumentException(
					"A valid role must be supplied.");
		}
		if (!isSupportedRole(role)) {
			throw new com.caldazo.om.exceptions.UnsupportedOperationException(
					"The role " + role
							+ " is not supported by this Relation Session.");
		}
		RelationManager rm = getRelationManager(getEntityType());
		if (null == rm) {
			throw new OMIllegalStateException("The " + getEntityType()
					+ " Relation Manager has failed to initialise.");
		}
		EntityKeyResult result = rm.removeRelationship(source, target, role);
		// As with creation, no delete event is fired when the manager reports failure.
		if (!result.isSuccess()) {
			return result;
		}

		try {
			RelationEvent event = new RelationEventImpl();
			event.setEventTime(new Date());
			event.setEventType("RelationshipDelete");
			event.setServerDN(getServerDN());
			event.setSourceKey(source);
			event.setTargetKey(target);
			event.setRole(role);
			getEventSink().fireEvent("RelationshipDelete", (Event) event);
		} catch (ObjectNotFoundException onfe) {
			// deliberately ignored
		} catch (Exception e) {
			throw new OMIllegalStateException(
					"Failed to notify of the relationship create event.");
		}

		return result;
	}

	/**
	 * This method retrieves an instance of the Relation Manager
	 * 
	 * @return a RelationManager object.
	 * @exception OMIllegalStateException
	 *                if an error occurs.
	 */
	protected RelationManager getRelationManager(String entityType)
			throws OMIllegalStateException {
		RelationManager rm = null;
		try {

			// A new factory and descriptor are built on every call; no manager is cached by this
			// class.
			RelationManagerFactory factory = new RelationManagerFactoryImpl();
			ManagedRelationshipDescriptor descriptor = new ManagedRelationshipDescriptor(
					"REP_REPORTASSOC", "MANAGEDREP_REPORTASSOC", "REP_REPORTASSOC");
			rm = factory.getRelationManager(entityType,
					SESSION_SCHEMA_LOCATION, descriptor);
		} catch (Exception e) {
			throw new OMIllegalStateException(e.getMessage());
		}
		return rm;
	}

	/**
	 * This method determines if the supplied role is valid for the Report
	 * Relation Session.
	 * 
	 * @param role
	 *            a String Designating the role to be tested.
	 * @return true if the role is valid, false if not.
	 */
	protected boolean isSupportedRole(String role) {
		boolean supported = false;
		for (int i = 0; i < this.roles.length; i++) {
			// Matching ignores case, so "association" is accepted and passed to the relation
			// manager as given.
			if (this.roles[i].equalsIgnoreCase(role)) {
				supported = true;
				break;
			}
		}
		return supported;
	}

	/**
	 * This method retrieves the Event Sink for which events relating to the
	 * Report object are fired.
	 * 
	 * @return an EventSink instance.
	 * @exception OMIllegalStateException
	 *                if an error occurs.
	 */
	protected EventSink getEventSink() throws OMIllegalStateException,
			ObjectNotFoundException {
		EventManagerFactory eventManagerFactory = new EventManagerFactoryImpl();
		EventSink eventSink = null;
		try {
			EventManager eventManager = eventManagerFactory.getEventManager("Report");
			eventSink = eventManager.getEventSink();
		} catch (OMIllegalArgumentException iae) {
			throw new OMIllegalStateException(
					"Failed to get the event sink reference from the Event Manager.");
		}
		return eventSink;
	}
	
	
	public synchronized void createAssocReport(ReportKey repKey, String objType, Serializable objKey) 
    throws RemoteException, ReportException, OMIllegalStateException 
    {
		// objKey must be an EntityKey or the cast throws ClassCastException before the try,
		// outside the ReportException wrapping. objType is not used.
		EntityKey ok = (EntityKey)objKey;
		
		try {
	    	// The related object is the source and the report the target, the same orientation
	    	// used by all association methods here.
	    	addRelationByKeys(ok, repKey, "ASSOCIATION");	
		}catch (Exception ex) {
			Object [] args ={ex.getMessage()};
            throw new ReportException(category.error(4, args));
            
        }
    	
	}

    
	public synchronized void deleteAssocReport(ReportKey repKey,String objType, Serializable objKey) 
    throws RemoteException, ReportException, OMIllegalStateException 
    {
		EntityKey ok = (EntityKey)objKey;
		
		try {
	    	removeRelationByKeys(ok, repKey, "ASSOCIATION");	
		}catch (Exception ex) {
			Object [] args ={ex.getMessage()};
            throw new ReportException(category.error(5, args));
            
        }
    	
	}
	
	public synchronized void deleteAllAssocReport(String objType, Serializable objKey) 
    throws RemoteException, ReportException, OMIllegalStateException 
    {
		EntityKey ok = (EntityKey)objKey;
		
		EntityKeyIterator ekIter = null;

		try {
			if(category.isDebug4On())
				category.debug4("Deleting all report associations for " + objType + ","+ objKey);
			QueryValue queryValue = makeQueryValue("AllAssociations");
			ekIter = queryRelatedKeys(ok, queryValue);
			EntityKey[] ek = ekIter.getNext(100);
			// The first getNext returns the first batch; an empty batch means no associations and
			// the loop never runs. Batches of 100 are fetched until one comes back empty.
			boolean hasMore = (ek.length != 0);
			while (hasMore) {
				for (int i = 0; i < ek.length; i++) {
					EntityKey rk = ek[i];
					if(category.isDebug4On())
						category.debug4("Deleting report Association  " + objKey + "," + rk);
					// Each removal goes through removeRelationByKeys, so a RelationshipDelete
					// event is fired per association; a failure on any one stops the loop and
					// leaves the associations already removed deleted.
					removeRelationByKeys(ok, rk, "ASSOCIATION");
					}	
				ek = ekIter.getNext(100);
				hasMore = (ek.length != 0);
			}
			
		}catch (Exception ex) {
			Object [] args ={ex.getMessage()};
            throw new ReportException(category.error(5, args));
            
        }finally {
            if (ekIter != null) {
                try {
                    ekIter.release();
                } catch (Exception e) {
                }
            }
        }
	}

    
    /**
     * This method retrieves the reports associated with the object identified by objType and objKey.
     * @param geoDom the user profile of the caller.
     * @param objType a string that designates the type of the target object.
     * @param objKey a serializable object that identifies the target object.
     * @return a Map of report keys to external report names
     * @exception RemoteException if an error occurs.
     * @exception ReportException if the associations cannot be retrieved. 
     */
	public synchronized Map getAssocReport(UserProfileValue geoDom, String objType, Serializable objKey) 
    throws RemoteException, ReportException, OMIllegalStateException 
        {

		EntityKey ok = (EntityKey) objKey;
        EntityKeyIterator ekIter = null;
        EntityValue ev;
        ReportValue rv;
        EntityKey rk;
        
        try {
        	Hashtable AssocReports = new Hashtable();
        	
        	QueryValue qv = makeQueryValue("AllAssociations");
        	ekIter = this.queryRelatedKeys(ok, qv);
        	
			 // The first batch is 10 keys and later batches are 100; the sizes only affect round
			 // trips, not the result. With no keys an empty table is returned at once.
			 EntityKey[] ek = ekIter.getNext(10);
			 boolean hasMore = (ek.length != 0);
			 if (!hasMore)
		            return AssocReports;
			 while (hasMore) {
				 for (int i = 0; i < ek.length; i++) {
					 rk = (EntityKey) ek[i];
					 String[] args={"EXTERNALREPORTNAME"};
					 ev = this.reportMgmtServant.getEntityValueByKey(rk,
		            		args);
					 rv = (ReportValue) ev;
					 String extName = rv.getExtName();
					 // The map is keyed by report EntityKey with the external report name as
					 // value, so a report reached twice is stored once.
					 AssocReports.put(rk,extName);
				 }
				 ek = ekIter.getNext(100);
				 hasMore = (ek.length != 0);
			 }
			 return AssocReports;
        
        }catch (Exception ex) {
			Object [] args ={ex.getMessage()};
            // Unlike the other wrappers, the exception itself is passed to the logger rather than
            // its message array.
            throw new ReportException(category.error(6,ex));
            
        }finally {
            if (ekIter != null) {
                try {
                    ekIter.release();
                } catch (Exception e) {
                }
            }
        }
	}


	/**
     * This method retrieves the default report of the object identified by objType and objKey.
     * @param objType a string that designates the type of the target object.
     * @param objKey a serializable object that identifies the target object.
     * @return the default ReportValue, or null if there is none
     * @exception RemoteException if an error occurs.
     * @exception ReportException if the default report cannot be retrieved. 
     */
	public synchronized ReportValue getDefaultReport(String objType, Serializable objKey) 
    								throws RemoteException, ReportException, OMIllegalStateException 
    {

		EntityKey ok = (EntityKey)objKey;
        EntityKeyIterator ekIter = null;
        EntityValue ev;
        EntityKey rk;
        
        category.debug4("ReportRelationSessionServant::getDefaultReport");
        
        try {
        	QueryValue qv = makeQueryValue("AllDefaultAssociations");
        	ekIter = this.queryRelatedKeys(ok, qv);
        	
			 // Only the first default association is read, so at most one report is returned even
			 // if the query yields more.
			 EntityKey[] ek = ekIter.getNext(1);
			 boolean hasMore = (ek.length != 0);
			 if (hasMore) {
				 rk = (EntityKey) ek[0];
				 rk.getEntityType();
				 ev = this.reportMgmtServant.getEntityValueByKey(rk,null);
				 category.debug4("getDefaultReport - got value: " + ((ReportValue)ev).toString());
				 return (ReportValue)ev;
			 } else {
				 category.debug4("getDefaultReport - returning null");
				 return null;
			 }
        }catch (Exception ex) {
			Object [] args ={ex.getMessage()};
            throw new ReportException(category.error(7,args));
        } finally {
            if (ekIter != null) {
                try {
                    ekIter.release();
                } catch (Exception e) {
                }
            }
        }
	}


	public synchronized void setDefaultReport(ReportKey repKey, String objType, Serializable objKey) 
	throws RemoteException, ReportException, OMIllegalStateException 
    {
		EntityKey ok = (EntityKey)objKey;
		EntityKeyIterator ekIter = null;

		try {
			QueryValue QV = makeQueryValue("AllDefaultAssociations");
			ekIter = queryRelatedKeys(ok, QV);
            //only one default report per object instance
			EntityKey[] ek = ekIter.getNext(1);
			boolean hasMore = (ek.length != 0);
			if (hasMore) {
				// Removal happens before the add; if the add then fails, the object is left with
				// no default report.
				removeRelationByKeys(ok, ek[0], "DEFAULTASSOCIATION");
			}
			addRelationByKeys(ok, repKey, "DEFAULTASSOCIATION");
			
		}catch (Exception ex) {
			Object [] args ={ex.getMessage()};
            throw new ReportException(category.error(8, args));
            
        }finally {
            if (ekIter != null) {
                try {
                    ekIter.release();
                } catch (Exception e) {
                }
            }
        }
    }

	public synchronized void deleteDefaultReport(ReportKey repKey,String objType, Serializable objKey) 
    throws RemoteException, ReportException, OMIllegalStateException 
    {
		EntityKey ok = (EntityKey)objKey;
		
		try {
	    	removeRelationByKeys(ok, repKey, "DEFAULTASSOCIATION");	
		}catch (Exception ex) {
			Object [] args ={ex.getMessage()};
            throw new ReportException(category.error(9, args));
            
        }
    	
	}

    public String[] getProvisioningAgents(SecurityContext ctx) throws RemoteException{
		return PROVISIONING_AGENTS;
	}

    public synchronized ProvisioningStatus provision(
	    ProvisioningRequest provisioningRequest, SecurityContext ctx)
	    throws ProvisionException, RemoteException {
	if (provisioningRequest == null){
	    // A null request is rejected before any processor is built; the message comes from logger
	    // entry 514.
	    throw new RemoteException(category.error(514));
	}
	
	ReportServiceProcessor processor = new ReportServiceProcessor(provisioningRequest, this);

	return processor.process();
    }
    
    public ReportManagementSessionServant getReportMgmtServant(){
    	return this.reportMgmtServant;
    }
    
    public synchronized List getAllReportAssociations() throws OMIllegalStateException 
    {
        try {
        	QueryValue qv = makeQueryValue("EveryAssociation");
        	RelationManager rm = getRelationManager(getEntityType());
    		if (null == rm) {
    			throw new OMIllegalStateException("The " + getEntityType()
    					+ " Relation Manager has failed to initialise.");
    		}
    		return rm.queryEntityValues(qv);
        }catch (Exception ex) {

			this.category.error(ex);
			
			throw new OMIllegalStateException();
            
        }
	}
    
    public synchronized void deleteAllReportAssociations()throws OMIllegalStateException
    {
        try {
        	QueryValue qv = makeQueryValue("AllAssociations");
        	RelationManager rm = getRelationManager(getEntityType());
    		if (null == rm) {
    			throw new OMIllegalStateException("The " + getEntityType()
    					+ " Relation Manager has failed to initialise.");
    		}
    		rm.removeAllRelationships(qv);
        }catch (Exception ex) {

			this.category.error(ex);
			
			throw new OMIllegalStateException();
            
        }
	}
    
    public synchronized void deleteReportAssociations(ReportKey reportKey, List affObjs) 
        throws RemoteException, ReportException, OMIllegalStateException 
    {

        try {
        	// Validation failures are thrown inside the try, so callers receive them wrapped as
        	// ReportException with message 5.
        	if (null == affObjs || affObjs.isEmpty()) {
    			throw new OMIllegalArgumentException("A valid source Entity Key must be supplied.");
    		}
    		if (null == reportKey) {
    			throw new OMIllegalArgumentException("A valid target Entity Key must be supplied.");
    		}
    		RelationManager rm = getRelationManager(getEntityType());
    		if (null == rm) {
    			throw new OMIllegalStateException("The " + getEntityType()
    					+ " Relation Manager has failed to initialise.");
    		}
    		// Events are sent only after the whole removal succeeds; the relation manager call
    		// does not fire any itself here.
    		rm.removeRelationships(affObjs, reportKey);
    		
    		sendDeleteEvents(reportKey, affObjs);

		}catch (Exception ex) {
			Object [] args ={ex.getMessage()};
            throw new ReportException(category.error(5, args));
            
        }
    	
	}
    
    public synchronized void createReportAssociations(ReportKey reportKey,EntityKey[] affObjs, String[] roles, boolean[] defaultRoles) 
        throws RemoteException, ReportException, OMIllegalStateException 
    {
    	try {
        	if (null == affObjs || affObjs.length <= 0) {
    			throw new OMIllegalArgumentException("A valid source Entity Key must be supplied.");
    		}
    		if (null == reportKey) {
    			throw new OMIllegalArgumentException("Valid target Entity Keys must be supplied.");
    		}
    		if (null == roles || roles.length <= 0) {
    			throw new OMIllegalArgumentException("Valid roles must be supplied.");
    		}
    		// Each affected object is paired with the role at the same index.
    		if (affObjs.length != roles.length) {
    			throw new OMIllegalArgumentException("A valid role must be supplied.");
    		}
    		QueryValue qv = makeQueryValue("AllDefaultAssociations");
    		RelationManager rm = getRelationManager(getEntityType());
    		if (null == rm) {
    			throw new OMIllegalStateException("The " + getEntityType()
    					+ " Relation Manager has failed to initialise.");
    		}
    		// The default-association query is passed so the manager can handle the default flag
    		// for each pair.
    		rm.addRelationships(qv, affObjs, reportKey, roles, defaultRoles);
    		sendCreateEvents(reportKey, affObjs, roles, defaultRoles);
	    	
		}catch (Exception ex) {
			Object [] args ={ex.getMessage()};
            throw new ReportException(category.error(4, args));
            
        }   	
	}
    
    public synchronized void setDefaultReportAssociations(ReportKey repKey, EntityKey[] valObjTypes, boolean[] defAssoc) 
    throws RemoteException, OMIllegalStateException,OMIllegalArgumentException 
    {
    	EntityKeyIterator ekIter = null;

    	if (null == valObjTypes || valObjTypes.length <= 0) {
			throw new OMIllegalArgumentException("A valid source Entity Key must be supplied.");
		}
		if (null == repKey) {
			throw new OMIllegalArgumentException("Valid target Entity Keys must be supplied.");
		}
		QueryValue qv = makeQueryValue("AllDefaultAssociations");
		RelationManager rm = getRelationManager(getEntityType());
		if (null == rm) {
			throw new OMIllegalStateException("The " + getEntityType()
					+ " Relation Manager has failed to initialise.");
		}
		// No events are fired for changes made here, unlike setReportAssociations.
		rm.setDefaultRelationship(qv, valObjTypes, repKey, defAssoc);
    }
    
	public void setReportAssociations(ReportKey reportKey, EntityKey[] computerValues, String[] roles, boolean[] defaultRoles) 
        throws RemoteException, OMIllegalStateException,OMIllegalArgumentException,
        com.caldazo.om.exceptions.UnsupportedOperationException 
    {
        RelationManager rm = getRelationManager(getEntityType());
		if (null == rm) {
			throw new OMIllegalStateException("The " + getEntityType()
					+ " Relation Manager has failed to initialise.");
		}
		
		QueryValue qv = makeQueryValue("AllDefaultAssociations");
		
    	// This method is not synchronized, unlike the other bulk updates.
    	rm.setRelationships(qv, computerValues, reportKey, roles, defaultRoles);
    	
    	//send events
		sendCreateEvents(reportKey, computerValues, roles, defaultRoles);
    }
    
    private void sendCreateEvents(ReportKey repKey, EntityKey[] affObjs, String[] roles,
            boolean[] defaultAssoc) throws OMIllegalStateException {
        try {
            RelationEvent event;
            EntityKey ok;
            
            for (int indx=0;indx<affObjs.length;indx++){
            	event = new RelationEventImpl();
                event.setEventTime(new Date());
                event.setEventType("RelationshipCreate");
                event.setServerDN(getServerDN());
                ok = affObjs[indx];
                event.setSourceKey(ok);
                event.setTargetKey(repKey);
                // roles must be at least as long as affObjs; createReportAssociations checks equal
                // lengths, setReportAssociations does not.
                event.setRole(roles[indx]);
                getEventSink().fireEvent("RelationshipCreate",
                        (Event) event);
                // A default association is also reported as a plain ASSOCIATION, so the same event
                // object is fired twice with only the role changed. defaultAssoc must be at least
                // as long as affObjs or an index error ends the loop and becomes
                // OMIllegalStateException.
                if (defaultAssoc[indx]){
                		//it's also an ASSOCIATION
                		event.setRole("ASSOCIATION");
                		getEventSink().fireEvent("RelationshipCreate",
                				(Event) event);
                }
            		
            }
            
        } catch (ObjectNotFoundException onfe) {
            // deliberately ignored
        } catch (Exception e) {
            throw new OMIllegalStateException(
                    "Failed to notify of the relationship create event.");
        }
    }
    
    private void sendDeleteEvents(ReportKey repKey, List affObjs) throws OMIllegalStateException {
        try {
            RelationEvent event;
            EntityKey ok;
            int size = affObjs.size();
            
            for (int indx=0;indx<size;indx++){
            	event = new RelationEventImpl();
                event.setEventTime(new Date());
                event.setEventType("RelationshipDelete");
                event.setServerDN(getServerDN());
                // Every element of affObjs must be an EntityKey or the cast fails and is reported
                // as OMIllegalStateException.
                ok = (EntityKey)affObjs.get(indx);
                event.setSourceKey(ok);
                event.setTargetKey(repKey);
                // The event type set on the object is RelationshipDelete and it is fired under
                // the same name. No role is set on these events.
                getEventSink().fireEvent("RelationshipDelete",
                        (Event) event);
                
            		
            }
            
        } catch (ObjectNotFoundException onfe) {
            // deliberately ignored
        } catch (Exception e) {
            throw new OMIllegalStateException(
                    "Failed to notify of the relationship create event.");
        }
    }	
}
