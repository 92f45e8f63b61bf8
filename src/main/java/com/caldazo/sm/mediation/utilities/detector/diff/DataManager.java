package com.caldazo.sm.mediation.utilities.detector.diff;

import com.caldazo.sm.mediation.spi.raw.RawData;

import java.util.Set;

/**
 * Class in charge of maintaining consistency of currently available data
 * between successive trigger executions.
 * 
 *
 */
public interface DataManager {

	/**
	 * Remove the given data entries.
	 * 
	 * @param pDataList
	 * @throws DataManagerException
	 */
	void remove(final Set pDataList) throws DataManagerException;

	/**
	 * Add one data entry.
	 * 
	 * @param pData
	 * @throws DataManagerException
	 */
	void add(final RawData pData) throws DataManagerException;

	/**
	 * Calculate the difference between the currently available data and the data
     * existing in the data source.
     * 
	 * if manager has to accept file updates the data set will include all new remotes data, even those
	 * which exists in in manager data and have an update file timestamp
     *  
 	 * @param pCurrentData		The current available data.
	 * @param acceptUpdates	Indicates whether updates should be accepted.
	 * @return
	 * @throws DataManagerException
	 */
	DataDiff diff(final Set pCurrentData, boolean acceptUpdates) throws DataManagerException;
}
