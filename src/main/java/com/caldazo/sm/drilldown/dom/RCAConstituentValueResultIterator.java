/*
 * Converts a JDBC result set into IndicatorDRLDNodeContent values block by block, like the other
 * constituent iterators. It resolves its relation through the imported PersistenceManager and
 * prints stack traces before rethrowing. Each row's columns that the relation knows are copied
 * into a new value, which is then keyed by its SNAPSHOTKEY. The inherited cursor is the state
 * shared between calls, so getNext continues where the prior call ended.
 */
package com.caldazo.sm.drilldown.dom;

import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.drilldown.om.common.AbstractResultSetIterator;
import com.valvalia.dd.rca.dom.persist.PersistenceManager;

import java.rmi.RemoteException;
import java.sql.ResultSet;

public class RCAConstituentValueResultIterator extends AbstractResultSetIterator implements EntityValueIterator {
    protected IndicatorDRLDNodeFactory factory = null;
    static final long serialVersionUID = -7312326078055617349L;
    
    public RCAConstituentValueResultIterator(ResultSet results)
        throws RemoteException, OMIllegalArgumentException,
        OMIllegalStateException {
       
        super(results);
        //Prepare to make EntityValue instances
        factory = new IndicatorDRLDNodeFactory();

        //Retrieve the descriptor for field names and types
        PersistenceManager persMgr = PersistenceManager.getPersistenceManager();
        
        try {
        	// The literal equals IndicatorDRLDNodeConstants.ENTITY_NAME, but it is looked up
        	// through the imported PersistenceManager, not the drill-down one used by the other
        	// iterators.
        	relation = persMgr.lookupRelation("SA_HST_KQIDRILLDOWN");
        } catch (Exception e) {
        	e.printStackTrace();
            throw new OMIllegalStateException(e.getMessage());
        }


    }
    
    // Implemented abstract method of AbstractResultSetIterator
    public EntityValue[] getNext(int maxNumRetrievals)
    throws RemoteException, OMIllegalStateException, OMIllegalArgumentException {
        
        // A request for zero or fewer rows does not advance the cursor.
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

                currentVal = (IndicatorDRLDNodeContent)(factory.makeEntityValue());

                FieldDescriptor fd = null;
                String fieldName = null;

                // Labels are matched against the relation one by one, and a label without a
                // descriptor is left out of the value.
                for (int j = 1; j <= columns; ++j) {
                    fieldName = metadata.getColumnLabel(j);
                    fd = relation.lookup(fieldName);
                    if (fd != null)
                        currentVal.put(fieldName, fd.getTypedResult(results));
                }

                Object snapKey = currentVal.get(IndicatorDRLDNodeConstants.SNAPSHOTKEY);
                IndicatorDRLDNodeKey entKey = new IndicatorDRLDNodeKey();
                // Every returned value carries a key whose entity type is ENTITY_NAME and whose
                // primary key is the row's snapshot key.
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
            // Asking for 50 when 12 rows remain gives i of 12 and a 12-element copy, and the next
            // call then returns an empty array.
            System.arraycopy(vals, 0, correctRetrievals, 0, i);
            return (correctRetrievals);
        } catch (Exception e) {
        	// The stack trace goes to standard error before the failure is rewrapped with its
        	// message.
        	e.printStackTrace();
            throw new OMIllegalStateException(e.getMessage());
        }
    }
    
}
