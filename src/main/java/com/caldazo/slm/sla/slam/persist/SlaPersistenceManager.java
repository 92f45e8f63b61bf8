package com.caldazo.slm.sla.slam.persist;

import com.caldazo.db.jdbc.uid.KeyGenerator;
import com.caldazo.db.persist.PersistenceException;
import com.caldazo.db.persist.config.Configuration;
import com.caldazo.db.persist.session.procedural.ProceduralSession;
import com.caldazo.db.persist.session.procedural.ProceduralSessionFactory;
import com.caldazo.db.persist.transfer.ApplicationContextDBO;
import com.caldazo.db.persist.transfer.FetchingMode;
import com.caldazo.db.persist.transfer.OpResultDBO;
import com.caldazo.db.persist.transfer.Persister;
import com.caldazo.db.persist.uid.HiLoKeyGenerator;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.OMIllegalStateException;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.service.transfer.GenericOmServiceMapper;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.persist.transfer.SlaFilterDBO;
import com.caldazo.slm.sla.slam.persist.transfer.SlaVersionFullDBO;
import com.caldazo.slm.sla.slam.persist.transfer.SlaVersionIdDBO;
import com.caldazo.slm.sla.slam.service.EntityKeyFactory;
import com.caldazo.slm.sla.slam.service.SlaContainerIterator;
import com.caldazo.slm.sla.slam.service.SlaListIterator;
import com.caldazo.slm.sla.slam.service.SlaSQLIterator;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;
import com.caldazo.slm.sla.slam.util.conf.SlaValidatorConf;
import com.caldazo.transaction.common.Transaction;
import com.caldazo.transaction.common.TransactionException;

import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for persisting and retrieving sla's to the
 * database.
 */
public class SlaPersistenceManager implements Persister
{
	/** Default size of list iterators */
	private static final int ITERATOR_DEFAULT_SIZE = 1000;
	private static final Short COMMIT_TRUE= new Short((short) 1);
	
	private static final String DELETE_SLA_VERSION = "deleteSlaVersion";
	private static final String INSERT_SLA_VERSION = "insertSlaVersion";
	private static final String FIND_SLA_VERSION = "findSlaVersions";
	private static final String FIND_TERM_ONLY_VERSIONS = "findTermOnlyVersions";
	private static final String UPDATE_SLA_VERSION_LIFECYLE = "updateSlaVersionsCycle";

	private static final String APP_CONTEXT_PROCPARAM = "appContext";
	private static final String COMMIT_PROCPARAM = "commitFlag";
	private static final String SLA_FILTER_PROCPARAM = "slaFilter";
	
	private static final String SLA_VIEW_FILTER_PROCPARAM = "slaView";
	private static final String SLA_VERSION_PROCPARAM = "slaVersionData";
	private static final String SLA_VERSIONLIST_PROCPARAM = "slaVersionList";
	
	private static final String SLA_VERSIONID_PROCPARAM = "slaVersionId";
	private static final String SLA_VERSIONIDS_PROCPARAM = "slaVersionIds";
	private static final String SLA_LIFECYCLE_PROCPARAM = "slaLifecycle";
	private static final String SLA_MODIFICATION_TIME_PROCPARAM = "modificationTime";
	
	
	/** The logger */
	private static final CTLogger LOGGER = 
	  LoggingManager.getLogger(SlaPersistenceManager.class);
	private static final String UPDATE_SLA_VERSION = "updateSlaVersion";
	private static final int DEFAULT_SERVICE_ID; 
	private static final ApplicationContextDBO DEFAULT_APP_CTX;
	static {
		// The default application context comes from a fresh entity key's service id and is used
		// for all reads.
		EntityKey key = EntityKeyFactory.getEntityKeyFactory().makeEntityKey();
		DEFAULT_SERVICE_ID = GenericOmServiceMapper.getOmServiceId(key);
		DEFAULT_APP_CTX = new ApplicationContextDBO(DEFAULT_SERVICE_ID);
	}
	/** The session factory */
	private ProceduralSessionFactory factory = null;
	/** The key generator */
	private final KeyGenerator keyGenerator;
	/** 
	 * Whether invalid sla versions are filtered out of the returned lists
	 */
	private boolean discardInvalidVersions; 

