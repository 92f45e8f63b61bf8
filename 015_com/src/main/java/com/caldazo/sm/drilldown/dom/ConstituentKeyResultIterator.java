/*
 * Turns rows of a JDBC ResultSet into IndicatorDRLDNodeContent entity values, a batch per getNext
 * call. The constructor passes the ResultSet to AbstractResultSetIterator and resolves the
 * HST_KQIDRILLDOWN relation. getNext uses that relation to pick which columns to copy and how to
 * read them. Every call advances the same cursor, so rows come back in order, and each row's
 * SNAPSHOTKEY value becomes its entity key.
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

/**
 * Implementation Class of EntityValueIterator.
 * 
 * @see AbstractResultSetIterator
 */
public class ConstituentKeyResultIterator extends AbstractResultSetIterator
		implements EntityValueIterator {

	static final long serialVersionUID = -1051786678682998202L;

	protected IndicatorDRLDNodeFactory factory = null;
	/**
	 * Used only to log the size of a partly filled batch at debug3 level.
	 */
	private CTLogger category = null;

	/**
	 * Constructor
	 * 
	 * @param results
	 * @throws RemoteException
	 * @throws OMIllegalArgumentException
	 * @throws OMIllegalStateException
	 */
	public ConstituentKeyResultIterator(ResultSet results)
			throws RemoteException, OMIllegalArgumentException,
			OMIllegalStateException {
		super(results);
		category = LoggingManager.getLogger(this.getClass());
		factory = new IndicatorDRLDNodeFactory();

		PersistenceManager pm = PersistenceManager.getPersistenceManager();
		try {
			// getNext depends on this relation. If the lookup fails, construction fails with an
			// OMIllegalStateException that keeps only the original message.
			relation = pm.lookupRelation(IndicatorDRLDNodeConstants.ENTITY_NAME);
		} catch (Exception e) {

			throw new OMIllegalStateException(e.getMessage());
		}
	}

	/**
	 * Returns the next requested number of elements.
	 * 
	 * @param numElts
	 *            an integer denoting the number of elements requested
	 * @return an array of EntityValue elements, each being a
	 *         IndicatorDRLDNodeContent which is the EntityValue of the
	 *         HST_KQIDRILLDOWN entity type
	 * @throws RemoteException
	 * @throws OMIllegalStateException
	 * @throws OMIllegalArgumentException
	 */
	public EntityValue[] getNext(int numElts) throws RemoteException,
			OMIllegalStateException, OMIllegalArgumentException {

		// A zero or negative request returns an empty array and does not move the cursor.
		if (numElts <= 0)
			return new EntityValue[0];

		boolean ret = true;
		int rowCount = 0;
		IndicatorDRLDNodeValue[] values = new IndicatorDRLDNodeValue[numElts];
		IndicatorDRLDNodeContent content = null;

		try {
			while (rowCount < numElts && ret == true) {
				ret = results.next();
				
				// Stops before creating content once the cursor is exhausted, so rowCount counts
				// only filled slots.
				if (!ret)
					break;
				
				content = (IndicatorDRLDNodeContent) factory
						.makeEntityValue();

				FieldDescriptor field = null;
				String attrName = null;

				for (int i = 1; i <= columns; i++) {
					attrName = metadata.getColumnLabel(i);
					field = relation.lookup(attrName);
					// Columns the relation does not define are skipped. The others are read
					// through their field descriptor, so each value has the relation's type.
					if (field == null)
						continue;
					content.put(attrName, field.getTypedResult(results));
				}

				// Read after all columns are copied, so the key is whatever SNAPSHOTKEY value this
				// row supplied.
				Object KQIValueInstanceKey = content
						.get(IndicatorDRLDNodeConstants.SNAPSHOTKEY);

				IndicatorDRLDNodeKey key = new IndicatorDRLDNodeKey();
				key.setPrimaryKey(KQIValueInstanceKey);
				content.setEntityKey(key);

				values[rowCount++] = content;
			}

			// Example: with numElts 10 and 3 rows left, rowCount is 3 and a new array of length 3
			// is returned. With exactly 10 left, the full array is returned and the next call
			// returns an empty one.
			if (rowCount == 0)
				return new EntityValue[0];
			else if (rowCount == numElts)
				return values;
			else {
				EntityValue[] elts = new EntityValue[rowCount];
				System.arraycopy(values, 0, elts, 0, rowCount);

				if (category.isDebug3On())
					category.debug3("ConstituentKeyIterator returned " + rowCount
							+ " elements.");

				return elts;
			}

		} catch (Exception e) {

			// Any failure, including SQL errors, is rethrown as OMIllegalStateException carrying
			// only its message.
			throw new OMIllegalStateException(e.getMessage());
		}

	}
}
