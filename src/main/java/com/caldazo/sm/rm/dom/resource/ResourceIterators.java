/*
 * Chains several ResourceIterators into one. getNext drains them in the order they were added. A
 * source that returns an empty batch is released and removed from the list before the next source
 * is tried, and release only reaches the sources still in the list.
 */
package com.caldazo.sm.rm.dom.resource;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.rm.om.common.ResourceIterator;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResourceIterators implements ResourceIterator
{
    private static final CTLogger LOGGER = LoggingManager.getLogger(ResourceIterators.class);
    
    private final List<ResourceIterator> iterators = new ArrayList<ResourceIterator>();
    private Iterator<ResourceIterator> iteration;
    private ResourceIterator current;
    
    public ResourceValue[] getNext(int howMany) throws RemoteException, OMException
    {
        // The list iterator is created on the first call, so every add must happen before then. An
        // add after that point makes the fail-fast iterator throw ConcurrentModificationException.
        if (iteration == null) {
            iteration = iterators.iterator();
        }
        if (current == null) {
            if (!iteration.hasNext()) {
                return new ResourceValue[0];
            }
            current = iteration.next();
        }
        ResourceValue[] values = current.getNext(howMany);
        // An empty batch means the current source is exhausted. Removing it through the iterator
        // keeps the final release from touching it again, and the recursive call moves on to the
        // next source, using one stack frame per consecutive empty source.
        if (values.length == 0) {
            release(current);
            current = null;
            iteration.remove();
            return getNext(howMany);
        }
        return values;
    }
    
    public void release() throws RemoteException
    {
        for (ResourceIterator it : iterators) {
            release(it);
        }
    }
    
    public void add(ResourceIterator it)
    {
        iterators.add(it);
    }
    
    private void release(ResourceIterator it)
    {
        // A RemoteException from one iterator is logged and swallowed so that the remaining
        // iterators are still released.
        if (it != null) {
            try {
                it.release();
            } catch (RemoteException e) {
                LOGGER.error(e);
            }
        }
    }
}
