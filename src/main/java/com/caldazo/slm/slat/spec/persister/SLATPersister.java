package com.caldazo.slm.slat.spec.persister;

import com.caldazo.db.persist.PersistenceException;
import com.caldazo.db.persist.config.Configuration;
import com.caldazo.db.persist.session.procedural.ProceduralSession;
import com.caldazo.db.persist.session.procedural.ProceduralSessionFactory;
import com.caldazo.db.persist.transfer.ApplicationContextDBO;
import com.caldazo.db.persist.transfer.BaseDBO;
import com.caldazo.db.persist.transfer.FetchingMode;
import com.caldazo.db.persist.transfer.Persister;
import com.caldazo.db.persist.uid.HiLoKeyGenerator;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.service.spi.transfer.OperationMode;
import com.caldazo.service.transfer.GenericEntityKey;
import com.caldazo.service.transfer.GenericOmServiceMapper;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterCriterion;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.slat.DuplicateSLATException;
import com.caldazo.slm.slat.SLATManagementException;
import com.caldazo.slm.slat.spec.persister.transfer.SlatFilterDBO;
import com.caldazo.slm.slat.spec.persister.transfer.SlatFullDBO;
import com.caldazo.slm.slat.spec.service.EntityKeyFactory;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;
import com.caldazo.slm.slat.spec.service.spi.transfer.SlatFilter;
import com.caldazo.transaction.common.Transaction;
import com.caldazo.transaction.common.TransactionException;

import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The <code>SlatPersister</code> is a helper class used to store, retrieve
 * and delete <code>SLAT</code>s in the database.
 */
public class SLATPersister implements Persister {

    private static final CTLogger logger = LoggingManager.getLogger(SLATPersister.class);
    private static final String APP_CONTEXT_PARAM = "appContext";
    private static final Integer BULK_FETCH_ARG = FetchingMode.BULK.getOrdinal();
    private static final Integer COMMIT_FLAG_ARG = 1;
    private static final String COMMIT_FLAG_PARAM = "commitFlag";

    private static final String SLAT_DATA_PARAM = "slatData";
    private static final String SLAT_NAME_PARAM = "slatName";
    private ProceduralSessionFactory factory = null;

    /** key generator for SLAT ids */
    private HiLoKeyGenerator keyGenerator = null;
    private ProceduralSession session = null;

    private static final String INSERT_SLAT = "insertSlat";
    private static final String UPDATE_SLAT = "updateSlat";
    private static final String FIND_SLATS = "findSlats";
    private static final String DELETE_SLAT = "deleteSlat";

    private static final String SLAT_FILTER_PROCPARM = "slatFilter";
    private static final String SLA_VIEW_FILTER_PROCPARM = "slaView";

    private static final String SLAT_LIST_PROCPARM = "slatList";

    /**
     * Both values are fixed once per class load from the service's entity key and shared by every
     * call.
     */
    private static final int DEFAULT_SERVICE_ID;

    private static final ApplicationContextDBO DEFAULT_APP_CTX;

    static {
	EntityKey key = EntityKeyFactory.getEntityKeyFactory().makeEntityKey();
	// use the OM Service Mapper utility class to get the integer unique
	// ID for the service
	DEFAULT_SERVICE_ID = GenericOmServiceMapper.getOmServiceId(key);
	DEFAULT_APP_CTX = new ApplicationContextDBO(DEFAULT_SERVICE_ID);
    }

    /**
     * Constructs a new persistence service for managing SLATs.
     */
    public SLATPersister() {
	if (logger.isDebug1On()) {
	    logger.debug1("Initialising the SlatPersister...");
	}
	// Key generation is independent of the session, so it is set up before the database
	// configuration is read.
	keyGenerator = new HiLoKeyGenerator();
	try {
	    // the session factory uses a configuration file at a fixed path
	    Configuration conf = new Configuration("resources/slm/slat/persist/session.xml");
	    factory = conf.buildProceduralSessionFactory();
	    // once the factory is constructed, make a session
	    session = factory.makeSession();
	} catch (Exception e) {
	    logger.error(e);
	    // The cause is logged but not chained, so only the log holds the original failure.
	    throw new RuntimeException("cannnot create db session");
	}
    }

    /**
     * Shuts down this persistence service.
     */
    public void shutdown() {
	// close the session and the factory
	if (session != null) {
	    session.close();
	}
	if (factory != null) {
	    factory.close();
	}
    }