	/**
	 * The session 
	 */
	private ProceduralSession session = null;

	
	/**
	 * Constructs the SLA persistence manager
	 * @throws Error if the session cannot be created
	 */
	public SlaPersistenceManager()
	{
		// create the key generator
		keyGenerator = new HiLoKeyGenerator();
		// read the configuration
		try
		{
			final Configuration configuration = 
			  new Configuration("resources/slm/sla/persist/slam/session.xml");
			factory = configuration.buildProceduralSessionFactory();
			// only one physical connection to the database  
			session = factory.makeSession();
	    } 
		catch (final Exception e) 
		{
			LOGGER.fatal(e);
			// A failed setup is fatal, and the manager cannot be built without a session.
			throw new Error(e);
		}
		// read and set the validation parameter to discard invalid version
		SlaValidatorConf conf = new SlaValidatorConf();
		this.discardInvalidVersions = conf.discardInvalidVersions();
		if (discardInvalidVersions) {
			LOGGER.trace(510);
		}
		
	}

	/**
	 * Creates a new record associated to an SLA
	 * @param sla the sla
	 * @throws SlaManagementException exception
	 */
	public synchronized void createSlaVersion(final Sla sla)
			throws SlaManagementException
	{
		// validate the sla
		if (sla == null)
		{
			throw new IllegalArgumentException("The sla is null");
		}
		if (LOGGER.isDebug1On())
		{
			LOGGER.debug1("SlaPersistenceManager: createSlaVersion: " + sla);
		}
		// create service layer id if necessary
		if (sla.getId() == -1L) {
			final long slaId = this.generateKey();
			if (LOGGER.isDebug1On())
			{
				LOGGER.debug1("SlaPersistenceManager: create logical sla: " + slaId);
			}
			sla.setId(slaId);
		}

		// convert the sla into a dbo
		final SlaVersionFullDBO slaDbo = new SlaVersionFullDBO(sla, this);
		// now construct the map
		final Map<String, Object> map = new HashMap<String, Object>(3);
		map.put(SLA_VERSION_PROCPARAM, slaDbo);	
		map.put(APP_CONTEXT_PROCPARAM, getApplicationContext(sla));
		map.put(COMMIT_PROCPARAM, COMMIT_TRUE);
		// execute the operation
		execute(INSERT_SLA_VERSION, map);
	}

	/**
	 * Deletes the record associated to an SLA
	 * 
	 * @param sla
	 *            the sla to delete (especially the id of the sla will be used)
	 * @throws SlaManagementException
	 *             exception
	 */
	public synchronized void deleteSlaVersion(final Sla sla)
			throws SlaManagementException
	{
		// validate the sla
		if (sla == null)
		{
			throw new IllegalArgumentException("The sla is null");
		}
		if (LOGGER.isDebug1On())
		{
			LOGGER.debug1("SlaPersistenceManager: deleteSlaVersion: " + sla);
		}
		// now construct the map
		final Map<String,Object> map = new HashMap<String, Object>(3);
		// The short passed to SlaVersionIdDBO is 1 for delete and 3 for the bulk lifecycle update.
		map.put(SLA_VERSIONID_PROCPARAM, new SlaVersionIdDBO(sla, (short) 1,this.keyGenerator));
		map.put(APP_CONTEXT_PROCPARAM, getApplicationContext(sla));
		map.put(COMMIT_PROCPARAM, COMMIT_TRUE);
		// execute the operation
		execute(DELETE_SLA_VERSION, map);		
	}

