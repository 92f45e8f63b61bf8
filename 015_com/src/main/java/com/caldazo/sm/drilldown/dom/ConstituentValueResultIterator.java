/*
 * Reads a JDBC ResultSet in batches and turns each row into an IndicatorDRLDNodeContent. Column
 * types and names are resolved against the RP_KQI_DRLDNODE relation, not HST_KQIDRILLDOWN. The
 * constructor resolves that relation, and each getNext call consumes further rows from the same
 * cursor. Each row's SNAPSHOTKEY value becomes its entity key. Unlike
 * ConstituentKeyResultIterator, this class does no logging.
 */
package com.caldazo.sm.drilldown.dom;

import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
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
public class ConstituentValueResultIterator extends AbstractResultSetIterator
		implements EntityValueIterator {

	static final long serialVersionUID = -7312326078055617349L;

	protected IndicatorDRLDNodeFactory factory = null;

	/**
	 * Constructor
	 * 
	 * @param results
	 * @throws RemoteException
	 * @throws OMIllegalArgumentException
	 * @throws OMIllegalStateException
	 */
	public ConstituentValueResultIterator(ResultSet results)
			throws RemoteException, OMIllegalArgumentException,
			OMIllegalStateException {
		super(results);
		factory = new IndicatorDRLDNodeFactory();

		PersistenceManager pm = PersistenceManager.getPersistenceManager();
		try {
			// The relation must be resolved before any getNext call. A lookup failure becomes an
			// OMIllegalStateException with only the message kept.
			relation = pm.lookupRelation("RP_KQI_DRLDNODE");
		} catch (Exception e) {

			throw new OMIllegalStateException(e.getMessage());
		}
	}

	/**
	 * Returns the next requested number of elements.
	 * 
	 * @param numElts
	 *            an integer denoting the number of elements requested
	 * @return an array of EntityValue elements, each being an
	 *         IndicatorDRLDNodeContent read from the RP_KQI_DRLDNODE relation
	 * @throws RemoteException
	 * @throws OMIllegalStateException
	 * @throws OMIllegalArgumentException
	 */
	public EntityValue[] getNext(int numElts) throws RemoteException,
			OMIllegalStateException, OMIllegalArgumentException {

		// A request for zero or fewer elements returns an empty array and leaves the cursor where
		// it is.
		if (numElts <= 0)
			return new EntityValue[0];

		boolean ret = true;
		int rowCount = 0;
		IndicatorDRLDNodeValue[] values = new IndicatorDRLDNodeValue[numElts];
		IndicatorDRLDNodeContent content = null;

		try {
			while (rowCount < numElts && ret == true) {
				ret = results.next();
				
				// Breaks before a content object is made, so rowCount never counts an unfilled
				// slot.
				if (!ret)
					break;
				
				content = (IndicatorDRLDNodeContent) factory
						.makeEntityValue();

				FieldDescriptor field = null;
				String attrName = null;

				for (int i = 1; i <= columns; i++) {
					attrName = metadata.getColumnLabel(i);
					field = relation.lookup(attrName);
					// Labels with no field in the relation are ignored. Known ones are converted
					// by their field descriptor.
					if (field == null)
						continue;
					content.put(attrName, field.getTypedResult(results));
				}

				Object KQIValueInstanceKey = content
						.get(IndicatorDRLDNodeConstants.SNAPSHOTKEY);

				IndicatorDRLDNodeKey key = new IndicatorDRLDNodeKey();
				key.setPrimaryKey(KQIValueInstanceKey);
				content.setEntityKey(key);

				values[rowCount++] = content;
			}

			// Example: asking for 5 with 2 rows left yields a copied array of length 2. A later
			// call then returns an empty array.
			if (rowCount == 0)
				return new EntityValue[0];
			else if (rowCount == numElts)
				return values;
			else {
				EntityValue[] elts = new EntityValue[rowCount];
				System.arraycopy(values, 0, elts, 0, rowCount);
				return elts;
			}

		} catch (Exception e) {

			// SQL or cast failures all surface as OMIllegalStateException with only their message.
			throw new OMIllegalStateException(e.getMessage());
		}

	}
}
