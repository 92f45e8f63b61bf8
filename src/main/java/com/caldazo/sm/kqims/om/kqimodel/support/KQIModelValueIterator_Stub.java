/*
 * Client-side proxy for the remote iterator: each getNext or release call is sent through the
 * inherited RemoteRef, using a Method object looked up once from EntityValueIterator when the
 * class loads. Results come back as the returned object. Runtime, remote and declared exceptions
 * pass through unchanged, and any other checked exception is wrapped in UnexpectedException.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class KQIModelValueIterator_Stub
    extends RemoteStub
    implements EntityValueIterator, Remote
{
    private static final long serialVersionUID = 2;
    
    private static Method $method_getNext_0;
    private static Method $method_release_1;
    /**
     * Holds the interface class, loaded on first use by classForName, so both method lookups share
     * one Class.forName call.
     */
    static Class entityValueIteratorClass;
    
    static {
	try {
	    $method_getNext_0 = (entityValueIteratorClass != null ? entityValueIteratorClass : (entityValueIteratorClass = classForName("com.caldazo.om.common.EntityValueIterator"))).getMethod("getNext", new Class[] { Integer.TYPE });
	    $method_release_1 = (entityValueIteratorClass != null ? entityValueIteratorClass : (entityValueIteratorClass = classForName("com.caldazo.om.common.EntityValueIterator"))).getMethod("release", new Class[0]);
	} catch (NoSuchMethodException e) {
	    // A missing method means the stub does not match the interface, so class loading fails
	    // with an Error instead of leaving a half-usable stub.
	    throw new NoSuchMethodError
		("stub class initialization failed");
	}
    }
    
    public KQIModelValueIterator_Stub(final RemoteRef ref) {
	super(ref);
    }
    
    static Class classForName(final String string) {
	try {
	    return Class.forName(string);
	} catch (ClassNotFoundException classnotfoundexception) {
	    // Turns the checked lookup failure into an Error so it can escape the static initializer.
	    throw new NoClassDefFoundError
		(classnotfoundexception.getMessage());
	}
    }
    
    public EntityValue[] getNext(final int i)
	throws OMIllegalArgumentException, OMIllegalStateException,
	       RemoteException {
	try {
	    // The int argument is boxed because invoke takes an Object array.
	    Object object = ref.invoke(this, $method_getNext_0,
				       new Object[] { new Integer(i) },
				       6081030630498730043L);
	    return (EntityValue[]) object;
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (OMIllegalArgumentException illegalargumentexception) {
	    throw illegalargumentexception;
	} catch (OMIllegalStateException illegalstateexception) {
	    throw illegalstateexception;
	} catch (Exception exception) {
	    throw new UnexpectedException
		("undeclared checked exception", exception);
	}
    }
    
    public void release() throws RemoteException {
	try {
	    // release takes no arguments, so null is passed as the argument array.
	    ref.invoke(this, $method_release_1, null, 8576058822482212403L);
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException
		("undeclared checked exception", exception);
	}
    }
}
