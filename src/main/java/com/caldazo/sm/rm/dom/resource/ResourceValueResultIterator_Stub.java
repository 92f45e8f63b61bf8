/*
 * Client-side RMI proxy for a remote ResourceIterator: getNext and release are forwarded through
 * the RemoteRef given to the constructor. The static block resolves both interface Method handles
 * once, and each call passes its handle, boxed arguments and a fixed long identifier to
 * ref.invoke. Declared exceptions pass through unchanged; other checked ones are wrapped in
 * UnexpectedException.
 */
package com.caldazo.sm.rm.dom.resource;

import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.rm.om.common.ResourceIterator;

import java.rmi.Remote;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Stub for ResourceValueResultIterator.
 */
public final class ResourceValueResultIterator_Stub extends RemoteStub implements ResourceIterator, Remote
{
    private static final long serialVersionUID = 2;

    private static java.lang.reflect.Method $method_getNext_0;

    private static java.lang.reflect.Method $method_release_1;

    /**
     * Holds the ResourceIterator Class after the first lookup, so the second method resolution
     * reuses it instead of loading the class by name again.
     */
    static java.lang.Class resourceIteratorClass;

    static
    {
        try
        {
            $method_getNext_0 = (resourceIteratorClass != null ? resourceIteratorClass
                            : (resourceIteratorClass = classForName("com.caldazo.sm.rm.om.common.ResourceIterator")))
                            .getMethod(
                                            "getNext",
                                            new java.lang.Class[]
                                            {int.class});
            $method_release_1 = (resourceIteratorClass != null ? resourceIteratorClass
                            : (resourceIteratorClass = classForName("com.caldazo.sm.rm.om.common.ResourceIterator")))
                            .getMethod(
                                            "release",
                                            new java.lang.Class[]
                                            {});
        }
        catch (java.lang.NoSuchMethodException e)
        {
            // A missing method means this proxy does not match the interface; failing class
            // initialization with an Error prevents instances from existing with null handles.
            throw new java.lang.NoSuchMethodError("stub class initialization failed");
        }
    }

    public ResourceValueResultIterator_Stub(RemoteRef ref)
    {
        super(ref);
    }

    static java.lang.Class classForName(String name)
    {
        try
        {
            return java.lang.Class.forName(name);
        }
        catch (java.lang.ClassNotFoundException e)
        {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    public ResourceValue[] getNext(int count) throws OMException, java.rmi.RemoteException
    {

        try
        {
            // The int count is boxed into the argument array, and the result is cast to
            // ResourceValue[], so any other return type fails with ClassCastException.
            Object result = ref.invoke(this, $method_getNext_0, new java.lang.Object[]
            {new java.lang.Integer(count)}, -1031302762319503938L);
            return ((ResourceValue[]) result);
        }
        catch (java.lang.RuntimeException e)
        {
            // RuntimeExceptions are caught first so that the general Exception clause below does
            // not wrap them.
            throw e;
        }
        catch (java.rmi.RemoteException e)
        {
            throw e;
        }
        catch (OMException e)
        {
            throw e;
        }
        catch (java.lang.Exception e)
        {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    public void release() throws java.rmi.RemoteException
    {

        try
        {
            // release takes no arguments, so null is passed as the argument array.
            ref.invoke(this, $method_release_1, null, 8576058822482212403L);
        }
        catch (java.lang.RuntimeException e)
        {
            throw e;
        }
        catch (java.rmi.RemoteException e)
        {
            throw e;
        }
        catch (java.lang.Exception e)
        {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
}