    /**
     * Attempts to persist the SLAT definition in the database.
     * 
     * @param slat
     *            The SLAT to create.
     * @return The created SLAT, or null if no row was modified.
     * @throws DuplicateSLATException
     *             If a SLAT with the same name already exists in this DB
     * @throws SLATManagementException
     *             For other problems with the create operation.
     */
    public SLAT insertSLAT(SLAT slat) throws SLATManagementException {
	SLAT t;
	if (logger.isDebug1On()) {
	    logger.debug1("SLATPersister: attempting to insert slat: " + slat);
	}
	// check if SLAT already exists
	t = retrieveSLAT(slat.getName(), SlaView.VIEW_MINIMUM);
	if (t != null) {
	    // throw a duplicate slat exception
	    throw new DuplicateSLATException("SLAT " + slat.getName() + " already exists");
	}
	// The id is assigned before building the DBO so the stored row and the entity key carry the
	// same primary key.
	slat.setId(keyGenerator.generateKey()); // give key to slat
	((GenericEntityKey) slat.getEntityKey()).setPrimaryKey(slat.getId());
	SlatFullDBO slatDbo = new SlatFullDBO(slat, this);
	Map map = new HashMap();
	map.put(SLAT_DATA_PARAM, slatDbo);
	map.put(APP_CONTEXT_PARAM, DEFAULT_APP_CTX);
	map.put(COMMIT_FLAG_PARAM, COMMIT_FLAG_ARG);
	int success = execute(INSERT_SLAT, map);
	if (logger.isDebug1On()) {
	    logger.debug1("SLATPersister: created slat: " + slat);
	}
	// execute yields 1 when any row changed and 0 otherwise, so a zero-row insert returns null
	// rather than throwing.
	if (success == 1) {
	    return slat;
	} else {
	    return null;
	}

    }

    /**
     * Not supported.
     */
    public SLAT[] insertSLATs(SLAT[] slats) {
	throw new UnsupportedOperationException("insertSlats[] not supported");
    }

    /**
     * Attempts to update a SLAT definition within the database.
     * 
     * @param slat
     *            The SLAT to update.
     * @return The updated SLAT, or null if no row was modified.
     * @throws SLATManagementException
     *             If the SLAT no longer exists or the update fails.
     */
    public SLAT updateSLAT(SLAT slat) throws SLATManagementException {
	if (logger.isDebug1On()) {
	    logger.debug1("SLATPersister: attempting to update slat: " + slat);
	}
	// check if SLAT still exists
	SLAT oldSlat = retrieveSLAT(slat.getName(), SlaView.VIEW_MAXIMUM);
	if (oldSlat == null) {
	    String text = logger.error(10);
	    SLATManagementException se = new SLATManagementException(text);

	    if (logger.isDebug1On()) {
		logger.debug1("SLATPersister: slat no longer exists:" + slat.getName());
	    }
	    throw se;
	}
	// When the schedule list changed its ids are cleared, so the stored procedure treats the
	// schedules as new rather than updating old rows.
	if (!oldSlat.getScheduleList().equals(slat.getScheduleList())) {
	    slat.getScheduleList().stripIds();
	}
	SlatFullDBO slatDbo = new SlatFullDBO(oldSlat, slat, this);
	Map map = new HashMap();
	map.put(SLAT_DATA_PARAM, slatDbo);
	map.put(APP_CONTEXT_PARAM, DEFAULT_APP_CTX);
	map.put(COMMIT_FLAG_PARAM, COMMIT_FLAG_ARG);
	int success = execute(UPDATE_SLAT, map);
	if (logger.isDebug1On()) {
	    logger.debug1("SLATPersister: updated slat: " + slat);
	}
	if (success == 1) {
	    return slat;
	} else {
	    return null;
	}

    }

    /**
     * Not supported.
     */
    public SLAT[] updateSLATs(SLAT[] slats) {
	throw new UnsupportedOperationException("updateSLATs[]");
    }

    /**
     * Attempts to delete the SLAT with the given name from the database.
     * 
     * @return The deleted SLAT, or null if it does not exist or was not
     *         deleted.
     */
    public SLAT deleteSLAT(String name) throws SLATManagementException {
	if (logger.isDebug1On()) {
	    logger.debug1("SLATPersister: attempting to delete slat by name: " + name);
	}
	SLAT slat = null;
	int success = 0;
	// A missing name yields null without calling the delete procedure.
	slat = retrieveSLAT(name, SlaView.VIEW_MINIMUM);
	if (slat != null) {
	    Map map = new HashMap();
	    map.put(SLAT_NAME_PARAM, name);
	    map.put(APP_CONTEXT_PARAM, DEFAULT_APP_CTX);
	    map.put(COMMIT_FLAG_PARAM, COMMIT_FLAG_ARG);
	    success = execute(DELETE_SLAT, map);
	}
	if (success == 1) {
	    if (logger.isDebug1On())
		logger.debug1("SLATPersister: deleted slat: " + slat);
	    return slat;
	} else {
	    if (logger.isDebug1On())
		logger.debug1("SLATPersister: problem deleting slat: " + name);
	    return null;
	}

    }

