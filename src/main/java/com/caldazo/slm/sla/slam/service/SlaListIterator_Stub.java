/*
 * Client-side proxy for the SLA list iterator that forwards each EntityValueIterator call through
 * the RemoteRef inherited from RemoteStub. The static initializer looks up the two Method objects
 * once, and both calls reuse them. getNext boxes the count, invokes remotely and casts the reply
 * to an EntityValue array, while release invokes with no arguments. Exceptions the interface
 * declares are rethrown unchanged, and any other checked exception is wrapped in
 * UnexpectedException, so callers see only declared types or runtime errors.
 */
package com.caldazo.slm.sla.slam.service;

import com.caldazo.service.OMException;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class SlaListIterator_Stub extends RemoteStub implements EntityValueIterator, Remote {

	private static final long serialVersionUID = 2L;
        /**
         * Set in the static initializer; if the interface has no getNext(int), class
         * initialization fails with NoSuchMethodError.
         */
        private static Method getNextMethod;
        private static Method releaseMethod;

	public SlaListIterator_Stub(RemoteRef ref) {

		super(ref);

	}

	/**
	 * fetches the next set of SLA's
	 *
	 * @param i
	 *            number of SLA's to fetch. fetches all the remaining ones if i >= remaining.
	 *
	 * @return an array of elements for the agent to send to the caller.
	 */
	public EntityValue[] getNext(int i) throws OMException, RemoteException {

		try {

			// The int is boxed because invoke takes an Object array, and the reply is cast without
			// a check, so a reply that is not an EntityValue array raises ClassCastException here.
			Object result = ref.invoke(this, getNextMethod, new Object[] { new Integer(i) }, 2025946456441801171L);

			return (EntityValue[]) result;

		}
		catch (RuntimeException e) {

			throw e;

		}
		catch (java.rmi.RemoteException e) {

			throw e;

		}
		catch (com.caldazo.service.OMException e) {

			throw e;

		}
		catch (Exception e) {

			// Reached only for checked exceptions that getNext does not declare; wrapping them
			// keeps the method's throws clause intact.
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);

		}
	}

	/**
	 * Releases any resources held by the agent.
	 */
	public void release() throws RemoteException {

		try {

			// release takes no parameters, so null is passed instead of an argument array.
			ref.invoke(this, releaseMethod, null,
			    8576058822482212403L);

			return;

		}
		catch (RuntimeException e) {

			throw e;

		}
		catch (java.rmi.RemoteException e) {

			throw e;

		}
		catch (Exception e) {

			throw new java.rmi.UnexpectedException("undeclared checked exception", e);

		}
	}

    /**
     * Caches the interface class, so the second lookup in the static block reuses the class the
     * first one loaded.
     */
    static Class entityValueIteratorClass;

	static {

		try {
                    getNextMethod = (entityValueIteratorClass != null ? entityValueIteratorClass : (entityValueIteratorClass = loadClass("com.caldazo.service.spi.transfer.EntityValueIterator"))).getMethod("getNext", int.class);
                    releaseMethod = (entityValueIteratorClass != null ? entityValueIteratorClass : (entityValueIteratorClass = loadClass("com.caldazo.service.spi.transfer.EntityValueIterator"))).getMethod("release");
		}
		catch (java.lang.NoSuchMethodException e) {
                    throw new java.lang.NoSuchMethodError("stub class initialization failed");
		}
        }

    /**
     * @param s
     *            fully qualified class name
     * @return the loaded class
     */
    static Class loadClass(String s) {

        try {
                    return Class.forName(s);
                }
                catch (java.lang.ClassNotFoundException e) {
                    // This Error leaves the static initializer unchanged, so the stub class cannot
                    // be initialized.
                    throw new java.lang.NoClassDefFoundError(e.getMessage());
                }
    }
}
