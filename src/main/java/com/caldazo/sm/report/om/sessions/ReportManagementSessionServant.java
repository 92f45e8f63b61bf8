/*
 * Serves report entities over RMI. It reads, creates, updates and removes rows of the REP_REPORT
 * relation through one persistence session built in initialise. Each value is stamped with a
 * version from the shared version manager, and a Create, Update or Delete event is fired on the
 * Report event sink after each change. Queries go through makeQueryValue, which hands out clones
 * of the single QueryAll filter, then through find and in-memory iterators.
 * getAllReports(UserProfileValue) keeps a key-to-external-name cache that every committed write
 * invalidates through cacheCurrent. synchroniseReports compares the reporting tool's list with the
 * stored one and calls the create, update and remove methods to make them match.
 */
package com.caldazo.sm.report.om.sessions;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueFactory;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventManager;
import com.caldazo.om.events.EventManagerFactory;
import com.caldazo.om.events.EventSink;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.exceptions.UpdateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.common.EntityKeyIteratorImpl;
import com.caldazo.om.support.common.EntityValueIteratorImpl;
import com.caldazo.om.support.common.EntityValueVersionManagerImpl;
import com.caldazo.om.support.events.EventImpl;
import com.caldazo.om.support.events.EventManagerFactoryImpl;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.persist.relational.filter.FilterSQLBuilder;
import com.caldazo.persist.spi.Persistent;
import com.caldazo.persist.util.Content;
import com.caldazo.sm.profile.UserProfileValue;
import com.caldazo.sm.profile.UserProfileValueImpl;
import com.caldazo.sm.report.om.ReportContent;
import com.caldazo.sm.report.om.ReportException;
import com.caldazo.sm.report.om.ReportFactory;
import com.caldazo.sm.report.om.ReportKey;
import com.caldazo.sm.report.om.ReportValue;
import com.caldazo.sm.report.om.pdm.PersistentReport;
import com.caldazo.sm.report.om.pdm.PersistentReportDescriptor;
import com.caldazo.sm.report.om.pdm.ReportPersistenceManager;
import com.caldazo.sm.report.om.pdm.ReportPersistenceSession;
import com.caldazo.sm.report.om.sessions.query.QueryAllFilter;
import com.caldazo.sm.report.reporttool.NullReportingTool;
import com.caldazo.sm.report.reporttool.ReportingToolFactory;
import com.caldazo.sm.report.reporttool.ReportingToolInterface;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Management session for Report entities. Lets OM clients query, create,
 * update and remove reports, and keeps the stored reports in sync with the
 * external reporting tool.
 */
public class ReportManagementSessionServant extends UnicastRemoteObject implements ReportManagementSessionRemote
{

	private static final long serialVersionUID = 3436212639892278271L;
	
	/** Schema to base configuration of the session's repository upon. */
	protected final static transient String SCHEMA_FILE = 
		"resources/sm/report/om/pdm/session.xml";
            
    /** Factory that can make Value objects on demand. */
    protected transient EntityValueFactory valueFactory = null;

	/** Factory that can make filter objects on demand. */
	protected transient FilterSQLBuilder filterBuilder = null;

        /** Map of the query types that the session can support. */
        protected Map queryTypesMap = null;

	/** Session delegate for accessing the persistent store. */
	protected transient ReportPersistenceSession persistSession = null;

    /**
     * Logger set in the constructor. Several methods log through it with numeric message codes and
     * use what error returns as a ReportException message.
     */
    protected CTLogger category = null;
    /**
     * Set in initialise to the single name QueryAll, which matches the one key in queryTypesMap.
     * getQueryTypes returns this array itself.
     */
    private String[] queryTypesArray = null;

      /**
       * Filled by getAllReports(UserProfileValue), mapping each report's EntityKey to its external
       * name. The same Hashtable is handed to every caller while cacheCurrent stays true.
       */
      private Hashtable mSureReports = null;
	  /**
	   * Cleared after any create, update or delete so the next getAllReports
	   * reloads from the store.
	   */
	  private boolean cacheCurrent = false;
	  