	/**
	 * Returns the term-only SLA versions
	 * @return a list of slas
	 * @throws SlaManagementException exception
	 */
	public final List getTermOnlySlas() throws SlaManagementException
	{
		 
		if (LOGGER.isDebug1On())
		{
			LOGGER.debug1("SlaPersistenceManager: findTermOnlySlas");
		}
		Map<String,Object> map = new HashMap<String, Object>(1);
		map.put(APP_CONTEXT_PROCPARAM, DEFAULT_APP_CTX);
		  
		try{
			map = session.execute(FIND_TERM_ONLY_VERSIONS, map);
			if (LOGGER.isDebug4On())
			{
				LOGGER.debug4(FIND_TERM_ONLY_VERSIONS + " call returned.");
			}
			final ResultSet results = (ResultSet) map.get(SLA_VERSIONLIST_PROCPARAM);
			if (results != null) {
				if (LOGGER.isDebug1On()) {
					LOGGER.debug1(FIND_TERM_ONLY_VERSIONS + ": creating iterator.");				
				}
				final EntityValueIterator it = new SlaSQLIterator(results, SlaView.VIEW_MINIMUM);
				List result =  toList(it);
				// Filtering reorders the results most recent first, and may drop versions that
				// clash by customer and name.
				if (discardInvalidVersions) { 
					result = filterVersions(result);
				}
				return result;
			}
			return Collections.EMPTY_LIST;
        } catch (final PersistenceException e)  {
			LOGGER.error(e);
        	throw new SlaManagementException(e);
        } catch (final RemoteException e)  {
			LOGGER.error(e);
        	throw new SlaManagementException(e);		
		}
		
	}
	
	/**
	 * Returns the SLAs indicated by the filter
	 * @param filter the filter
	 * @param view the view
	 * @return a list of slas
	 * @throws SlaManagementException exception
	 */
	public final List getSlasList(final SlaFilter filter, final SlaView view) throws SlaManagementException
	{
		final EntityValueIterator slaIter = getSlasIterator(filter, view); 
		List result = toList(slaIter);
		if (discardInvalidVersions) { 
			result = filterVersions(result);
		}
		if (LOGGER.isDebug1On())
		{
			LOGGER.debug1("SlaPersistenceManager: getSlasList returned " + result.size() + " elements.");
		}	
		return result;
	}

	/**
	 * A basic comparator for SLA versions, putting most recent version first
	 */
	private class SlaVersionComparator implements Comparator<Sla>
	{
		/**
		 * Default ctor
		 */
		public SlaVersionComparator()
		{
		}
		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(
		 *      java.lang.Object, java.lang.Object)
		 */
		public int compare(final Sla o1, final Sla o2)
		{
			if (o1.isMoreRecent(o2)) {
				return -1;
			}
			return (o2.isMoreRecent(o1) ? 1 : 0);
		}
	}

	/**
	 * Returns the per-customer map of slas keyed by name, creating and registering an empty one on
	 * first use.
	 */
	private Map<String,Sla> updateMap(Sla sla, Map<String,Map<String,Sla>> slasByCustomer) {
		// A null customer aborts the whole filter with IllegalStateException rather than skipping
		// that sla.
		if (sla.getCustomer() == null) {
			throw new IllegalStateException("Customer is null: " + sla.toString());
		}

		Map<String,Sla> customerSlas = slasByCustomer.get(sla.getCustomer());
		if (customerSlas == null) {
			customerSlas = new HashMap<String,Sla>();
			slasByCustomer.put(sla.getCustomer(), customerSlas);
		}
		
		return customerSlas;

	}

	
	
