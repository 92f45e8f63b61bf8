package com.caldazo.service.schedule.service.spi.transfer;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.schedule.persister.transfer.ScheduleDBO;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.service.transfer.GenericEntityKey;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Iterator implements methods of {@link EntityValueIterator} to navigate through a collection
 * of {@link GlobalScheduleType} objects.
 * <p/>
 * This statefull Iterator keeps the current position for each client
 * and the list of values in a transient state. This state is not persistent
 * which means that server crash clients delivered results from these lists (clients are broken).
 * All was cleared after server restart.
 */
public class GlobalScheduleIterator extends UnicastRemoteObject implements EntityValueIterator {
	private static final long serialVersionUID = 5298671857468475352L;
	/** the logger instance */
	private static final CTLogger LOGGER = LoggingManager.getLogger(GlobalScheduleIterator.class);
	/** Staches the delivered GlobalSchedule objects. */
	private EntityValue data[] = null;
	/** Holds current position in the list. */
	private int cursor = 0;
	/** ResultSet as based for the iterator. */
	private ResultSet sqlResSet = null;
	/** Defines the iterator type. */
	private final int iteratorType;

	/** Invalid iterator type code */
	private static final int INVALID_ITERATOR = -1;
	/** Cache iterator type code */
	private static final int CACHE_ITERATOR  = 1;
	/** Result set iterator type code */
	private static final int RESULT_SET_ITERATOR = 2;

	/**
	 * Constructs iterator without any data.
	 * <p/>A sub-optimized default constructor. It really sets up a valid Iterator,
	 * but obviously a useless one... Does not do anything really.
	 *
	 * @throws RemoteException thrown if RMI exception occurs.
	 */
	private GlobalScheduleIterator() throws RemoteException {
		iteratorType = INVALID_ITERATOR;
	}

	/**
	 * Create <tt>GlobalScheduleIterator</tt> based on a cached List.
	 *
	 * @param ldata a list of all result <i>EntityValue</i> objects.
	 * @throws RemoteException thrown if RMI exception occurs.
	 */
	public GlobalScheduleIterator(List ldata) throws RemoteException {
		iteratorType = CACHE_ITERATOR;
		if (ldata != null) {
			data = new EntityValue[ldata.size()];
			int j = 0;
			for (Iterator i = ldata.iterator(); i.hasNext();)
			    data[j++] = (EntityValue)i.next();
		} else {
			// Everything else uses getNext(...) and release() which works (semi)properly
			// with 0-length data, but ends up with NPE on the data[] == null...
			data = new EntityValue[0];
	    }
	}

	/**
	 * Create <tt>GlobalScheduleIterator</tt> based on a ResultSet.
	 *
     * @param results result set object as based result.
	 * @throws RemoteException thrown if RMI exception occurs.
	 */
	public GlobalScheduleIterator(ResultSet results) throws RemoteException {
		iteratorType = RESULT_SET_ITERATOR;
		sqlResSet = results;
	}

