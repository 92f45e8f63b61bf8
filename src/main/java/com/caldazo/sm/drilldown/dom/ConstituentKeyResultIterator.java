/*
 * Reads rows from a JDBC result set in caller-sized blocks and turns each row into an
 * IndicatorDRLDNodeContent keyed by its SNAPSHOTKEY column. The constructor sets up a logger, a
 * factory for empty node values and the relation describing ENTITY_NAME. getNext combines that
 * relation with the cursor, metadata and column count inherited from AbstractResultSetIterator.
 * Because the cursor is shared, each getNext call resumes at the row after the last one returned.
 */
package com.caldazo.sm.drilldown.dom;

import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.drilldown.om.common.AbstractResultSetIterator;
import com.caldazo.sm.drilldown.persist.PersistenceManager;

import java.rmi.RemoteException;
import java.sql.ResultSet;

public class ConstituentKeyResultIterator extends AbstractResultSetIterator implements EntityValueIterator {

	protected IndicatorDRLDNodeFactory factory = null;

	static final long serialVersionUID = -1051786678682998202L;

	// Trace category for logging
	private CTLogger category = null;

	public ConstituentKeyResultIterator(ResultSet results) throws RemoteException, OMIllegalArgumentException,
			OMIllegalStateException {

		super(results);

		// Initialize trace category
		category = LoggingManager.getLogger(this.getClass());

		// Prepare to make EntityValue instances
		factory = new IndicatorDRLDNodeFactory();

		// Retrieve the descriptor for field names and types
		PersistenceManager persMgr = PersistenceManager.getPersistenceManager();
		try {
			// Any lookup failure aborts construction with OMIllegalStateException, so getNext
			// never runs without a relation.
			relation = persMgr.lookupRelation(IndicatorDRLDNodeConstants.ENTITY_NAME);
		}
		catch (Exception e) {
			throw new OMIllegalStateException(e.getMessage());
		}
	}

	public EntityValue[] getNext(int maxNumRetrievals) throws RemoteException, OMIllegalStateException,
			OMIllegalArgumentException {

		// Zero or negative sizes return an empty array and leave the cursor where it is.
		if (maxNumRetrievals <= 0) {
			return (new EntityValue[0]);
		}
		boolean resultsRemain = true;
		int i = 0;
		IndicatorDRLDNodeValue[] vals = new IndicatorDRLDNodeValue[maxNumRetrievals];
		IndicatorDRLDNodeContent currentVal = null;

		try {

			for (; (i < maxNumRetrievals) && resultsRemain == true; i++) {
				resultsRemain = results.next();

				if (resultsRemain == false)
					break;

				currentVal = (IndicatorDRLDNodeContent) (factory.makeEntityValue());

				FieldDescriptor fd = null;
				String fieldName = null;

				// JDBC columns are numbered from 1. A column whose label the relation does not
				// describe is skipped, and the others are converted by their field descriptor.
				for (int j = 1; j <= columns; ++j) {
					fieldName = metadata.getColumnLabel(j);
					fd = relation.lookup(fieldName);
					if (fd != null)
						currentVal.put(fieldName, fd.getTypedResult(results));
				}

				Object snapKey = currentVal.get(IndicatorDRLDNodeConstants.SNAPSHOTKEY);
				IndicatorDRLDNodeKey entKey = new IndicatorDRLDNodeKey();
				entKey.setPrimaryKey(snapKey);
				currentVal.setEntityKey(entKey);

				vals[i] = currentVal;
			}

			// If we got no results, return a proper array
			if (i == 0) {
				return (new EntityValue[0]);
			}

			// If we got a full block, return it
			if (i == maxNumRetrievals) {
				return (vals);
			}

			// Otherwise, make a correctly sized array from the valid results
			EntityValue correctRetrievals[] = new EntityValue[i];
			// With a request of 10 and only 4 rows left, i is 4 and the four filled slots are
			// copied, so the caller gets no null tail.
			System.arraycopy(vals, 0, correctRetrievals, 0, i);
			if (category.isDebug3On()) {
				category.debug3("ConstituentKeyIterator returned " + i + " elements.");
			}
			return (correctRetrievals);
		}
		catch (Exception e) {
			// Conversion, cursor and cast errors alike are rethrown with only their message, and
			// rows read before the error are already consumed from the cursor.
			throw new OMIllegalStateException(e.getMessage());
		}
	}
}
