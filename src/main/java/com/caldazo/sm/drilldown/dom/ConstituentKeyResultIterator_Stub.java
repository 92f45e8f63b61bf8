/*
 * Client-side RMI proxy for EntityValueIterator. It resolves the Method objects for getNext and
 * release once, when the class is loaded. It then sends each call through its RemoteRef and lets
 * the declared exceptions pass through unchanged.
 */
package com.caldazo.sm.drilldown.dom;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class ConstituentKeyResultIterator_Stub extends RemoteStub
		implements EntityValueIterator, Remote {
	private static final long serialVersionUID = 2L;

	private static Method $method_getNext_0;

	private static Method $method_release_1;

	static Class entityValueIteratorClass;

	static {
		// If either method is missing from EntityValueIterator, NoSuchMethodError is thrown and
		// the class cannot be loaded.
		try {
			// entityValueIteratorClass is loaded on first use, and the second lookup reuses it.
			$method_getNext_0 = (entityValueIteratorClass != null ? entityValueIteratorClass
					: (entityValueIteratorClass = loadClass("com.caldazo.om.common.EntityValueIterator")))
					.getMethod("getNext", new Class[] { Integer.TYPE });
			$method_release_1 = (entityValueIteratorClass != null ? entityValueIteratorClass
					: (entityValueIteratorClass = loadClass("com.caldazo.om.common.EntityValueIterator")))
					.getMethod("release", new Class[0]);
		} catch (java.lang.NoSuchMethodException e) {
			throw new java.lang.NoSuchMethodError(
					"stub class initialization failed");
		}
	}

	/**
	 * Every call goes through the remote reference held by RemoteStub.
	 */
	public ConstituentKeyResultIterator_Stub(RemoteRef ref) {
		super(ref);
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public EntityValue[] getNext(int $param_int_1)
			throws OMIllegalArgumentException, OMIllegalStateException,
			java.rmi.RemoteException {
		try {
			// The int is boxed because invoke takes an Object array. The long argument is the
			// method hash that RMI uses to identify the remote method.
			return ((EntityValue[]) ref.invoke(this, $method_getNext_0,
					new java.lang.Object[] { new Integer($param_int_1) },
					6081030630498730043L));
		} catch (java.lang.RuntimeException e) {
			// RuntimeException is caught first so unchecked errors pass through unwrapped.
			// Declared exceptions must also come before the final Exception catch, or they would
			// be wrapped.
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.om.exceptions.OMIllegalArgumentException e) {
			throw e;
		} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
			throw e;
		} catch (java.lang.Exception e) {
			// Any other checked exception becomes UnexpectedException, keeping the original as its
			// cause.
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", e);
		}
	}

	public void release() throws java.rmi.RemoteException {
		try {
			// release takes no parameters, so the argument array is null.
			ref.invoke(this, $method_release_1, null,
					8576058822482212403L);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", e);
		}
	}
}