	/**
	 * filter and ignore crossed versions of sla_data
	 * @param slas
	 * @return a list of non-crossed versions of sla
	 */
	private List<Sla> filterVersions(List<Sla> slas)
	{
		// Equally recent versions keep their input order, as the sort is stable. Sorting sorts
		// the caller's list in place.
		Collections.sort(slas, new SlaVersionComparator()); // sort by version time
		Map<String,Map<String,Sla>> slasByCustomer = new HashMap<String,Map<String,Sla>>();		
		
		// Lifecycles are checked in this order, so a MONITORED version claims its customer and
		// name before a PENDING one can. The final null pass checks every lifecycle that is left.
		Lifecycle[] FILTER_ORDER = {Lifecycle.MONITORED, 
				Lifecycle.PENDING,
				Lifecycle.TPENDING,
				Lifecycle.UNDER_DEFINITION,
				null};  // null means no filter
	
		List<Sla> currSlas = slas;
		List<Sla> filteredSlas = new ArrayList<Sla>();
		for (Lifecycle lc : FILTER_ORDER) {
			String name = "all";
			if (lc != null) {
				name = lc.toString();
			}	
			if (LOGGER.isDebug4On())
			{
				LOGGER.debug4("SlaPersistenceManager: filterVersions : " + name + " only");
			}

			for (Sla sla: currSlas) {
				// Each pass keeps every sla of other lifecycles, so only the lifecycle under check
				// can drop entries. The customer and name map is shared across passes, so an
				// earlier pass decides which id owns the name.
				if ((lc == null) || sla.getLifecycle().equals(lc)) { 	// no filter or correct lifecycle -> check validity
					if (LOGGER.isDebug4On())
					{
						LOGGER.debug4("SlaPersistenceManager: filterVersions:" + sla);
					}
					Map<String,Sla> customerSlas = updateMap(sla, slasByCustomer);
					Sla existingSla = customerSlas.get(sla.getName());
					// The first sla seen for a customer and name becomes the reference. Because
					// the list is sorted, within one pass this is the most recent one.
					if (existingSla == null) { 
						customerSlas.put(sla.getName(), sla);
						filteredSlas.add(sla);
					} else if (sla.getId() != existingSla.getId()) {
						String desc = "SlaPersistenceManager filter " + name + " versions : " + "Ignoring invalid sla version" + "[" + sla + "] for original sla: " + existingSla;
						LOGGER.error(511, new Object[] {desc});
					} else {
						filteredSlas.add(sla);
					}
				} else { // sla is not of the lifecycle being filtered: keep it for the next pass
					filteredSlas.add(sla);
				}
			}
			currSlas = filteredSlas;			
			filteredSlas = new ArrayList<Sla>();
		}
		
		return currSlas;

		
	}

	
	
	
	/**
	 * An auxiliary method used for converting iterators of entity values into the lists of entity values.
	 * @param slaIter the sla iterator
	 * @return the associated list
	 */
	private static final List toList(EntityValueIterator slaIter) throws SlaManagementException
	{
		final List result = new ArrayList();
		if (slaIter != null)
		{
			try {
				EntityValue[] arrayRes = null;
				do {
					try {
						// Pages of up to ITERATOR_DEFAULT_SIZE entries are read until a null or
						// empty page comes back.
						arrayRes = slaIter.getNext(ITERATOR_DEFAULT_SIZE);
						if (arrayRes != null) {
							result.addAll(Arrays.asList(arrayRes));
						}
					} catch (OMException ex) {
						LOGGER.error(ex);
						throw new SlaManagementException(ex);
					}
				} while (arrayRes != null && arrayRes.length > 0);
			} catch (RemoteException e) {
				LOGGER.error(e);
				throw new SlaManagementException(e);
			} finally {
				// The iterator is released in every case, including after a RemoteException.
				try {
					slaIter.release();
				} catch (RemoteException e1) {
					LOGGER.error(e1);
				}
			}
		}
		return result;		
	}

	
	