    /**
     * Deletes the SLATs one by one by name.
     */
    public SLAT[] deleteSLATs(String[] names, OperationMode mode) throws SLATManagementException {
	if (logger.isDebug1On()) {
	    logger.debug1("SLATPersister: attempting to delete slat[] by name:" + names);
	}
	// A null entry is passed on to deleteSLAT; each delete commits separately, so an exception
	// part way leaves earlier deletions in place.
	int size = names.length;
	SLAT[] results = new SLAT[size];
	for (int i = 0; i < size; i++) {
	    results[i] = deleteSLAT(names[i]);
	}
	return results;
    }

    /**
     * Retrieves a SLAT by unique name
     * 
     * @param name
     *            The name of the <code> Slat</code>
     * @return The <code> Slat</code> object retrieved from the database, or
     *         null if it does not exist.
     */

    public SLAT retrieveSLAT(String name, SlaView view) throws SLATManagementException {
	SLAT result = null;

	if (logger.isDebug1On()) {
	    logger.debug1("SLATPersister: attempting to retrieve slat by name:" + name);
	}

	// build a filter on the SLAT name
	HashMap<FilterCriterion, Object> fItemMap = new HashMap<FilterCriterion, Object>();
	fItemMap.put(SlatFilter.SlatFilterCriteria.SLAT_NAME, name);
	FilterItem item = new FilterItem(fItemMap);
	SlatFilter filter = new SlatFilter();
	filter.addFilterItem(item);
	EntityValueIterator eIter = null;
	try {
	    eIter = getSlats(filter, view);
	    // Only the first match is read; names are treated as unique.
	    EntityValue[] eValues = eIter.getNext(1);
	    if (eValues.length > 0) {
		result = (SLAT) eValues[0];
	    }
	} catch (RemoteException e) {
	    String text = logger.error(2);
	    logger.error(e);
	    text = SLATManagementException.stripErrorCode(text);
	    throw new SLATManagementException(text, e);
	} catch (OMException e) {
	    String text = logger.error(2);
	    logger.error(e);
	    text = SLATManagementException.stripErrorCode(text);
	    throw new SLATManagementException(text, e);
	} finally {
	    // The iterator is released on every path, including failures; a release failure is only
	    // logged so it never hides the result or the original exception.
	    try {
		if (eIter != null) {
		    eIter.release();
		}
	    } catch (RemoteException e) {
		logger.error(11);
		logger.error(e);
	    }
	}

	return result;
    }

    /**
     * Retrieves an iterator of slats from the specified category.
     * 
     * @param category
     *            The key of the category that the slats reside in
     * @param view
     *            The SlaView object to specify the level of detail to
     *            retrieve
     * @return A reference to the SlatIterator on success
     * @throws SLATManagementException
     */

    public SlatIterator retrieveSLATsByCategory(EntityKey category, SlaView view) throws SLATManagementException {
	// The cast holds because getSlatsIterator only ever returns SlatIterator instances.
	return (SlatIterator) getSlatsIterator(new SlatFilter(category), view);

    }

    /**
     * Retrieves an iterator of SLATs associated with a given package.
     * 
     * @param packageName
     *            the package name.
     * @param view
     *            the SlaView to use
     * @return SlatIterator to iterate through a results set of package
     *         <code> SLAT</code> s
     * @throws SLATManagementException
     */
    public SlatIterator retrieveSLATsByPackage(String packageName, SlaView view) throws SLATManagementException {
	SlatFilter filter = new SlatFilter();
	filter.setPackageName(packageName);
	return (SlatIterator) getSlatsIterator(filter, view);
    }

    /**
     * Retrieves an iterator of all SLATs.
     * 
     * @param view
     *            the SlaView to use
     * @return SlatIterator to iterate through a results set of
     *         ALL<code> SLAT</code> s
     * @throws SLATManagementException
     */
    public SlatIterator retrieveAllSLATs(SlaView view) throws SLATManagementException {
	SlatFilter filter = new SlatFilter();
	return (SlatIterator) getSlatsIterator(filter, view);

    }

    /**
     * Returns an <code>EntityValueIterator</code> over the results set.
     * 
     * @param filter
     *            the SlatFilter to select the SLATs
     * @param view
     *            the SlaView to use
     * @return EntityValueIterator to iterate through the SLATs
     * @throws RemoteException
     * @throws SLATManagementException
     */
    public EntityValueIterator getSlats(SlatFilter filter, SlaView view) throws RemoteException, SLATManagementException {
	return getSlatsIterator(filter, view);
    }

