/*
 * Hands out, over RMI, a list of GIs already read into memory, in batches, keeping the position
 * between calls. As a UnicastRemoteObject it is exported on construction, and release withdraws
 * it.
 */
package com.caldazo.sqm.gi.service.session;

import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

/**
 * Remote iterator over the GIs read by the GI session; unexported when released.
 */
class GIIterator extends UnicastRemoteObject implements EntityValueIterator
{
    static final long serialVersionUID = 1L;

    private final List<EntityValue> values;
    private int next = 0;

    GIIterator(List<EntityValue> values) throws RemoteException
    {
        this.values = values;
    }

    public synchronized EntityValue[] getNext(int howMany)
    {
        // howMany must not be negative; e.g. 5 values, next 3 and howMany 4 give end 5 and two
        // values, and later calls return empty arrays.
        int end = Math.min(values.size(), next + howMany);
        EntityValue[] result = values.subList(next, end).toArray(new EntityValue[end - next]);
        next = end;
        return result;
    }

    public synchronized void release()
    {
        try
        {
            // force true unexports even while calls are still running.
            UnicastRemoteObject.unexportObject(this, true);
        }
        catch (Exception e)
        {
        }
    }
}