	  /**
	   * Made by ReportingToolFactory in initialise. An instance of exactly NullReportingTool means
	   * no tool is set up, which is what isReportToolEnabled tests.
	   */
	  private ReportingToolInterface reportingTool;

	/**
	 * Creates a new ReportManagementSessionServant object.
	 *
	 * @exception RemoteException
	 */
	public ReportManagementSessionServant() throws RemoteException
	{
		// The logger has to exist before initialise runs, because initialise traces through it
		// when no reporting tool is set up.
		category = LoggingManager.getLogger(getClass());
		initialise();
	}

/**
 * Returns the key-to-external-name cache, rebuilding it from the store when it is missing or
 * cacheCurrent is false. The method is synchronized on the servant, so a rebuild cannot interleave
 * with getmSureReports or synchroniseReports. The unsynchronized write methods can still clear
 * cacheCurrent at any time.
 */
public synchronized Map getAllReports(UserProfileValue mSureUser) throws RemoteException,
			ReportException, OMIllegalStateException
		{
			EntityValueIterator itr = null;
			if(mSureReports != null && cacheCurrent)
			{
				return mSureReports;
			}
			try
			{
			    // Cleared before the rebuild, so a failure partway leaves a half-filled table
			    // marked stale, and the next call starts over.
			    cacheCurrent=false;
				//rebuild the cache
				mSureReports = new Hashtable();
				//use a QueryAll filter to fill this cache.
				QueryValue query = makeQueryValue("QueryAll");
				String[] array = {"EXT_REPORT_NAME","PK_UID"};
				itr = queryEntityValues(query, array);
				//retrieve all the entities into a cache of entities
				boolean hasItems;
				// Reads the iterator in batches of up to 10 values and stops at the first empty
				// batch. For example, 23 stored reports arrive as batches of 10, 10, 3 and then 0.
				EntityValue[] entities = itr.getNext(10);
				for (hasItems = entities.length != 0; hasItems;)
				{
					for (int i = 0; i < entities.length; i++)
					{
						EntityKey key=entities[i].getEntityKey();
						// Each value is cast to ReportValue to read its external name, which
						// becomes the cache entry for that value's key.
						String extName=((ReportValue)entities[i]).getExtName();
						mSureReports.put(key,extName);
					}
					entities = itr.getNext(10);
					hasItems = entities.length != 0;
				}
				// Marked current only after every batch was read, so an exception anywhere above
				// leaves the cache to be rebuilt next time.
				cacheCurrent = true;
				//return a reference to the cache
				return mSureReports;
			}
			catch (final Exception e)
			//Problem with the persistence layer
			{
				// Any failure ends here, including an unknown query name or a failing query. It is
				// logged under message code 2 with the cause's message, and the text error returns
				// becomes the ReportException message.
				final Object[] array = { e.getMessage() };
				throw new ReportException(category.error(
						2, array));
			}
			finally
			{
				// The iterator is released on both return and throw. Errors from release are
				// swallowed so they cannot replace the result or the first exception.
				if (itr != null)
				{
					try
					{
						itr.release();
					}
					catch (final Exception e)
					{
						//Do nothing
					}
				}
			}

		}