	/**
	 * Returns an iterator over the SLAs indicated by the filter
	 * @param filter the filter
	 * @param view the view
	 * @return an iterator of slas
	 * @throws SlaManagementException exception
	 */
	public final EntityValueIterator getSlasIterator(final SlaFilter filter, final SlaView view) throws SlaManagementException
	{
		// check the input arguments
		if (filter == null)
		{
			throw new IllegalArgumentException("The filter is null");
		}
		if (view == null)
		{
			throw new IllegalArgumentException("The view is null");
		}
		// if filter contains to many elements, it must be split
		if ((filter.getFilterItems() != null) && (filter.getFilterItems().size() > 200))
		{
			final SlaFilter[] filters = (SlaFilter[]) new SlaFilter().split(filter, 200);
			if (LOGGER.isDebug1On())
			{
				LOGGER.debug1("SlaPersistenceManager: split the filter into " + filters.length + " filters");
			}

			try {
				final SlaContainerIterator multi = new SlaContainerIterator();
				for (int i =0 ; i < filters.length ; i++) {
					try {
						// Each chunk recurses back into this method. It always takes the direct
						// branch because a chunk holds at most 200 items.
						multi.add(getSlasIterator(filters[i], view));
					} catch (OMIllegalStateException e) {
						throw new SlaManagementException(e);						
					}
				}
				return multi;
			} catch (RemoteException remote) {
				LOGGER.error(remote);
				throw new SlaManagementException(remote);
			}
		} else {

			// if filter is null or count < max elements, call execute directly
			if (LOGGER.isDebug1On())
			{
				LOGGER.debug1("SlaPersistenceManager: getSlasIterator: view = " + view + ", OM service identifier = " +  DEFAULT_SERVICE_ID + ", " + filter + ".");
			}
			Map<String,Object> map = new HashMap<String, Object>(4);
			map.put(SLA_VIEW_FILTER_PROCPARAM, new Integer(view.getView()));
			map.put(SLA_FILTER_PROCPARAM, new SlaFilterDBO(filter, this));
			map.put("fetchingMode", new Integer(FetchingMode.PARALLEL.getOrdinal()));
			map.put(APP_CONTEXT_PROCPARAM, DEFAULT_APP_CTX);
			  
			try{
				if (LOGGER.isDebug1On())
				{
					LOGGER.debug1("SlaPersistenceManager.getSlasIterator: executing " +  FIND_SLA_VERSION
							+ " with parameters: " + map);				
				}
				map = session.execute(FIND_SLA_VERSION, map);
				final ResultSet results = (ResultSet) map.get(SLA_VERSIONLIST_PROCPARAM);
				if (results != null) {
					if (LOGGER.isDebug1On()) {
						LOGGER.debug1(FIND_SLA_VERSION + ": iterator created and returned.");				
					}
					return new SlaSQLIterator(results, view);
				}
				// An empty list iterator is returned instead of null, so callers can always page
				// and release.
				return new SlaListIterator(Collections.EMPTY_LIST);
			} catch (final PersistenceException e) 
			{
				LOGGER.error(e);
				throw new SlaManagementException(e);
			} catch (final RemoteException e) {
				LOGGER.error(e);
				throw new SlaManagementException(e);
			}
		}

	}

	
	
	
	public final synchronized List setAttributeValueBulk(final List slas, 
			final int attributeId, final java.util.Date modificationDate, final Object attributeValue) throws SlaManagementException {
		
		final List result = new ArrayList();
		if (LOGGER.isDebug1On()) {
			LOGGER.debug1("setAttributeValueBulk called for attribute " + attributeId + " to be set to [" + attributeValue + "]");
		}
	
		if (slas == null || slas.isEmpty()) {
			return result;
		}
		
		
		
		final Map<String, Object> map = new HashMap<String, Object>(4);
		map.put(APP_CONTEXT_PROCPARAM, DEFAULT_APP_CTX);
		// With no date given, the current time is used. Only day precision is kept because
		// java.sql.Date is used.
		if (modificationDate!=null) {
			map.put(SLA_MODIFICATION_TIME_PROCPARAM, new java.sql.Date(modificationDate.getTime()));			
		} else {
			map.put(SLA_MODIFICATION_TIME_PROCPARAM, new java.sql.Date(System.currentTimeMillis()));			
		}
		
		// Only attribute 1, the lifecycle, is supported. Any other id throws a RuntimeException,
		// after an empty input list has already returned an empty result.
		switch (attributeId) {
		case 1:
			final Iterator iter = slas.iterator();
			Sla tmpSla = null;
			int idx = 0;
			
			final SlaVersionIdDBO vidDbos[] = new SlaVersionIdDBO[slas.size()];			
			while (iter.hasNext()) {
				tmpSla = (Sla)iter.next();
				vidDbos[idx++] = new SlaVersionIdDBO(tmpSla, (short) 3,this.keyGenerator);
			}
			
			// Every sla is sent as one array in a single procedure call, not one call per sla.
			map.put(SLA_VERSIONIDS_PROCPARAM, makeArray("sla-version-id-list", vidDbos));
			map.put(SLA_LIFECYCLE_PROCPARAM, attributeValue);
			try{
				if (LOGGER.isDebug1On())
				{
					LOGGER.debug1("setAttributeValueBulk: executing " +  UPDATE_SLA_VERSION_LIFECYLE
							+ " with parameters: " + map);				
				}
				final Map map2 = session.execute(UPDATE_SLA_VERSION_LIFECYLE, map);
				
				if (LOGGER.isDebug1On()) {
					LOGGER.debug1(UPDATE_SLA_VERSION_LIFECYLE + " call returned.");
				}
				final ResultSet results = (ResultSet) map2.get("bulkresult");
				// no result set means no rows to process
				if (results != null) {
				
					if (LOGGER.isDebug1On()) {
						LOGGER.debug1(UPDATE_SLA_VERSION_LIFECYLE + " returned a result iterator.");
					}
					
					try {
						Object slaResultWrapper = null;
						// Only OpResultDBO rows are collected, as error reports. An empty result
						// therefore means every sla was updated.
						while (results.next()) {
							slaResultWrapper = results.getObject(1);
								if (slaResultWrapper instanceof OpResultDBO) {
									final OpResultDBO opResDbo = (OpResultDBO)slaResultWrapper;
									if (LOGGER.isDebug1On()) {
										LOGGER.debug1("Got an error report:" + opResDbo);
									}
									result.add(opResDbo);
								}
						}
					} catch (final SQLException ex) { //all result set exceptions
						LOGGER.error(ex);
						throw new SlaManagementException(ex);
					} finally {
						try {
							results.close();
						} catch (final SQLException ex) {
							LOGGER.error(ex);
						}
					}
				}
					
			
			} catch (final PersistenceException e) {
				LOGGER.error(e);
				throw new SlaManagementException(e);
			}
			
			
			if (LOGGER.isDebug1On()) {
				if (result.size() == 0) {
					// complete success
					LOGGER.debug1(UPDATE_SLA_VERSION_LIFECYLE + " completed without any errors.");
				}
			}
			
			return result;
			
		default:
			throw new RuntimeException("SLA persistence: Bulk set is unsupported for attribute " + attributeId);
		}
		
		
	}
	
