/*
 * Client-side RMI proxy for a remote EntityValueIterator. getNext and release forward their
 * arguments through the RemoteRef with a reflected Method and a fixed method hash, and return what
 * the remote object produced. Both Method objects are resolved once, when the class is
 * initialized. Exceptions the interface declares pass through unchanged, while any other checked
 * exception arrives wrapped in UnexpectedException.
 */
package com.caldazo.sm.drilldown.dom;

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

public final class RCAConstituentValueResultIterator_Stub
    extends RemoteStub
    implements EntityValueIterator, Remote
{
    private static final long serialVersionUID = 2;
    
    private static Method $method_getNext_0;
    private static Method $method_release_1;
    
    static Class entityValueIteratorClass;
    
    static {
	try {
	    // The interface class is loaded on first use and cached in entityValueIteratorClass, so
	    // the second lookup reuses it.
	    $method_getNext_0 = (entityValueIteratorClass != null ? entityValueIteratorClass : (entityValueIteratorClass = classForName("com.caldazo.om.common.EntityValueIterator"))).getMethod("getNext", new Class[] {int.class});
	    $method_release_1 = (entityValueIteratorClass != null ? entityValueIteratorClass : (entityValueIteratorClass = classForName("com.caldazo.om.common.EntityValueIterator"))).getMethod("release", new Class[] {});
	} catch (NoSuchMethodException e) {
	    // A missing method makes class initialization fail with an error instead of leaving null
	    // Method fields.
	    throw new NoSuchMethodError(
		"stub class initialization failed");
	}
    }
    
    // constructors
    public RCAConstituentValueResultIterator_Stub(RemoteRef ref) {
	super(ref);
    }
    
    static Class classForName(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    
    // implementation of getNext(int)
    public EntityValue[] getNext(int $param_int_1)
	throws OMIllegalArgumentException, OMIllegalStateException,
	       RemoteException
    {
	try {
	    // The int is boxed because invoke takes an Object array. The long identifies getNext to
	    // the remote side and must match what the server expects.
	    Object $result = ref.invoke(this, $method_getNext_0, new Object[] {new Integer($param_int_1)}, 6081030630498730043L);
	    return ((EntityValue[]) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (OMIllegalArgumentException e) {
	    throw e;
	} catch (OMIllegalStateException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of release()
    public void release()
	throws RemoteException
    {
	try {
	    // release sends a null argument array because it takes no parameters.
	    ref.invoke(this, $method_release_1, null, 8576058822482212403L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
}
