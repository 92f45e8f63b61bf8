/*
 * Chains remote iterators. Callers add them before the first read; getNext fills each batch from
 * the head iterator and moves on when that iterator returns nothing; release frees those not yet
 * drained and unexports the container.
 */
package com.caldazo.service.transfer;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.OMIllegalStateException;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * A remote iterator that reads several iterators one after the other. Each is released once read.
 */
public class GenericIteratorContainer extends UnicastRemoteObject implements EntityValueIterator {

    private static final long serialVersionUID = -1268407337813519311L;

    private static final CTLogger LOGGER = LoggingManager.getLogger(GenericIteratorContainer.class);

    /**
     * Set to null by release, after which add and getNext throw and a later release skips the
     * loop.
     */
    private transient LinkedList<EntityValueIterator> iterators = new LinkedList<EntityValueIterator>();

    /**
     * Set by the first getNext call that passes the checks, even one that returns no values, and
     * never cleared, so add is refused from then on.
     */
    private transient boolean reading = false;

    public GenericIteratorContainer() throws RemoteException {
        super();
    }

    /**
     * Adds an iterator after the others.
     *
     * @throws OMIllegalStateException once the reading started or the container was released
     */
    public synchronized void add(EntityValueIterator iterator) throws OMIllegalStateException {
        if (reading || iterators == null) {
            throw new OMIllegalStateException("Iterators cannot be added once the reading started");
        }
        iterators.add(iterator);
    }

    public synchronized EntityValue[] getNext(int howMany) throws OMException, RemoteException {
        if (howMany <= 0) {
            throw new OMException("Unable to get " + howMany + " elements");
        }
        if (iterators == null) {
            throw new OMIllegalStateException("The iterator was released");
        }
        // Set only after the argument checks, so a call with a bad count does not block later
        // adds.
        reading = true;
        List<EntityValue> values = new ArrayList<EntityValue>();
        // Example: howMany is 10 and the first iterator holds 4 values. It returns 4; asked next
        // for 6, it returns nothing and is removed and released, and the next iterator is then
        // asked for 6. An empty result comes back only once every iterator is drained.
        while (values.size() < howMany && !iterators.isEmpty()) {
            EntityValueIterator current = iterators.getFirst();
            EntityValue[] next = current.getNext(howMany - values.size());
            if (next == null || next.length == 0) {
                iterators.removeFirst();
                current.release();
            } else {
                values.addAll(Arrays.asList(next));
            }
        }
        return values.toArray(new EntityValue[values.size()]);
    }

    public synchronized void release() {
        if (iterators != null) {
            for (EntityValueIterator iterator : iterators) {
                try {
                    iterator.release();
                } catch (RemoteException e) {
                    LOGGER.error(e);
                }
            }
            // A second release finds null here and only repeats the unexport, whose
            // NoSuchObjectException is ignored.
            iterators = null;
        }
        try {
            UnicastRemoteObject.unexportObject(this, true);
        } catch (NoSuchObjectException e) {
            // released already
        }
    }
}
