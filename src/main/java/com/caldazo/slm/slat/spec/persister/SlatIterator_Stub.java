/*
 * Client-side RMI proxy for EntityValueIterator: each call is forwarded through the RemoteRef held
 * by RemoteStub to the remote object. The static initializer looks up the two interface Method
 * objects once, and both methods pass their cached Method to ref.invoke. Exceptions the interface
 * declares, RemoteException and runtime exceptions pass through unchanged. Any other checked
 * exception is wrapped in UnexpectedException.
 */
package com.caldazo.slm.slat.spec.persister;

import com.caldazo.service.spi.transfer.EntityValueIterator;

import java.rmi.Remote;
import java.rmi.server.RemoteStub;

public final class SlatIterator_Stub
    extends RemoteStub
    implements EntityValueIterator, Remote
{
    private static final long serialVersionUID = 2;
    
    private static java.lang.reflect.Method $method_getNext_0;
    private static java.lang.reflect.Method $method_release_1;
    
    static Class class$com$caldazo$service$spi$transfer$EntityValueIterator;
    
    static {
	try {
	    // The ternary loads the interface Class by name only while the static field is still null,
	    // so the lookup on the next line reuses the stored Class.
	    $method_getNext_0 = ((class$com$caldazo$service$spi$transfer$EntityValueIterator != null) ? class$com$caldazo$service$spi$transfer$EntityValueIterator : (class$com$caldazo$service$spi$transfer$EntityValueIterator = class$("com.caldazo.service.spi.transfer.EntityValueIterator"))).getMethod("getNext", new java.lang.Class[] {int.class});
	    $method_release_1 = ((class$com$caldazo$service$spi$transfer$EntityValueIterator != null) ? class$com$caldazo$service$spi$transfer$EntityValueIterator : (class$com$caldazo$service$spi$transfer$EntityValueIterator = class$("com.caldazo.service.spi.transfer.EntityValueIterator"))).getMethod("release", new java.lang.Class[] {});
	} catch (java.lang.NoSuchMethodException e) {
	    // If a method is absent from the interface, class initialization fails with an Error
	    // instead of leaving a Method field null.
	    throw new java.lang.NoSuchMethodError(
		"stub class initialization failed");
	}
    }
    
    // constructors
    public SlatIterator_Stub(java.rmi.server.RemoteRef ref) {
	super(ref);
    }
    
    // methods from remote interfaces
    
    // implementation of getNext(int)
    public com.caldazo.service.spi.transfer.EntityValue[] getNext(int $param_int_1)
	throws com.caldazo.service.OMException, java.rmi.RemoteException
    {
	try {
	    // The int argument is boxed because invoke takes an Object array, and the long is passed
	    // as the method hash that RemoteRef.invoke takes to identify the operation.
	    Object $result = ref.invoke(this, $method_getNext_0, new java.lang.Object[] {new java.lang.Integer($param_int_1)}, 2025946456441801171L);
	    return ((com.caldazo.service.spi.transfer.EntityValue[]) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.caldazo.service.OMException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }
    
    // implementation of release()
    public void release()
	throws java.rmi.RemoteException
    {
	try {
	    // release has no parameters, so null is passed in place of the argument array.
	    ref.invoke(this, $method_release_1, null, 8576058822482212403L);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }
    
    /**
     * Resolves a class by name for the static initializer.
     */
    static Class class$(String name) {
        try {
            return java.lang.Class.forName(name);
        } catch (java.lang.ClassNotFoundException e) {
            // Turning ClassNotFoundException into an Error lets the static initializer call this
            // without handling a checked exception.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