    private final EntityValueIterator getSlatsIterator(SlatFilter filter, SlaView view) throws SLATManagementException {
	if (logger.isDebug1On())
	    logger.debug1("SlaPersistenceManager: getSlasIterator: " + "view = " + view + ", OM service identifier = " + DEFAULT_APP_CTX.getServiceId() + ", with " + "filter=" + filter + ".");
	Map map = new HashMap();
	map.put(SLA_VIEW_FILTER_PROCPARM, view.getView());
	SlatFilterDBO fDbo = new SlatFilterDBO(filter, this);
	map.put(SLAT_FILTER_PROCPARM, fDbo);
	map.put("fetchingMode", BULK_FETCH_ARG);
	map.put("appContext", DEFAULT_APP_CTX);
	try {
	    if (logger.isDebug1On()) {
		logger.debug1("SlaPersistenceManager.getSlasIterator: executing findSlats with parameters: " + map);
	    }
	    // execute the call
	    map = session.execute(FIND_SLATS, map);
	    if (logger.isDebug1On()) {
		logger.debug1("findSlats call returned.");
	    }
	    // get the result set and wrap it in an iterator
	    ResultSet results = (ResultSet) map.get(SLAT_LIST_PROCPARM);
	    // A null cursor is not an error: it falls through to an empty list-backed iterator.
	    if (results != null) {
		if (logger.isDebug1On()) {
		    logger.debug1("findSlats: iterator created and returned.");
		}
		try {
		    return new SlatIterator(results, view);
		} catch (RemoteException re) {
		    String text = logger.error(2);
		    logger.error(re);
		    text = SLATManagementException.stripErrorCode(text);
		    throw new SLATManagementException(text, re);
		}
	    }
	} catch (PersistenceException e) {
	    String text = logger.error(2);
	    logger.error(e);
	    text = SLATManagementException.stripErrorCode(text);
	    throw new SLATManagementException(text, e);
	}
	try {
	    return new SlatIterator(new ArrayList());
	} catch (RemoteException re) {
	    String text = logger.error(2);
	    logger.error(re);
	    text = SLATManagementException.stripErrorCode(text);
	    throw new SLATManagementException(text, re);
	}
    }

    private final int execute(String name, Map values) throws SLATManagementException {
	try {
	    // Each call runs in its own transaction and commits on success, so callers never see
	    // partial work across calls.
	    Transaction transaction = session.beginTransaction();
	    try {
		if (logger.isDebug1On()) {
		    logger.debug1("SLATPersister: execute: " + name + " with values " + values);
		}
		values = session.execute(name, values);
		logger.debug1("SLATPersister: executed: " + name);
		// The procedure must return nbRowsModified; if absent, the debug line or longValue throws
		// NullPointerException, caught below as a RuntimeException and rolled back.
		Number result = (Number) values.get("nbRowsModified");
		if (logger.isDebug1On()) {
		    logger.debug1("# SLATPersistenceManager: " + "nbRowsModified=" + result + ", class=" + result.getClass().getName());
		}
		transaction.commit();
		// Any positive count collapses to 1, so callers only see success or nothing changed.
		return result.longValue() > 0 ? 1 : 0;
	    } catch (PersistenceException e) {
		Throwable t = e.getCause();
		String text = null;
		if (t instanceof SQLException) {
		    SQLException sqlExc = (SQLException) t;
		    int code = sqlExc.getErrorCode();
		    // Database error codes 20300 and 20301 map to logger messages 5 and 10; any other SQL
		    // code or non-SQL cause maps to message 2.
		    if (code == 20300) {
			text = logger.localise(5, null);
			text = logger.error(5);
		    } else if (code == 20301) {
			text = logger.localise(10, null);
			text = logger.error(10);
		    } else {
			text = logger.error(2);
		    }
		} else {
		    text = logger.error(2);
		}
		logger.error(e);
		transaction.rollback();
		text = SLATManagementException.stripErrorCode(text);
		throw new SLATManagementException(text, e);
	    } catch (RuntimeException e) {
		String text = logger.error(2);
		logger.error(e);
		transaction.rollback();
		text = SLATManagementException.stripErrorCode(text);
		throw new SLATManagementException(text, e);
	    }
	} catch (TransactionException e) {
	    String text = logger.error(2);
	    logger.error(e);
	    text = SLATManagementException.stripErrorCode(text);
	    throw new SLATManagementException(text, e);
	}
    }

    /**
     * Lets a DBO class create objects of class Array through the session.
     */
    public final Array makeArray(String type, Object[] inputArray) {
	try {
	    return session.makeArray(type, inputArray);
	} catch (PersistenceException e) {
	    logger.error(e);
	    throw new RuntimeException(e);
	}
    }

    public long generateKey() {
	return keyGenerator.generateKey();
    }

    public BaseDBO makeDBO(Object o, short operation) {
	throw new UnsupportedOperationException("SLAT doesnt use Make DBO");
    }
}
