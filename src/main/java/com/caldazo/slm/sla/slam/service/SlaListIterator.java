package com.caldazo.slm.sla.slam.service;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Iterator;
import java.util.List;

public final class SlaListIterator extends UnicastRemoteObject implements
	EntityValueIterator {

	private static final long serialVersionUID = 3976736986511980342L;

        private static final CTLogger LOGGER = LoggingManager.getLogger(SlaListIterator.class);

	/**
	 * List of elements for the broker.
	 */
	private EntityValue[] data = null;

	/**
	 * cursor for the next sla.
	 */
	private int cursor = 0;

	/**
	 * Creates an iterator over the given list
	 * 
         * @param ldata
         *            elements to iterate over; null or empty gives an empty iterator
	 * @throws RemoteException
	 *             in case of error
	 */
	@SuppressWarnings("unchecked")
      public SlaListIterator(List ldata) throws RemoteException {

		// The list is copied into an array so later changes to it do not affect the iteration.
		if (ldata != null && ldata.size() > 0) {

		    data = new EntityValue[ldata.size()];
			int i = 0;
			Iterator iterator = ldata.iterator();
			while (iterator.hasNext()) {
			    data[i++] = (EntityValue) iterator.next();
			}

                }
		else {
                    data = new EntityValue[0];
		}
	}

	/**
	 * fetches the next set of SLA's
	 * 
	 * @param howMany
	 *            number of SLA's to fetch. fetches all the remaining ones if
	 *            howMany >= remaining.
	 * 
	 * @return an array of elements for the agent to send to the caller,
	 *         empty if no more.
	 */
	public EntityValue[] getNext(int howMany) throws RemoteException,
			com.caldazo.service.OMException {

		if (howMany <= 0) {
                    throw new OMException("Fetching next elements: Unable to get " + howMany + " elements.");
		}

		int payload = howMany;
		int index = 0;
		EntityValue[] result = null;

		// Clamps the batch to what remains; with the cursor at the end payload is 0 and an empty
		// array is returned, e.g. 10 items, cursor 8, howMany 5 gives 2.
		if (cursor + howMany > data.length)
                    payload = data.length - cursor;

		result = new EntityValue[payload];

		for (int j = payload; j != 0; --j, ++index)
                    result[index] = data[cursor + index];

		// Advanced by what was actually returned, so the cursor never passes data.length.
		cursor += payload;

		if (LOGGER.isDebug1On()) {
                    LOGGER.debug1("SLA iterator (list) returned " + payload + " SLA versions.");
		}

        	return result;
	}

	/**
	 * Releases any resources held by the agent.
	 */
	public final void release() throws RemoteException {

		if (LOGGER.isDebug2On()) {
                    LOGGER.debug2("Releasing SLA List iterator...");
		}

		// After release data is null, so a later getNext throws NullPointerException.
		cursor = 0;
		data = null;
	}
}
