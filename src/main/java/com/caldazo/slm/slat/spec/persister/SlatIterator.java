package com.caldazo.slm.slat.spec.persister;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.category.server.CategoryManagerFactory;
import com.caldazo.service.category.session.CategoryManagerRemote;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements a <code>SlatIterator</code>
 */
public class SlatIterator extends UnicastRemoteObject implements EntityValueIterator {

    private static final long serialVersionUID = 5298671857468475352L;

    // Logger
    private final static CTLogger LOGGER = LoggingManager.getLogger(SlatIterator.class);

    /**
     * Used only by the list-backed iterator; the result-set iterator reads rows on demand.
     */
    private EntityValue[] data = null;

    private int cursor = 0;

    private ResultSet sqlResSet = null;

    private SlaView entityValueView = null;

    // One of the below
    private final int iteratorType;

    private static final int INVALID_ITERATOR = -1;

    // Iterator over a cached list of SLATs
    private static final int CACHE_ITERATOR = 1;

    // Iterator over a database result set
    private static final int RESULT_SET_ITERATOR = 2;

    // Remote category manager used to resolve category DNs
    private CategoryManagerRemote categoryRemote = null;

    /**
     * Creates invalid entity value iterator.
     */
    private SlatIterator() throws RemoteException {
	// Exported over RMI by the superclass constructor, hence the RemoteException.
	super();

	iteratorType = INVALID_ITERATOR;
	initCategoryRemote();
    }

    /**
     * Creates an existing entity value iterator.
     * 
     * @param ldata
     *            The data to set as a list.
     * @throws RemoteException
     *             If the iterator cannot be exported with RMI.
     */
    public SlatIterator(List ldata) throws RemoteException {
	super();

	// A failed category lookup only logs, leaving categoryRemote null; later DN resolution then
	// fails inside its own catch and DNs stay unset.
	initCategoryRemote();
	iteratorType = CACHE_ITERATOR;

	// Allocate data
	if (ldata != null) {
	    data = new EntityValue[ldata.size()];
	    // Convert list into entity value array
	    Iterator iterator = ldata.iterator();
	    int i = 0;
	    while (iterator.hasNext()) {
		data[i++] = (EntityValue) iterator.next();
	    }
	} else {
	    // A null list gives an empty iterator rather than failing on getNext.
	    data = new EntityValue[0];
	}

    }

    /**
     * Create a entity value iterator.
     * 
     * @param results
     *            The result set holding the SLATs.
     * @param view
     *            The SlaView specifying the level of detail.
     * @throws RemoteException
     *             If the iterator cannot be exported with RMI.
     */
    public SlatIterator(ResultSet results, SlaView view) throws RemoteException {
	super();

	initCategoryRemote();
	iteratorType = RESULT_SET_ITERATOR;

	sqlResSet = results;

	entityValueView = view;
    }

    // initialize the category manager remote
    private void initCategoryRemote() {
	try {
	    categoryRemote = (CategoryManagerRemote) CategoryManagerFactory.getCategoryManager();
	} catch (Exception e) {
	    LOGGER.error(e);
	}
    }