	/**
	 * Overrides {@link com.caldazo.service.spi.transfer.EntityValueIterator#getNext(int)}
	 *
     * @param howMany the chunk of objects need to return in case of successful execution.
	 * @return The needed EntityValue objects.
	 * @throws RemoteException thrown if RMI exception occurs.
	 * @throws OMException thrown if objects cannot return due to process failure.
	 */
	public EntityValue[] getNext(int howMany) throws RemoteException, OMException {
		// A non-positive chunk size is rejected before any cursor or result set moves, so a bad
		// request leaves the iterator unchanged.
		if (howMany <= 0) {
			throw new OMException(
			    "Fetching next elements: Unable to get "+howMany+" elements."
			);
		} // if (howMany <= 0)
		int upperlimit  = howMany;
		int i = 0;
        EntityValue[] result = null;
		// calculate the uplimit -> it will be the delivered elements
		switch( iteratorType ) {
		case CACHE_ITERATOR: // getNext for cache iterator
			// The cache branch clamps to what is left. With 10 cached values, cursor at 8 and
			// howMany 5, upperlimit becomes 2 and the cursor ends at 10.
			if (cursor + howMany > data.length) {
				upperlimit  = data.length - cursor;
			} // if (cursor + howMany > data.length)
			// Once the cache is used up, upperlimit is 0 and an empty array comes back rather than
			// null. After release() the data is null, so this branch throws a NullPointerException
			// instead.
			result =  new EntityValue[upperlimit]; // result delivered to the clien from this method
			for (int j = upperlimit; j!= 0; j--, i++) {
				result[i] = data[cursor+i];
			} // for ( int j = upperlimit; j != 0; j--, i++ )
			cursor += upperlimit;
			if (LOGGER.isDebug1On()) {
				LOGGER.debug1(
				    "GlobalScheduleType iterator (list) returned "+
				    upperlimit + " GlobalScheduleType."
				);
			}
			break;
		case RESULT_SET_ITERATOR: // getNext for ResultSet iterator
			List tmpResult = null;
			if (sqlResSet != null) {
				EntityValue eValue = null;
				// Each pass advances the result set one row. A row that maps to null is skipped,
				// so the returned array can be shorter than howMany even when rows remain.
				for (i = 0; i < howMany;i++) { // fetch the needed count of objects
					boolean valid = false;
					try {
						// A failed next() is logged and handled as the end of the data, so a SQL
						// error on the server looks to the client like a normal end of results.
						valid = sqlResSet.next();
					} catch (SQLException ex) {
						LOGGER.error(ex);
						valid = false;
					} // try-catch
					if (!valid) {
						// The result set is closed and cleared as soon as it runs out. Later calls
						// skip the loop and return an empty array.
						release();
						break;
					} // if (!valid)
					if (tmpResult == null) tmpResult = new ArrayList();
	                eValue = ExtractFromResultSet(sqlResSet);
	                if ( eValue != null ) tmpResult.add(eValue);
				} // for (int i = 0; i < howMany;i++)
			} // if (sqlResSet != null) {
			// The ResultSet branch always returns an array, with length 0 when nothing was
			// fetched.
			if (tmpResult == null) {
			    tmpResult = new ArrayList();
			} // if (tmpResult == null)
            result = (EntityValue[])(EntityValue[])tmpResult.toArray(new EntityValue[tmpResult.size()]);
 			if (LOGGER.isDebug1On()) {
 				LOGGER.debug1("GlobalScheduleType iterator (ResultSet) returned "+
 				              result.length + " GlobalScheduleTypes.");
 			}
			break;
		default:
			LOGGER.equals("Invalid iterator type:");
			// Only the private no-data constructor sets INVALID_ITERATOR, so reaching this line
			// means that instance was used.
			throw new RuntimeException("Invalid iterator type:"+iteratorType);
		} // switch( iteratorType )
		return result;
	}

	/**
	 * Overrides {@link com.caldazo.service.spi.transfer.EntityValueIterator#release()}
	 *
	 * @throws RemoteException thrown if RMI exception occurs.
	 */
 	public final void release() throws RemoteException {
		if (LOGGER.isDebug2On()) {
		    LOGGER.debug2("Releasing GlobalScheduleType iterator of type "+iteratorType);
		}
 		switch (iteratorType) {
		  // Dropping the cache here means a later getNext on a cache iterator fails on the null
		  // array.
		  case(CACHE_ITERATOR):
			cursor = 0;
			data = null; // set to null (delete cache)
			break;
		  case(RESULT_SET_ITERATOR): // ResultSet based implementation
			if (sqlResSet != null) {
				try { sqlResSet.close();} catch (SQLException ex) {LOGGER.error(ex);}
				sqlResSet = null;
			} // if (sqlResSet != null)
			break;
		  case (INVALID_ITERATOR):
		  default:
		} // switch (this.iteratorType)
	}

	/**
     * Template method called by <tt>getNext</tt> when using the ResultSet based Iterator.
     * This would in our case
     * contain logic necessary to map a scheduleList database object to a EntityValue object.
     *
     * @param row result set row (see super()) with object.
     * @return valid Entity value object with the requested data or <b>null</b> on failure.
     */
     private final EntityValue ExtractFromResultSet(ResultSet row) {
		 Object dbObject = null;
		 ScheduleDBO scheduleDbo = null;
		 GlobalScheduleType result = null;
		 if (row == null) return null;
	     try {
          // read the stored object
	        dbObject = row.getObject(1);
	        if (row.wasNull() || dbObject == null) {
	        	return null;
			}
	        scheduleDbo = (ScheduleDBO)dbObject;
	        ScheduleList schedList = scheduleDbo.getScheduleList();
	        if (LOGGER.isDebug4On()) {
             LOGGER.debug4("Converted  scheduleList from db: id="+schedList.getId());
          }
			// Only GLOBAL_DAY_PATTERN rows are accepted. Any other scope throws
			// IllegalStateException, which is not caught here and aborts the whole getNext call.
			switch(schedList.getScope()) {
				case(ScheduleList.GLOBAL_DAY_PATTERN):
					result=new GlobalDayPattern(schedList);
					((GenericEntityKey)result.getEntityKey()).setPrimaryKey(new Long(schedList.getId()));
					break;
					//  Should have no other types than GlobalDayPattern here
				case (ScheduleList.LOCAL_SCHED_LIST):
				default:
					throw new IllegalStateException("SceduleList scope of wrong type");
			} // switch(scheduleList)
	        return result;
	     } catch (SQLException ex) {
	        LOGGER.error(ex);
	        return null;
	     }
	 }
}