	/**
	 * Generates a new key
	 * @return the key
	 */
	public final synchronized long generateKey()
	{
		return keyGenerator.generateKey();
	}
	/* (non-Javadoc)
	 * @see com.caldazo.db.persist.transfer.Persister#makeArray(
	 *      java.lang.String, java.lang.Object[])
	 */
	public final synchronized Array makeArray(
	  final String type, final Object[] inputArray)
	{
		try {
			return session.makeArray(type, inputArray);
		} catch (PersistenceException e) {
			LOGGER.error(e);	
			throw new RuntimeException(e);
		}
	}

	/**
	 * This is a graceful shutdown for the persistence engine 
	 */
	public final synchronized void shutdown() 
	{
    	if (LOGGER.isDebug1On()) {
			LOGGER.debug1("Shutting down SLA Persistence Manager.");
    	}
		// Null checks allow shutdown even if setup partly failed. The session is closed before its
		// factory.
		if (session != null) {
			session.close();
		}
		if (factory != null) {
			factory.close();
		}
    }

	/**
	 * Updates an existing record associated to an SLA
	 * 
	 * @param newVersion
	 *            the new version, with new SLA fields
	 * @param originalVersion
	 *            the original version, with the ID of the old SLA
	 * @param force
	 *            whether to skip the lifecycle check
	 * @throws SlaManagementException
	 *             exception
	 */
	public final synchronized void updateSla(final Sla newVersion, final Sla originalVersion, final boolean force)
			throws SlaManagementException
	{
		// validate the sla
		if (newVersion == null)
		{
			throw new IllegalArgumentException("The sla is null");
		}
		// Unless forced, only UNDER_DEFINITION versions can be updated. A null lifecycle throws
		// NullPointerException here.
		if (!force)
		{
			// check if the lifecycle is correct
			final Lifecycle lifecycle = newVersion.getLifecycle();
			if (!lifecycle.equals(Lifecycle.UNDER_DEFINITION))
			{
				throw new SlaManagementException(
						"Illegal to update sla in lifecycle " + lifecycle + ". " + newVersion);
			}
			if (LOGGER.isDebug1On())
			{
				LOGGER.debug1("SlaPersistenceManager: updateSla: " + newVersion);
			}
		}
		// convert the sla into a dbo
		final SlaVersionFullDBO slaDbo = new SlaVersionFullDBO(originalVersion, newVersion, this);
		// now construct the map
		final Map<String, Object> map = new HashMap<String, Object>(3);
		map.put(SLA_VERSION_PROCPARAM, slaDbo);	
		map.put(APP_CONTEXT_PROCPARAM, getApplicationContext(newVersion));
		map.put(COMMIT_PROCPARAM, COMMIT_TRUE);
		// execute the operation
		execute(UPDATE_SLA_VERSION, map);		
	}