	/**
	 * Writes a changed report back to REP_REPORT under version checking. If the value's last
	 * update version differs from the manager's current version for its key, the write is refused
	 * before anything is touched. After the modify, the value gets the version from getNextVersion
	 * and goes out in an Update event. The session is then saved and released, and the cache is
	 * marked stale.
	 */
	public void setEntityByValue(EntityValue value) throws RemoteException,
			OMIllegalStateException, OMIllegalArgumentException,
			UpdateException, ObjectNotFoundException, com.caldazo.om.exceptions.UnsupportedOperationException
	{
		try {
			Persistent persistent = null;
			EntityKey key = value.getEntityKey();
			long currentVersion = EntityValueVersionManagerImpl
					.getEntityValueVersionManager().getCurrentVersion(
							key);

			// Example: if the manager holds 5 for the key and the value carries 4,
			// OMIllegalStateException is thrown and the store is left untouched.
			if (currentVersion != value
					.getLastUpdateVersionNumber()) {
				throw new OMIllegalStateException(
						"The version of the Entity Value is out of sync with the Management Session.");
			}

			persistent = persistSession
					.findByPK("REP_REPORT",
							key.getPrimaryKey());
			// The modify runs under the persistence session's lock and uses the value itself as
			// the new content, so the value must also implement Content.
			persistent
					.modify(persistSession.getLock(), (Content) value);
			//Need to send the event out
			Event event = new EventImpl();
			event.setEventTime(new java.util.Date());
			event.setEventType("Update");
			event.setServerDN(getServerDN());
			// The value sent in the event carries the version returned by getNextVersion, not the
			// one it arrived with.
			long version = EntityValueVersionManagerImpl
					.getEntityValueVersionManager().getNextVersion(key);
			value.setLastUpdateVersionNumber(version);
			event.setEntityValue(value);
			getEventSink().fireEvent("Update",
					event);
		} catch (final PersistenceException pe) {
			throw new OMIllegalStateException(pe.getMessage());
		} catch (final ObjectNotFoundException onfe) {
			//There was no-one to catch the event.
		} catch (final Exception e) {
			// Other failures are logged and rethrown, so the save below is skipped.
			category.error(e);
			throw new OMIllegalStateException(
					"Failed to modify the entity value: " + e.getMessage());
		}
		// Reached after a successful modify, including when no event sink was found. The save
		// commits the change, and release runs even when the save fails.
		try {
			persistSession.save();
			// Only a committed change marks the cache stale.
			cacheCurrent = false;
		} catch (final Exception e) {
			throw new OMIllegalStateException(
					"Failed to commit the modification of the entity value: "
							+ e.getMessage());
		} finally {
			persistSession.release();
		}
	}

	public EntityDescriptor getEntityDescriptor() throws RemoteException
	{
		return null;
	}

	/**
	 * initialise also passes this name to the persistence manager lookup.
	 */
	public String getEntityType() throws OMIllegalStateException, RemoteException
	{
		return "Report";
	}

	/**
	 * Loads one report by primary key from REP_REPORT. The value comes back stamped with the
	 * version from getNextVersion and with the caller's key.
	 */
	public EntityValue getEntityValueByKey(EntityKey key, String[] attrNames) throws RemoteException,
			OMIllegalStateException, ObjectNotFoundException,
			OMIllegalArgumentException
	{
			try {
				Persistent persistent = persistSession
						.findByPK("REP_REPORT",
								key.getPrimaryKey());
				EntityValue value = ((PersistentReport) persistent).getEntityValue();
				long version = EntityValueVersionManagerImpl
						.getEntityValueVersionManager().getNextVersion(key);
				value.setLastUpdateVersionNumber(version);
				// The caller's key is set on the value, so it matches the key used for the version
				// lookup above.
				value.setEntityKey(key);
				return value;
			} catch (final PersistenceException pe) {
				throw new OMIllegalStateException(pe.getMessage());
			}
	}

	public boolean isIdentical(Session session) throws RemoteException,
			com.caldazo.om.exceptions.OMIllegalArgumentException
	{
		return false;
	}

	public synchronized Serializable getParamValue(ReportKey reportId, String paramName, Map contextInfo) throws RemoteException,
			OMIllegalStateException, ObjectNotFoundException,
			OMIllegalArgumentException
	{
		return null;
	}

	public synchronized Serializable getParamValues(ReportKey reportId, Map contextInfo) throws RemoteException,
			OMIllegalStateException, ObjectNotFoundException,
			OMIllegalArgumentException
	{
		return null;
	}

	/**
	 * Returns the field itself, so a caller that changes the array changes what later callers see.
	 */
	public String[] getQueryTypes() throws RemoteException
	{
            return queryTypesArray;
	}

	public String getServerDN() throws RemoteException, OMIllegalStateException
	{
		return ServerDN.getServerDN();
	}

	public String getSessionType() throws RemoteException,
			OMIllegalStateException
	{
		return "Management";
	}

