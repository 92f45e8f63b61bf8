/*
 * Client-side Java RMI proxy for TinyLookupSessionRemote, covering both its own lookup methods and
 * the session methods it inherits from SessionRemote. Every method follows the same path: it packs
 * its arguments into an Object array, calls invoke on the RemoteRef held by RemoteStub with a
 * prebuilt Method and that method's hash, and casts the reply to the declared return type. The
 * static initializer resolves the ten Method objects once, and all instances share them.
 * Exceptions declared by a method pass through unchanged, while any other checked exception is
 * wrapped in UnexpectedException.
 */
package com.caldazo.sm.rm.dom.tiny.session;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.Session;
import com.caldazo.sm.rm.dom.resource.ResourceFilterList;
import com.caldazo.sm.rm.dom.tiny.TinyGroup;
import com.caldazo.sm.rm.dom.tiny.TinyResource;
import com.caldazo.sm.rm.om.common.ResourceIterator;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class TinyLookupSessionServer_Stub
    extends RemoteStub
    implements TinyLookupSessionRemote, Remote
{
    /**
     * Stubs are serialized when sent between VMs, and this fixed value keeps their serialized form
     * stable.
     */
    private static final long serialVersionUID = 2l;

    /**
     * Each Method field is resolved in the static block and passed to invoke so that the remote
     * reference knows which call is being made.
     */
    private static Method $method_fill_0;

    private static Method $method_getEntityType_1;

    private static Method $method_getServerDN_2;

    private static Method $method_getSessionType_3;

    private static Method $method_isIdentical_4;

    private static Method $method_lookup_5;

    private static Method $method_lookupGroupsByResource_6;

    private static Method $method_makeProxy_7;

    private static Method $method_ping_8;

    private static Method $method_release_9;

    /**
     * These Class fields cache types for the static block, so that every class is loaded by name
     * at most once even though many lookups reference it.
     */
    static Class tinyLookupSessionRemoteClass;

    /**
     * Class.forName needs the JVM binary name for array types, which is the bracketed "[L...;"
     * form used below.
     */
    static Class tinyResourceArrayClass;

    static Class tinyGroupArrayClass;

    static Class sessionRemoteClass;

    static Class sessionClass;

    static Class resourceFilterListClass;

    /**
     * lookupGroupsByResource takes Integer objects rather than int, so its parameter types resolve
     * to java.lang.Integer instead of int.class.
     */
    static Class integerClass;

    static
    {
        try
        {
            // fill is matched by its exact parameter types, a TinyResource array followed by a
            // TinyGroup array.
            $method_fill_0 = (tinyLookupSessionRemoteClass != null ? tinyLookupSessionRemoteClass : (tinyLookupSessionRemoteClass = classForName("com.caldazo.sm.rm.dom.tiny.session.TinyLookupSessionRemote"))).getMethod("fill", new Class[]
            { tinyResourceArrayClass != null ? tinyResourceArrayClass : (tinyResourceArrayClass = classForName("[Lcom.caldazo.sm.rm.dom.tiny.TinyResource;")), tinyGroupArrayClass != null ? tinyGroupArrayClass : (tinyGroupArrayClass = classForName("[Lcom.caldazo.sm.rm.dom.tiny.TinyGroup;")) });
            // The session methods are declared on SessionRemote, so their Method objects are taken
            // from that interface instead of TinyLookupSessionRemote.
            $method_getEntityType_1 = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("getEntityType", new Class[0]);
            $method_getServerDN_2 = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("getServerDN", new Class[0]);
            $method_getSessionType_3 = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("getSessionType", new Class[0]);
            // isIdentical takes a Session argument, so its class is loaded here just for this
            // lookup.
            $method_isIdentical_4 = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("isIdentical", new Class[]
            { sessionClass != null ? sessionClass : (sessionClass = classForName("com.caldazo.om.sessions.Session")) });
            // lookup is matched by a ResourceFilterList followed by a primitive int chunk size.
            $method_lookup_5 = (tinyLookupSessionRemoteClass != null ? tinyLookupSessionRemoteClass : (tinyLookupSessionRemoteClass = classForName("com.caldazo.sm.rm.dom.tiny.session.TinyLookupSessionRemote"))).getMethod("lookup", new Class[]
            { resourceFilterListClass != null ? resourceFilterListClass : (resourceFilterListClass = classForName("com.caldazo.sm.rm.dom.resource.ResourceFilterList")), int.class });
            $method_lookupGroupsByResource_6 = (tinyLookupSessionRemoteClass != null ? tinyLookupSessionRemoteClass : (tinyLookupSessionRemoteClass = classForName("com.caldazo.sm.rm.dom.tiny.session.TinyLookupSessionRemote"))).getMethod("lookupGroupsByResource", new Class[]
            { integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer")), integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer")) });
            $method_makeProxy_7 = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("makeProxy", new Class[0]);
            $method_ping_8 = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("ping", new Class[0]);
            $method_release_9 = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("release", new Class[0]);
        }
        catch (NoSuchMethodException e)
        {
            // A failed lookup aborts class initialization, and later attempts to use this stub
            // class in the same VM then fail with NoClassDefFoundError.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    // constructors
    public TinyLookupSessionServer_Stub(RemoteRef ref)
    {
        // RemoteStub stores ref, and every method below calls invoke through it.
        super(ref);
    }

    /**
     * Wraps ClassNotFoundException as NoClassDefFoundError so that it can be used inside the
     * static initializer's expressions without a checked-exception handler.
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

    // implementation of fill(TinyResource[],TinyGroup[])
    public TinyResource[] fill(final TinyResource[] tinyResourceArray, final TinyGroup[] tinyGroupArray)
        throws RemoteException
    {
        try
        {
            // Both arrays are sent as the argument list in declaration order, and the long is the
            // RMI hash identifying fill to the server.
            Object $result = ref.invoke(this, $method_fill_0, new Object[]
            { tinyResourceArray, tinyGroupArray }, -7623535780562460142l);
            return (TinyResource[]) $result;
        }
        catch (RuntimeException e)
        {
            // Runtime exceptions and RemoteException are rethrown as they are, and they must be
            // caught before the general Exception clause.
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // Any other checked exception is wrapped, and since UnexpectedException extends
            // RemoteException, the method's throws clause still holds.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of getEntityType()
    public String getEntityType()
        throws OMIllegalStateException, RemoteException
    {
        try
        {
            // Methods with no parameters pass a null argument array.
            Object $result = ref.invoke(this, $method_getEntityType_1, null, 4916219207383726994l);
            return (String) $result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (OMIllegalStateException e)
        {
            // OMIllegalStateException is declared by this method, so the server's exception
            // reaches the caller unchanged.
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of getServerDN()
    public String getServerDN()
        throws OMIllegalStateException, RemoteException
    {
        try
        {
            Object $result = ref.invoke(this, $method_getServerDN_2, null, 1912428691927575598l);
            return (String) $result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (OMIllegalStateException e)
        {
            // Declared exceptions are rethrown before the general Exception clause, which would
            // otherwise wrap them.
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of getSessionType()
    public String getSessionType()
        throws OMIllegalStateException, RemoteException
    {
        try
        {
            // This call follows the same no-argument pattern as getEntityType, differing only in
            // its Method and hash.
            Object $result = ref.invoke(this, $method_getSessionType_3, null, -4760857899007492174l);
            return (String) $result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (OMIllegalStateException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of isIdentical(Session)
    public boolean isIdentical(final Session session)
        throws OMIllegalArgumentException, OMIllegalStateException, RemoteException
    {
        try
        {
            Object $result = ref.invoke(this, $method_isIdentical_4, new Object[]
            { session }, -6872031704394867999l);
            // The boolean result travels as a Boolean object and is unboxed here.
            return ((Boolean) $result).booleanValue();
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (OMIllegalArgumentException e)
        {
            // Both OM exceptions that isIdentical declares pass through, and only undeclared
            // checked exceptions fall to the wrapping clause below.
            throw e;
        }
        catch (OMIllegalStateException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of lookup(ResourceFilterList,int)
    public ResourceIterator lookup(final ResourceFilterList resourceFilterList, final int chunk)
        throws RemoteException
    {
        try
        {
            // chunk is boxed into an Integer to fit the argument array, and the reply is cast to
            // the ResourceIterator interface.
            Object $result = ref.invoke(this, $method_lookup_5, new Object[]
            { resourceFilterList, new Integer(chunk) }, -5125679809712948628l);
            return (ResourceIterator) $result;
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

    // implementation of lookupGroupsByResource(Integer,Integer)
    public TinyGroup[] lookupGroupsByResource(final Integer integer1, final Integer integer2)
        throws RemoteException
    {
        try
        {
            // The Integer arguments are sent as given, because the stub performs no null or range
            // checks.
            Object $result = ref.invoke(this, $method_lookupGroupsByResource_6, new Object[]
            { integer1, integer2 }, -3849796742652970018l);
            return (TinyGroup[]) $result;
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

    // implementation of makeProxy()
    public Session makeProxy()
        throws OMIllegalStateException, RemoteException
    {
        try
        {
            Object $result = ref.invoke(this, $method_makeProxy_7, null, 3572730763156631798l);
            // The reply is cast to Session, and a reply of another type fails here with
            // ClassCastException, which the RuntimeException clause rethrows.
            return (Session) $result;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (OMIllegalStateException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of ping()
    public void ping()
        throws RemoteException
    {
        try
        {
            // ping returns nothing, so a normal return means only that the remote call finished
            // without an exception.
            ref.invoke(this, $method_ping_8, null, 5866401369815527589l);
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

    // implementation of release()
    public void release()
        throws RemoteException
    {
        try
        {
            // This hash is the same value used for release in the DataIterator stub, and both
            // methods have the signature release() with no parameters.
            ref.invoke(this, $method_release_9, null, 8576058822482212403l);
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
