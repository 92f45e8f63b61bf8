/*
 * Gives SLAs a specialized container type by subclassing GenericIteratorContainer without adding
 * state or behaviour; its only constructor delegates to the superclass and declares
 * RemoteException.
 */
package com.caldazo.slm.sla.slam.service;

import com.caldazo.service.transfer.GenericIteratorContainer;

import java.rmi.RemoteException;

/** ****************************************************************************
 * A Specialized container Iterator for SLAs.
 ******************************************************************************/
public final class SlaContainerIterator extends GenericIteratorContainer {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 3256723987546453297L;

    /** ************************************************************************
     * @throws java.rmi.RemoteException
     */
    public SlaContainerIterator() throws RemoteException {
        // All construction work is left to the no-argument superclass constructor, so any
        // RemoteException it raises reaches the caller unchanged.
        super();
    }

}
