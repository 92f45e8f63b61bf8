/*
 * Client-side Java RMI proxy for a remote ResourceIterator: each call packs its arguments, hands
 * them to the RemoteRef kept by RemoteStub, and casts whatever the server returns. The Method
 * objects for getNext and release are looked up once when the class initializes and are shared by
 * every instance. If either lookup fails, the class cannot load. Checked exceptions that the
 * interface does not declare reach the caller wrapped in UnexpectedException.
 */
package com.caldazo.sm.rm.dom.tiny.session;

import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.om.common.ResourceIterator;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class TinyLookupSessionServer$DataIterator_Stub
    extends RemoteStub
    implements ResourceIterator, Remote
{
    /**
     * Stub instances are serialized when passed between VMs, and this fixed value keeps their
     * serialized form compatible.
     */
    private static final long serialVersionUID = 2l;

    private static Method $method_getNext_0;

    private static Method $method_release_1;

    /**
     * Caches the ResourceIterator class, so the conditional expressions in the static block call
     * classForName only once for both lookups.
     */
    static Class resourceIteratorClass;

    static
    {
        try
        {
            // getNext is found by its single int parameter, so a change to that signature on the
            // interface makes this lookup throw.
            $method_getNext_0 = (resourceIteratorClass != null ? resourceIteratorClass : (resourceIteratorClass = classForName("com.caldazo.sm.rm.om.common.ResourceIterator"))).getMethod("getNext", new Class[]
            { int.class });
            $method_release_1 = (resourceIteratorClass != null ? resourceIteratorClass : (resourceIteratorClass = classForName("com.caldazo.sm.rm.om.common.ResourceIterator"))).getMethod("release", new Class[0]);
        }
        catch (NoSuchMethodException e)
        {
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    // constructors
    public TinyLookupSessionServer$DataIterator_Stub(RemoteRef ref)
    {
        super(ref);
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, which lets it be called
     * inline inside the static initializer expressions.
     */
    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // implementation of getNext(int)
    public ResourceValue[] getNext(final int chunk)
        throws OMException, RemoteException
    {
        try
        {
            // The int chunk is boxed because invoke takes an Object array, and the long is the RMI
            // method hash the server uses to pick the method to run.
            Object $result = ref.invoke(this, $method_getNext_0, new Object[]
            { new Integer(chunk) }, -1031302762319503938l);
            return (ResourceValue[]) $result;
        }
        catch (RuntimeException e)
        {
            // Runtime exceptions and the declared RemoteException and OMException propagate
            // unchanged, and they must be caught before the general Exception clause below.
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (OMException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // UnexpectedException is itself a RemoteException, so callers only ever handle the
            // declared exception types.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of release()
    public void release()
        throws RemoteException
    {
        try
        {
            // release takes no arguments, so a null argument array is passed.
            ref.invoke(this, $method_release_1, null, 8576058822482212403l);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
}