	/**
	 * Inserts a report into REP_REPORT, then commits and releases the session. Only after that
	 * does it build the ReportKey from the new row's PKUID and this server's DN. The key is
	 * registered with the version manager, and the value gets that key and its current version
	 * before being sent in a Create event.
	 */
	public EntityKey createEntityByValue(EntityValue value) throws RemoteException,
			OMIllegalStateException, OMIllegalArgumentException,
			CreateException, com.caldazo.om.exceptions.UnsupportedOperationException
	{
		//Create the new Report on the DB
		Persistent persistent = null;
		try {
			persistent = persistSession.create("REP_REPORT",
					(Content) value);
			// Saving before the key is built means a failed insert or commit throws
			// CreateException and no key is registered.
			persistSession.save();
			cacheCurrent = false;
		} catch (final Exception e) {
			throw new CreateException("Failed to create the entity value: "
					+ e.getMessage());
		} finally {
			persistSession.release();
		}

		//We have created the object on the DB, now we may create a key

		ReportKey key = new ReportKey();
		// The new row's PKUID becomes the primary key of the returned ReportKey.
		key.setPrimaryKey(persistent.getPKUID());
		key.setServerDN(getServerDN());
		value.setEntityKey(key);
		// Registering the key lets later setEntityByValue calls compare a value against its
		// current version.
		EntityValueVersionManagerImpl.getEntityValueVersionManager()
				.add(key);
		long version = EntityValueVersionManagerImpl
				.getEntityValueVersionManager().getCurrentVersion(key);
		value.setLastUpdateVersionNumber(version);
		try {
			Event event = new EventImpl();
			event.setEventTime(new java.util.Date());
			event.setEventType("Create");
			event.setServerDN(getServerDN());
			event.setEntityValue(value);
			getEventSink().fireEvent("Create",
					event);
		} catch (final ObjectNotFoundException onfe) {
			//There was no-one to catch the event.
		} catch (final Exception e) {
			// The row is already committed at this point, so this exception reports a failed
			// notification for a report that does exist.
			throw new OMIllegalStateException(
					"Failed to notify of the create event.");
		}
		return key;
	}

	/**
	 * Builds a new map from every stored report, separate from the cache. Each report identifier
	 * maps to a two-element Vector: the external name at index 0 and the EntityKey at index 1,
	 * which is the layout synchroniseReports reads back. When two reports share an identifier,
	 * only the later one stays in the map.
	 */
	public synchronized Map getmSureReports(UserProfileValue mSureUser) throws RemoteException,
			ReportException, OMIllegalStateException
		{
			EntityValueIterator itr = null;
			try
			{
				// This local table shadows the cache field, so each call returns a new map and the
				// cache is left alone.
				Hashtable mSureReports = new Hashtable();
				
				//use a QueryAll filter to fill this map.
				QueryValue query = makeQueryValue("QueryAll");
				String[] array = {"REPORT_IDENTIFIER","EXT_REPORT_NAME","PK_UID"};
				itr = queryEntityValues(query, array);
				
				boolean hasItems;
				// Same paging as getAllReports: batches of up to 10 values until an empty batch.
				EntityValue[] entities = itr.getNext(10);
				for (hasItems = entities.length != 0; hasItems;)
				{
					
					for (int i = 0; i < entities.length; i++)
					{
						//for each entity obtain the report key ,identifier and the external name.
						//store in map with identifier as key, and a vector of the report name and key 
						Vector namePkuidVector=new Vector();
						EntityKey key=entities[i].getEntityKey();
						String identifier=((ReportValue)entities[i]).getIdentifier();
						String extName=((ReportValue)entities[i]).getExtName();
						namePkuidVector.addElement(extName);
						namePkuidVector.addElement(key);
						mSureReports.put(identifier, namePkuidVector);
						

					}
					entities = itr.getNext(10);
					hasItems = entities.length != 0;
				}
				
				return mSureReports;
			}
			catch (final Exception e)
			//Problem with the persistence layer
			{
				// Failures are logged under message code 3 and rethrown as ReportException
				// carrying the text error returns.
				final Object[] array = { e.getMessage() };
				throw new ReportException(category.error(
						3, array));
			}
			finally
			{
				if (itr != null)
				{
					try
					{
						itr.release();
					}
					catch (final Exception e)
					{
						//Do nothing
					}
				}
			}

		}

