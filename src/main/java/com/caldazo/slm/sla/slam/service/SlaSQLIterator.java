package com.caldazo.slm.sla.slam.service;

import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.transfer.GenericSQLIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.persist.SlaPersistEntityFactory;

import java.rmi.RemoteException;
import java.sql.ResultSet;

/**
 * 
 * Extension of the generic transfer for SLA data
 * 
 * 
 */
public final class SlaSQLIterator extends GenericSQLIterator {
    /**
     * serialVersionUID
     */
    private static final long     serialVersionUID = 4568671857468475352L;

    /**
     * View used when building entity values from rows.
     */
    private SlaView               entityValueView  = null;

    /**
     * @param r
     *            Result Set
     * @param view
     *            SlaView
     * @throws RemoteException
     *             on remote access failure
     */
    public SlaSQLIterator(ResultSet r, SlaView view) throws RemoteException {
        super(r);
        // Kept so that every entity value built from this result set uses the same view.
        entityValueView = view;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caldazo.service.transfer.GenericSQLIterator#makeEntityValue(java.sql.ResultSet)
     */
    protected EntityValue makeEntityValue(ResultSet r) {
        // Each row is turned into an entity value by the SLA persistence factory, using the view
        // given at construction.
        return SlaPersistEntityFactory.getEntityFactory().getEntityValueFromResultSet(r, entityValueView);
    }
}