    /**
     * Get the next entity values.
     * 
     * @param howMany
     *            The number of SLATs to get (this is just a suggestion).
     * @return The array of SLATs.
     * @throws RemoteException
     *             If a networking error occurs.
     * @throws OMException
     *             If an error occurs getting the entity values.
     */
    public EntityValue[] getNext(int howMany) throws RemoteException, OMException {
	// Zero or negative counts are rejected, so an empty array always means the data is exhausted.
	if (howMany <= 0) {
	    throw new OMException("Fetching next elements: Unable to get " + howMany + " elements.");
	}
	int payload = howMany;
	int index = 0;

	EntityValue[] result = null;

	switch (iteratorType) {
	case CACHE_ITERATOR:
	    // Check payload
	    if ((cursor + howMany) > data.length) {
		payload = (data.length - cursor);
	    }
	    // Declares result data
	    result = new EntityValue[payload];
	    // Copy slat instance data
	    for (; payload != 0; payload--, index++) {
		result[index] = data[cursor + index];
	    }

	    // Category DNs are set here and again after the switch, so list-backed results are
	    // resolved twice.
	    setForeignBusinessKeys(result);

	    // Set the number of fetched entities
	    cursor += index;
	    // Log iterator
	    if (LOGGER.isDebug1On()) {
		LOGGER.debug1("SLAT iterator (list) returned " + index + " SLATs.");
	    }
	    break;
	// Fetch data from database
	case RESULT_SET_ITERATOR:
	    // Creates result data
	    List tmpResult = null;
	    if (sqlResSet != null) {
		EntityValue eValue = null;
		boolean valid = true;
		// At most howMany rows are read; a row whose conversion yields null still counts toward
		// howMany, so fewer values than rows can be returned.
		while (index < howMany) {
		    // Get next row
		    try {
			valid = sqlResSet.next();
		    } catch (SQLException ex) {
			LOGGER.error(ex);
			// A read error is treated as end of data: the iterator is released and the rows
			// already collected are returned.
			valid = false;
		    }
		    // Check if the next row is available
		    if (!valid) {
			// Release iterator
			release();
			break;
		    }

		    // Check tmpResult
		    if (tmpResult == null) {
			tmpResult = new ArrayList();
		    }
		    // Convert the ResultSet into entity value
		    eValue = SlatPersistEntityFactory.getEntityFactory().getEntityValueFromResultSet(sqlResSet, entityValueView);
		    // Check eValue
		    if (eValue != null) {
			// Add it to the list of entity values
			tmpResult.add(eValue);
		    }
		    // Increment the index
		    index++;
		}
	    }
	    // Check tmpResult
	    if (tmpResult == null) {
		tmpResult = new ArrayList();
	    }
	    // Converts list into EntityValue array
	    result = (EntityValue[]) tmpResult.toArray(new EntityValue[tmpResult.size()]);
	    // Log iterator
	    if (LOGGER.isDebug1On()) {
		LOGGER.debug1("SLAT iterator (ResultSet) returned " + result.length + " SLATs.");
	    }
	    break;

	default:
	    ;

	    LOGGER.equals("Invalid iterator type:");
	    throw new RuntimeException("Invalid iterator type:" + iteratorType);
	}
	// Set foreign business keys
	setForeignBusinessKeys(result);

	return result;
    }

    /**
     * Terminates this entity value iterator and releases its data.
     * 
     * @throws RemoteException
     *             If a networking error occurs.
     */
    public final void release() throws RemoteException {
	// Release specific data according to the iterator type
	if (LOGGER.isDebug2On()) {
	    LOGGER.debug2("Releasing SLAT iterator of type " + iteratorType);
	}
	switch (iteratorType) {
	case CACHE_ITERATOR:
	    // Data is dropped, so getNext afterwards would fail on a null array.
	    cursor = 0;
	    data = null;
	    break;
	case RESULT_SET_ITERATOR:
	    if (sqlResSet != null) {
		try {
		    sqlResSet.close();
		} catch (SQLException exception) {
		    LOGGER.error(exception);
		}
		sqlResSet = null;
	    }
	    break;
	default:
	    // Cannot release iterator
	    break;
	}
    }

    /**
     * Set Category DN
     * 
     * 
     * @param values
     */
    public void setForeignBusinessKeys(EntityValue[] values) {
	// Every value must be a SLAT; the cast throws otherwise.
	EntityKey[] categoryKeys = new EntityKey[values.length];

	for (int i = 0; i < categoryKeys.length; i++) {
	    categoryKeys[i] = ((SLAT) values[i]).getContainer();
	}
	try {
	    Map results = categoryRemote.getCategoryDNs(categoryKeys);
	    // Set foreign keys
	    for (int i = 0; i < values.length; i++) {
		// Containers with no DN in the lookup result show as "unknown"; a leading slash is
		// removed, so "/a/b" becomes "a/b".
		String dn = "unknown";
		SLAT slat = (SLAT) values[i];
		EntityKey containerKey = slat.getContainer();

		if (results.containsKey(containerKey)) {
		    dn = (String) results.get(containerKey);
		    if (dn.startsWith("/")) {
			dn = dn.substring(1);
		    }
		}
		slat.setCategoryDN(dn);
	    }
	} catch (Exception e) {
	    LOGGER.error(e);

	}
    }

}