	/**
	 * Delegates to the ReportFactory set in initialise. synchroniseReports casts the result to
	 * ReportValue.
	 */
	public EntityValue makeEntityValue() throws RemoteException
	{
		return valueFactory.makeEntityValue();
	}

	public Session makeProxy() throws RemoteException, OMIllegalStateException
	{
		return new ReportManagementSessionProxyServant(this);
	}

	/**
	 * Looks up the template registered under typeName in initialise; only QueryAll is registered.
	 * Returning a clone lets callers change their copy without altering the template. An unknown
	 * name throws OMIllegalArgumentException.
	 */
	public QueryValue makeQueryValue(String typeName) throws RemoteException,
			OMIllegalArgumentException
	{
		final QueryValue query = (QueryValue) queryTypesMap.get(typeName);

		if (query == null)
		{
			throw new OMIllegalArgumentException("The query " + typeName
					+ " is not supported by this Session.");
		}
		return (QueryValue) query.clone();
	}

	public void ping() throws RemoteException
	{
		return;
	}

	/**
	 * Runs the query through find and maps every PersistentReport to the key carried by its entity
	 * value. The keys are packed into an in-memory key iterator.
	 */
	public EntityKeyIterator queryEntityKeys(QueryValue query) throws RemoteException,
			OMIllegalStateException, OMIllegalArgumentException,
			com.caldazo.om.exceptions.UnsupportedOperationException
	{
		EntityKeyIteratorImpl iterator = null;
		Collection collection = null;

		try {
			collection = find(query);
			// The array is sized from the collection, so the loop takes exactly that many elements
			// from its iterator.
			EntityKey[] array = new EntityKey[collection.size()];
			EntityKey key = null;
			Iterator itr = collection.iterator();
			for (int i = 0; i < array.length; i++) {
				ReportContent c = (ReportContent) ((PersistentReport) itr.next())
						.getEntityValue();
				key = c.getEntityKey();
				array[i] = key;
			}
			iterator = new EntityKeyIteratorImpl(array);
		} catch (final Exception e) {
			// Any failure ends as this exception, including a null collection from find.
			throw new OMIllegalStateException(
					"Failed to execute query for Report Value objects.");
		}
		return iterator;
	}

	/**
	 * Runs the query through find. Each returned PersistentReport gets a new ReportKey built from
	 * its PKUID and this server's DN, plus the version from getNextVersion. The values are then
	 * wrapped in an in-memory iterator, so all rows are loaded before the first batch is handed
	 * out.
	 */
	public EntityValueIterator queryEntityValues(QueryValue query, String[] attributeNames) throws RemoteException,
			OMIllegalStateException, OMIllegalArgumentException
	{
		EntityValueIteratorImpl iterator = null;
		Collection collec = null;
		try {
			collec = find(query);
			EntityValue[] array = new EntityValue[collec.size()];
			Iterator itr = collec.iterator();
	    	
			for (int i = 0; i < array.length; i++) {
				Object obj=itr.next();
				ReportKey rk=new ReportKey();
				// The key is rebuilt from the row rather than taken from the value, so every value
				// returned here carries this server's DN.
				rk.setPrimaryKey(((Persistent)obj).getPKUID());
				rk.setServerDN(getServerDN());
				EntityValue value = ((PersistentReport) obj).getEntityValue();
				value.setEntityKey(rk);
				long version = EntityValueVersionManagerImpl
						.getEntityValueVersionManager().getNextVersion(rk);
				value.setLastUpdateVersionNumber(version);
				array[i] = value;
			}
			iterator = new EntityValueIteratorImpl(array);
		} catch (final Exception e) {
			throw new OMIllegalStateException(
					"Failed to execute query for Report Value objects.");
		}
		return iterator;
	}

	/**
	 * Releases the persistence session. Any failure is reported as RemoteException carrying the
	 * cause's message.
	 */
	public void release() throws RemoteException
	{
		try
		{
			persistSession.release();
		}
		catch (final Exception e)
		{
			throw new RemoteException(e.getMessage());
		}
	}

