/*
 * Pages through a JDBC result set, building one IndicatorDRLDNodeContent per row from the columns
 * that the RP_KQI_DRLDNODE relation describes and keying it by the row's SNAPSHOTKEY value. The
 * constructor must create the factory and find that relation before getNext can be used. getNext
 * works on the cursor, column metadata and column count inherited from AbstractResultSetIterator,
 * so successive calls continue from the last row returned. Nothing is logged here.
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

public class ConstituentValueResultIterator extends AbstractResultSetIterator implements EntityValueIterator {
    /**
     * Makes one empty node value per row read.
     */
    protected IndicatorDRLDNodeFactory factory = null;
    static final long serialVersionUID = -7312326078055617349L;
    
    public ConstituentValueResultIterator(ResultSet results)
        throws RemoteException, OMIllegalArgumentException,
        OMIllegalStateException {
       
        super(results);
        //Prepare to make EntityValue instances
        factory = new IndicatorDRLDNodeFactory();

        //Retrieve the descriptor for field names and types
        PersistenceManager persMgr = PersistenceManager.getPersistenceManager();
        try {
        	// The relation name is written inline rather than taken from
        	// IndicatorDRLDNodeConstants, so field lookups follow this relation's columns. Any
        	// failure becomes OMIllegalStateException.
        	relation = persMgr.lookupRelation("RP_KQI_DRLDNODE");
        } catch (Exception e) {
            throw new OMIllegalStateException(e.getMessage());
        }


    }
    
    // Implemented abstract method of AbstractResultSetIterator
    public EntityValue[] getNext(int maxNumRetrievals)
    throws RemoteException, OMIllegalStateException, OMIllegalArgumentException {
        
        if (maxNumRetrievals <= 0) {
            return (new EntityValue[0]);
        }
        boolean resultsRemain = true;
        int i = 0;
        IndicatorDRLDNodeValue[] vals = new IndicatorDRLDNodeValue[maxNumRetrievals];
        IndicatorDRLDNodeContent currentVal = null;

        try {

            // Stops after maxNumRetrievals rows or on the first false from next(). Because the
            // break skips the increment, i ends up equal to the number of stored values.
            for (; (i < maxNumRetrievals) && resultsRemain == true; i++) {
                resultsRemain = results.next();

                if (resultsRemain == false)
                    break;

                currentVal = (IndicatorDRLDNodeContent)(factory.makeEntityValue());

                FieldDescriptor fd = null;
                String fieldName = null;

                for (int j = 1; j <= columns; ++j) {
                    fieldName = metadata.getColumnLabel(j);
                    fd = relation.lookup(fieldName);
                    if (fd != null)
                        currentVal.put(fieldName, fd.getTypedResult(results));
                }

                // The entity key holds whatever value the SNAPSHOTKEY column supplied through put
                // above.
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
                // A full block hands back the working array itself, without copying.
                return (vals);
            }

            // Otherwise, make a correctly sized array from the valid results
            EntityValue correctRetrievals[] = new EntityValue[i];
            System.arraycopy(vals, 0, correctRetrievals, 0, i);
            return (correctRetrievals);
        } catch (Exception e) {
            // Every failure inside the loop, SQL or otherwise, reaches the caller as
            // OMIllegalStateException carrying only the original message.
            throw new OMIllegalStateException(e.getMessage());
        }
    }
    
}