	/**
	 * Executes a command as a procedure, while catching and rethrowing 
	 * exceptions.
	 * @param name the name of the procedure
	 * @param values the map of parameters
	 * @throws SlaManagementException rethrown exception.
	 */
	private final void execute(final String name, Map values ) throws SlaManagementException
	{
		try {
			// Each call runs in its own transaction and is committed only after the procedure
			// returns.
			final Transaction transaction = session.beginTransaction();
			try {
		    	if (LOGGER.isDebug1On())
		    	{
					LOGGER.debug1("SlaPersistenceManager: execute: " + name + 
								" with values " + values);	
		    	}
				// The procedure result map replaces the input map, so "nbRowsModified" is read
				// from the output.
				values = session.execute(name, values);
				final Number result = (Number) values.get("nbRowsModified");
		    	if (LOGGER.isDebug1On())
		    	{
					LOGGER.debug1("SlaPersistenceManager: " + name + ": rows " +
							"modified=" + result);
		    	}
				transaction.commit();
			} catch (final PersistenceException e) 
			{
				LOGGER.error(e);
				transaction.rollback();
				throw new SlaManagementException(e);
			} catch (final RuntimeException e)
			{
				LOGGER.error(e);
				transaction.rollback();
				throw e;
			}
		} catch (final TransactionException e)
		{
			LOGGER.error(e);
			throw new SlaManagementException(e);
		}
	}
	
	/**
	 * @param sla
	 * @return the ApplicationContextDBO for the passed in sla 
	 */
	private ApplicationContextDBO getApplicationContext(Sla sla) {			
		
		
		// A null sla falls back to the default context. Otherwise the context follows the sla's
		// own entity key.
		if (sla == null) 
			return DEFAULT_APP_CTX;
		
		int serviceId = GenericOmServiceMapper.getOmServiceId(sla.getEntityKey());
		return new ApplicationContextDBO(serviceId);
	}

}