	/**
	 * Deletes the REP_REPORT row under the session lock. It then sends a Delete event carrying a
	 * new value that holds only the key and its last version. The key is dropped from the version
	 * manager before the event goes out. The delete is committed and the cache marked stale
	 * afterwards.
	 */
	public void removeEntityByKey(EntityKey key) throws RemoteException,
			OMIllegalStateException, OMIllegalArgumentException,
			ObjectNotFoundException, com.caldazo.om.exceptions.UnsupportedOperationException
	{
			try {
				Persistent persistent = persistSession
						.findByPK("REP_REPORT",
								key.getPrimaryKey());

				persistent.delete(persistSession.getLock());
				//Need to send the event out
				Event event = new EventImpl();
				event.setEventTime(new java.util.Date());
				event.setEventType("Delete");
				event.setServerDN(getServerDN());
				EntityValue value = makeEntityValue();
				value.setEntityKey(key);
				// The version is read before the key is removed from the manager on the next step.
				long version = EntityValueVersionManagerImpl
						.getEntityValueVersionManager().getCurrentVersion(key);
				value.setLastUpdateVersionNumber(version);
				EntityValueVersionManagerImpl.getEntityValueVersionManager()
						.remove(key);
				event.setEntityValue(value);
				getEventSink().fireEvent("Delete",
						event);
			} catch (final PersistenceException pe) {
				throw new OMIllegalStateException(pe.getMessage());
			} catch (final ObjectNotFoundException onfe) {
				//There was no-one to catch the event.
			} catch (final Exception e) {
				throw new OMIllegalStateException(
						"Failed to remote the entity value: " + e.getMessage());
			}
			// As in setEntityByValue, the save also runs when no event sink was found, and release
			// runs whether or not the save succeeds.
			try {
				persistSession.save();
				cacheCurrent = false;
			} catch (final Exception e) {
				throw new OMIllegalStateException(
						"Failed to commit to deletion of the report managed object.");
			} finally {
				persistSession.release();
			}
	}
	
