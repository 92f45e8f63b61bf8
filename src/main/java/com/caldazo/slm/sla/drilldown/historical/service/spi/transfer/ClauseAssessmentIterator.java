package com.caldazo.slm.sla.drilldown.historical.service.spi.transfer;

import com.caldazo.service.OMException;
import com.caldazo.slm.sla.drilldown.historical.service.transfer.ClauseAssessmentValue;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote cursor over clause assessments; callers page with getNext and should call release when
 * done so the server side can close its result set.
 */
public interface ClauseAssessmentIterator extends Remote {

    /**
     * Return up to the next n entities. Fewer (or none) are returned once the underlying data is exhausted.
     * 
     * @param n the number of entities that should be returned.
     * @return the array of the returned entities.
     * @throws OMException if n is not positive.
     * @throws RemoteException in case of a communication problem.
     */
    public ClauseAssessmentValue[] getNext(int n) throws RemoteException, OMException;

    /**
     * Ends the iteration and frees server resources; later getNext calls return an empty array.
     */
    public void release() throws RemoteException;

}
