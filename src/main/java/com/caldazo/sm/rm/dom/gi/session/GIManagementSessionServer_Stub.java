/*
 * Client-side RMI stub for GIManagementSessionRemote. Each remote method forwards through the
 * inherited RemoteRef using a pre-resolved Method object, then casts the reply to the declared
 * return type. The static initializer resolves all eight Method objects once at class load,
 * loading the interface classes by name and caching them in static Class fields. Runtime
 * exceptions and each method's declared checked exceptions pass through unchanged. Any other
 * checked exception is wrapped in UnexpectedException, so callers only see exceptions their
 * interface signature allows.
 */
package com.caldazo.sm.rm.dom.gi.session;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.Session;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;

public final class GIManagementSessionServer_Stub extends RemoteStub implements GIManagementSessionRemote, Remote
{
    /**
     * Fixed serialization version for the stub, which is sent to clients in serialized form.
     */
    private static final long serialVersionUID = 2;
    /**
     * Each Method field below is assigned once in the static initializer and passed to ref.invoke
     * to name the remote operation.
     */
    private static Method methodGetEntityType;
    private static Method methodGetGIList;
    private static Method methodGetServerDN;
    private static Method methodGetSessionType;
    private static Method methodIsIdentical;
    private static Method methodMakeProxy;
    private static Method methodPing;
    private static Method methodRelease;
    /**
     * Caches the interface classes used by the initializer, so each class name is loaded at most
     * once.
     */
    static Class sessionRemoteClass;
    static Class giManagementSessionRemoteClass;
    static Class sessionClass;