	/**
	 * Makes the stored reports match the reporting tool's list, with both sides keyed by report
	 * identifier. A stored report whose name differs is updated, a tool report missing from the
	 * store is created, and a stored report the tool no longer lists is removed. Example: tool
	 * {R1=Sales, R2=Stock} against store {R1=[Old, k1], R3=[X, k3]} updates k1 to Sales, creates
	 * R2 and removes k3. A null list from either side is logged, and the run ends without changes.
	 */
	public synchronized void synchroniseReports(UserProfileValue mSureUser) throws RemoteException,
		ReportException, OMIllegalStateException {
	    try {
	        // first we get the reports from the reporting tool, keyed by report identifier
	        Map reportingReports=reportingTool.getExtToolReports();
	        if(reportingReports==null) {
	            category.error(18);
	            return;
	        }
	        // second we get the reports from the mSure database in a hashtable
            UserProfileValueImpl upv=new UserProfileValueImpl();
            // getmSureReports builds a new table on each call, so the writes below leave the table
            // being walked unchanged.
            Hashtable mSureReports = (Hashtable) getmSureReports(upv);
            if(mSureReports==null) {
                category.error(19);
                return;
            }
	       
	       //Compare the 2 lists and update the mSure list accordingly.
	        Enumeration mSureReportKeys=mSureReports.keys();
	        String currentReportingReportKey=null;
	        Iterator rrri=reportingReports.keySet().iterator();
	        String currentmSureReportKey=null;
	    	while(rrri.hasNext())
	        {
	        	 // Keys are compared as strings, so a tool key only matches a stored identifier
	        	 // with the same toString.
	        	 currentReportingReportKey=rrri.next().toString();
	        	if(mSureReports.containsKey(currentReportingReportKey)) 
	        	{
	        		
	        		// The key is already in the mSure database.
	        		//now compare the object of the map the the vector holding the report name and key.
	        		Vector reportingValue = (Vector) mSureReports.get(currentReportingReportKey);
	        		//Check if the names how have changed.
	        		String reportName=reportingReports.get(currentReportingReportKey).toString();
	        		// Names are compared exactly with compareTo. A change in letter case alone
	        		// therefore also triggers an update.
	        		if(reportName.compareTo(reportingValue.elementAt(0).toString())!=0)
	        		{
	        			//They are not the same so update report external name on DB
	        			EntityValue value=makeEntityValue();
	        			EntityKey key=(EntityKey)reportingValue.elementAt(1);
	        			long version = EntityValueVersionManagerImpl
						.getEntityValueVersionManager().getCurrentVersion(key);
	        			ReportValue reportValue = (ReportValue) value;
	        			reportValue.setExtName((String)reportingReports.get(currentReportingReportKey));
	        			reportValue.setmSureName((String)reportingReports.get(currentReportingReportKey));
	    				reportValue.setEntityKey(key);
	    				reportValue.setLastUpdateVersionNumber(version);
	    				setEntityByValue(reportValue);
	    				cacheCurrent=false;
	        		}
	        		
	        		
		        } else {
		            // The key does not exist in the mSure database, so add a new entry.
						EntityValue value=makeEntityValue();
						// A new report takes the tool's key as its identifier and the tool's name
						// as both external and mSure name.
						ReportValue reportValue = (ReportValue) value;
						reportValue.setIdentifier(currentReportingReportKey);
						reportValue.setExtName((String)reportingReports.get(currentReportingReportKey));
						reportValue.setmSureName((String)reportingReports.get(currentReportingReportKey));
						// Each create commits on its own. A later failure therefore leaves the
						// reports already created in place.
						createEntityByValue(reportValue);
						cacheCurrent=false;
		        }
		    }
	    	 // Second pass: each stored identifier absent from the tool's list is removed, using
	    	 // the key at index 1 of its Vector.
	    	 while(mSureReportKeys.hasMoreElements())
		        {
		        	 currentmSureReportKey=mSureReportKeys.nextElement().toString();
		        	 if(!reportingReports.containsKey(currentmSureReportKey))
	   	          //we have an entry to delete
	   	        	{  
	   	        		Vector mSureValue = (Vector) mSureReports.get(currentmSureReportKey);
	   	        		removeEntityByKey((EntityKey)mSureValue.elementAt(1));
	        			cacheCurrent=false;
	                    
	   	        	}
		        }
	    } catch (Exception e) {
	        // Any failure from the tool, the store or the write calls is logged, then rethrown as
	        // ReportException under message code 1. Changes committed before it stay in the store.
	        category.error(e);
	        final Object[] array = { e.getMessage() };
            throw new ReportException(category.error(
                    1, array));
	    }
	}

	/**
	 * Get the EventSink from the Event Manager for the entity type.
	 * @return EventSink
	 * @throws OMIllegalStateException
	 * @throws ObjectNotFoundException
	 */
	protected EventSink getEventSink() throws OMIllegalStateException,
			ObjectNotFoundException
	{
		// A new factory is made on each call, and the manager is looked up under the fixed name
		// Report.
		final EventManagerFactory eventManagerFactory = new EventManagerFactoryImpl();

		EventManager eventManager = null;
		EventSink eventSink = null;
		try
		{
			eventManager = eventManagerFactory.getEventManager("Report");
			eventSink = eventManager.getEventSink();
		}
		catch (final OMIllegalArgumentException iae)
		{
			// Only OMIllegalArgumentException is converted here. ObjectNotFoundException passes
			// through to the write methods, which catch it and go on to save.
			throw new OMIllegalStateException(
					"Failed to get the event sink reference from the Event Manager.");
		}
		return eventSink;
	}


