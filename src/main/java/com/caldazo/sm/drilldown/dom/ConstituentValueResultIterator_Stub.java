/*
 * Remote proxy implementing EntityValueIterator over RMI. A static initializer looks up the
 * getNext and release Method objects reflectively once. Each call forwards them with its arguments
 * to RemoteRef.invoke. Declared exceptions are rethrown as they are, and other checked ones are
 * wrapped.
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

public final class ConstituentValueResultIterator_Stub extends RemoteStub
		implements EntityValueIterator, Remote {
	private static final long serialVersionUID = 2L;

	private static Method $method_getNext_0;

	private static Method $method_release_1;

	static Class entityValueIteratorClass;

	static {
		// Failing to find either method throws NoSuchMethodError, which stops this class from
		// initializing.
		try {
			// The interface class is cached in entityValueIteratorClass, so the second lookup does
			// not reload it.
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
	 * The RemoteRef passed here carries every later invocation.
	 */
	public ConstituentValueResultIterator_Stub(RemoteRef ref) {
		super(ref);
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class becomes NoClassDefFoundError with the original message only.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public EntityValue[] getNext(int $param_int_1)
			throws OMIllegalArgumentException, OMIllegalStateException,
			java.rmi.RemoteException {
		try {
			// invoke expects objects, so the count is boxed to Integer. The long value is the
			// method hash RMI matches on the server side.
			return ((EntityValue[]) ref.invoke(this, $method_getNext_0,
					new java.lang.Object[] { new Integer($param_int_1) },
					6081030630498730043L));
		} catch (java.lang.RuntimeException e) {
			// The catch order keeps runtime, remote and declared OM exceptions from reaching the
			// final Exception handler that wraps them.
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.om.exceptions.OMIllegalArgumentException e) {
			throw e;
		} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
			throw e;
		} catch (java.lang.Exception e) {
			// Checked exceptions that getNext does not declare arrive wrapped in
			// UnexpectedException.
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", e);
		}
	}

	public void release() throws java.rmi.RemoteException {
		try {
			// A null argument array is passed because release has no parameters.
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
