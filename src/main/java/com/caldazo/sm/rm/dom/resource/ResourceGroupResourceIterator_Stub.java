/*
 * Client-side RMI proxy for EntityValueIterator. Each call is forwarded through the RemoteRef
 * given to the constructor, together with the interface Method that was looked up once in the
 * static initializer. Results are cast back to the declared return type. Runtime, remote and
 * declared OM exceptions pass through unchanged, while any other checked exception is wrapped in
 * UnexpectedException.
 */
package com.caldazo.sm.rm.dom.resource;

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

public final class ResourceGroupResourceIterator_Stub extends RemoteStub implements EntityValueIterator, Remote {
	private static final long serialVersionUID = 2;
	private static Method $method_getNext_0;
	private static Method $method_release_1;
	static Class class$com$caldazo$om$common$EntityValueIterator;

	static {
		// Both interface methods are resolved once, when the class loads; if either is missing,
		// class initialization fails with NoSuchMethodError.
		try {
			$method_getNext_0 = (class$com$caldazo$om$common$EntityValueIterator != null ? class$com$caldazo$om$common$EntityValueIterator
					: (class$com$caldazo$om$common$EntityValueIterator = class$("com.caldazo.om.common.EntityValueIterator")))
					.getMethod("getNext", new Class[] { Integer.TYPE });
			$method_release_1 = (class$com$caldazo$om$common$EntityValueIterator != null ? class$com$caldazo$om$common$EntityValueIterator
					: (class$com$caldazo$om$common$EntityValueIterator = class$("com.caldazo.om.common.EntityValueIterator")))
					.getMethod("release", new Class[0]);
		} catch (NoSuchMethodException e) {
			throw new NoSuchMethodError("stub class initialization failed");
		}
	}

	public ResourceGroupResourceIterator_Stub(RemoteRef ref) {
		super(ref);
	}

	/**
	 * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError. The static
	 * field above caches the result, so the lookup happens only once.
	 */
	static Class class$(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	public EntityValue[] getNext(int i) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
		try {
			// The int argument is boxed into the argument array, and the long is the method hash
			// the RMI runtime uses to identify the remote operation.
			Object obj = ref.invoke(this, $method_getNext_0, new Object[] { new Integer(i) }, 6081030630498730043L);
			return (EntityValue[]) obj;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		} catch (RemoteException remoteexception) {
			throw remoteexception;
		} catch (OMIllegalArgumentException omillegalargumentexception) {
			throw omillegalargumentexception;
		} catch (OMIllegalStateException omillegalstateexception) {
			throw omillegalstateexception;
		} catch (Exception exception) {
			throw new UnexpectedException("undeclared checked exception", exception);
		}
	}

	public void release() throws RemoteException {
		try {
			// release takes no arguments, so the argument array passed is null.
			ref.invoke(this, $method_release_1, null, 8576058822482212403L);
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		} catch (RemoteException remoteexception) {
			throw remoteexception;
		} catch (Exception exception) {
			throw new UnexpectedException("undeclared checked exception", exception);
		}
	}
}