    /**
     * Every method except getGIList is looked up on SessionRemote; getGIList is looked up on
     * GIManagementSessionRemote. If any lookup fails, class initialization fails and the stub
     * cannot be used.
     */
    static 
    {
        try
        {
            // Each lookup repeats this check-then-load pattern. The first assignment loads the
            // class and later ones reuse the cached value.
            Class class1=(sessionRemoteClass!=null)?
                sessionRemoteClass:
                (sessionRemoteClass=loadClass("com.caldazo.om.sessions.SessionRemote"));
            methodGetEntityType = class1.getMethod("getEntityType", new Class[0]);
            class1=(giManagementSessionRemoteClass!=null)?
                giManagementSessionRemoteClass:
                (giManagementSessionRemoteClass=loadClass("com.caldazo.sm.rm.dom.gi.session.GIManagementSessionRemote"));
            methodGetGIList = class1.getMethod("getGIList", new Class[0]);
            class1=(sessionRemoteClass!=null)?
                sessionRemoteClass:
                (sessionRemoteClass=loadClass("com.caldazo.om.sessions.SessionRemote"));
            methodGetServerDN = class1.getMethod("getServerDN", new Class[0]);
            class1=(sessionRemoteClass!=null)?
                sessionRemoteClass:
                (sessionRemoteClass=loadClass("com.caldazo.om.sessions.SessionRemote"));
            methodGetSessionType = class1.getMethod("getSessionType", new Class[0]);
            class1=(sessionRemoteClass!=null)?
                sessionRemoteClass:
                (sessionRemoteClass=loadClass("com.caldazo.om.sessions.SessionRemote"));
            // isIdentical takes a Session parameter, so its Method lookup needs the Session class
            // as the parameter type.
            sessionClass=(sessionClass!=null)?
                sessionClass:
                (sessionClass=loadClass("com.caldazo.om.sessions.Session"));
            methodIsIdentical = class1.getMethod("isIdentical", new Class[]{sessionClass});
            class1=(sessionRemoteClass!=null)?
                sessionRemoteClass:
                (sessionRemoteClass=loadClass("com.caldazo.om.sessions.SessionRemote"));
            methodMakeProxy = class1.getMethod("makeProxy", new Class[0]);
            class1=(sessionRemoteClass!=null)?
                sessionRemoteClass:
                (sessionRemoteClass=loadClass("com.caldazo.om.sessions.SessionRemote"));
            methodPing = class1.getMethod("ping", new Class[0]);
            class1=(sessionRemoteClass!=null)?
                sessionRemoteClass:
                (sessionRemoteClass=loadClass("com.caldazo.om.sessions.SessionRemote"));
            methodRelease = class1.getMethod("release", new Class[0]);
        }
        catch(NoSuchMethodException nosuchmethodexception)
        {
            // A missing method means the interface and the stub disagree. This is raised as an
            // Error rather than a checked exception.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    /**
     * The RemoteRef supplied here carries every call made by the methods below.
     */
    public GIManagementSessionServer_Stub(RemoteRef remoteref)
    {
        super(remoteref);
    }

    /**
     * Turns a missing class into NoClassDefFoundError. An unchecked error is needed because the
     * static initializer catches only NoSuchMethodException.
     */
    static Class loadClass(String s)
    {
        try
        {
        	return Class.forName(s);
        }
        catch (ClassNotFoundException e)
        {
        	throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public String getEntityType() throws OMIllegalStateException, RemoteException
    {
        try
        {
            // A null argument array means no parameters. The long value identifies this method to
            // the remote side and must match what the server expects.
            Object obj=ref.invoke(this, methodGetEntityType, null, 4916219207383726994L);
            return (String)obj;
        }
        // Exceptions
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(OMIllegalStateException omillegalstateexception)
        {
            throw omillegalstateexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public List getGIList() throws RemoteException
    {
        try
        {
            // Returns whatever list the server built, after deserialization. For this server that
            // is the ordered distinct GI values.
            Object obj=ref.invoke(this, methodGetGIList, null, 3940459668679557198L);
            return (List)obj;
        }
        // Exceptions
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            // getGIList declares only RemoteException, so any other checked exception is wrapped
            // here.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public String getServerDN() throws OMIllegalStateException, RemoteException
    {
        try
        {
            // This goes to the remote server on every call. The proxy, not the stub, caches the
            // result.
            Object obj=ref.invoke(this, methodGetServerDN, null, 1912428691927575598L);
            return (String)obj;
        }
        // Exceptions
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(OMIllegalStateException omillegalstateexception)
        {
            throw omillegalstateexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public String getSessionType() throws OMIllegalStateException, RemoteException
    {
        try
        {
            // The result is cast straight to String, with no conversion.
            Object obj=ref.invoke(this, methodGetSessionType, null, -4760857899007492174L);
            return (String)obj;
        }
        // Exceptions
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(OMIllegalStateException omillegalstateexception)
        {
            throw omillegalstateexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * The only stub method that sends an argument. The session travels in a one-element array
     * matching the Method's single Session parameter.
     */
    public boolean isIdentical(Session session) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException
    {
        try
        {
            Object obj=ref.invoke(this, methodIsIdentical, new Object[]{session}, -6872031704394867999L);
            // The reply arrives as a Boolean and is unboxed to the primitive result.
            return ((Boolean)obj).booleanValue();
        }
        // Exceptions
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(OMIllegalArgumentException omillegalargumentexception)
        {
            throw omillegalargumentexception;
        }
        catch(OMIllegalStateException omillegalstateexception)
        {
            throw omillegalstateexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public Session makeProxy() throws OMIllegalStateException, RemoteException
    {
        try
        {
            // The server builds the proxy and returns it across the connection, so the client
            // receives a GIManagementSessionProxy whose servant refers back to the server.
            Object obj=ref.invoke(this, methodMakeProxy, null, 3572730763156631798L);
            return (Session)obj;
        }
        // Exceptions
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(OMIllegalStateException omillegalstateexception)
        {
            throw omillegalstateexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public void ping() throws RemoteException
    {
        try
        {
            // No reply value is read. A normal return means the remote side answered.
            ref.invoke(this, methodPing, null, 5866401369815527589L);
        }
        // Exceptions
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public void release() throws RemoteException
    {
        try
        {
            // Forwards to the server's release. For GIManagementSessionServer that method does
            // nothing.
            ref.invoke(this, methodRelease, null, 8576058822482212403L);
        }
        // Exceptions
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
}