	/**
	 * Find the PersistentReport obj that match the query filter.
	 * 
	 * @param query QueryValue
	 * @return Collection PersistentReport objects
	 */
	protected Collection find(QueryValue query)
	{
		Collection c = null;
		try
		{
			// The query is cast to QueryFilterFactory. A null filter expression selects every
			// REP_REPORT row.
			FilterExpression filter = ((QueryFilterFactory) query)
					.getFilterExpression(filterBuilder);
			if (filter == null)
			{
				c = persistSession.find("REP_REPORT");
			}
			else
			{
				c = persistSession.find("REP_REPORT", filter);
			}
		}
		catch (final Exception e)
		{
			//do nothing
		}

		// Stays null when the cast or the find fails. queryEntityKeys and queryEntityValues then
		// fail when they read its size.
		return c;
	}

	/**
	 * 
	 * <code>initialise</code> Initialise the session.
	 * 
	 * @throws RemoteException
	 */
	protected void initialise() throws RemoteException
	{
                // Make Map of supported queries.
            queryTypesMap = new HashMap();
            // The map key and the array entry below name the same query. makeQueryValue reads the
            // map and getQueryTypes returns the array, so the two must stay in step.
            queryTypesMap.put("QueryAll", new QueryAllFilter());

            // Make Array of supported queries.
            queryTypesArray = new String[1];
            queryTypesArray[0] = "QueryAll";

		//Initialise the Value Object factory
		valueFactory = new ReportFactory();
		// Initialise persistence layer.
		try
		{
			// The manager is obtained for the schema file and the entity type. The report
			// descriptor is registered before the session and the REP_REPORT relation are taken
			// from it.
			ReportPersistenceManager manager = null;
			// Initialising against our schema file.
			manager = ReportPersistenceManager
					.getInstance(SCHEMA_FILE, getEntityType());
			// Register the persistent report entity
			manager.register(new PersistentReportDescriptor());
			persistSession = manager
					.getPersistenceSession();
			filterBuilder = new FilterSQLBuilder(manager
					.lookupRelation("REP_REPORT"));
		}
		catch (final Exception e)
		{
			// Any persistence set-up failure fails construction with a RemoteException carrying
			// the cause's message.
			throw new RemoteException(e.getMessage());
		}
		
		// Get hold of our reporting tool
		ReportingToolFactory toolFactory = new ReportingToolFactory();
		// The tool is made after the persistence layer. When only a NullReportingTool is
		// available, a trace message records it.
		reportingTool = toolFactory.makeReportingTool();
		if(!isReportToolEnabled()) {
		    category.trace(22);
		}
	}


	/**
	 * Get all the reports from the Report DB.
	 * @return EntityValue iterator of Report
	 * @throws ReportException
	 */
	public synchronized EntityValueIterator getAllReports() throws ReportException
	{
		EntityValueIterator itr = null;
		
		try
		{
			new Hashtable();
			//use a QueryAll filter to fetch every report.
			QueryValue query = makeQueryValue("QueryAll");
			itr = queryEntityValues(query, null);			
			return itr;
		}
		catch (final Exception e)
		//Problem with the persistence layer
		{
			final Object[] array = { e.getMessage() };
			// Failures use the same message code 2 as the caching overload.
			throw new ReportException(category.error(
					2, array));
		}		

	}

    /**
     * Get the external information associated with the given ReportKey (external name, id) by 
     * looking up the id.
     * @param reportId
     */
	public Map getExtReportInfo(ReportKey reportId) throws RemoteException, OMException {
	    // Loads the stored report for the key, reads its identifier and asks the reporting tool
	    // for that identifier's details. A tool failure is rethrown as OMIllegalStateException
	    // built from the exception's toString.
	    EntityValue value = getEntityValueByKey(reportId, new String[]{"REPORTIDENTIFIER"});
	    ReportValue report = (ReportValue) value;
	    String reportIdentifier = report.getIdentifier();
	    if(category.isDebug1On())
	        category.debug1("Resolved external identifier ["+reportIdentifier+"] for report "+reportId);
	    try {
	        return reportingTool.getExtToolReportInfo(reportIdentifier);
	    } catch (Exception e) {
            throw new OMIllegalStateException(e.toString());
        }
	}
	
	public boolean isReportToolEnabled() throws RemoteException {
        // Compares the exact class, so any tool other than NullReportingTool itself counts as
        // enabled, including a subclass of it.
        return !reportingTool.getClass().equals(NullReportingTool.class);
    }

}
