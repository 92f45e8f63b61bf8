package com.ibm.flex.ui.service;

import com.caldazo.service.OMException;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.ibm.flex.service.GenericService;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for service beans that turn remote entity iterators into lists of entity values.
 */
public abstract class AbstractServiceBean extends GenericService {

	/**
	 * Utility method to convert an entity iterator to a list.
	 * 
	 * @param pIterator
	 *            the iterator
	 * 
	 * @return the corresponding list.
	 * 
	 * @throws OMException
	 *             if any condition met.
	 */
	protected List toEntityList(EntityValueIterator pIterator, int batchSize) throws OMException {
		List tmpList;
		try {
			tmpList = new ArrayList();
			// Fetches up to batchSize values at a time until an empty array comes back. An empty
			// first batch gives an empty list.
			EntityValue[] values = pIterator.getNext(batchSize);
			while (values.length > 0) {
				for (int i = 0; i < values.length; i++) {
					tmpList.add(values[i]);
				}
				values = pIterator.getNext(batchSize);
			}
		} catch (RemoteException e) {
			throw new OMException(e);
		} catch (Exception tmpE) {
			// Non-remote failures are printed here and then wrapped, so they show up both in the
			// output and in the thrown OMException.
			tmpE.printStackTrace();
			throw new OMException(tmpE);
		} finally {
			try {
				// The iterator is released even when reading failed. A failing release throws from
				// finally and replaces any earlier exception.
				pIterator.release();
			} catch (RemoteException e) {
				throw new OMException(e);
			}
		}
		return tmpList;
	}

	/**
	 * Utility method to convert an entity iterator to a list.
	 * 
	 * @param pIterator
	 *            the iterator
	 * 
	 * @return the corresponding list.
	 * 
	 * @throws OMException
	 *             if any condition met.
	 */
	protected List toEntityList(com.caldazo.om.common.EntityValueIterator pIterator, int batchSize) throws OMException {
		// Same batching loop for the com.caldazo.om.common iterator and value types.
		List tmpList;
		try {
			tmpList = new ArrayList();
			com.caldazo.om.common.EntityValue[] values = pIterator.getNext(batchSize);
			while (values.length > 0) {
				for (int i = 0; i < values.length; i++) {
					tmpList.add(values[i]);
				}
				values = pIterator.getNext(batchSize);
			}
		} catch (RemoteException e) {
			throw new OMException(e);
		} catch (Exception tmpE) {
			tmpE.printStackTrace();
			throw new OMException(tmpE);
		} finally {
			try {
				pIterator.release();
			} catch (RemoteException e) {
				throw new OMException(e);
			}
		}
		return tmpList;
	}

}
