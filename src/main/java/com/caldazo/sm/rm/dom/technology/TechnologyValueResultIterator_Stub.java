/*
 * Client-side RMI proxy for a remote EntityValueIterator. Each method forwards its call through
 * RemoteRef.invoke, passing a reflected Method and a fixed method hash. Declared exceptions and
 * runtime exceptions are rethrown unchanged, and any other checked exception is wrapped in
 * UnexpectedException.
 */
package com.caldazo.sm.rm.dom.technology;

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

public final class TechnologyValueResultIterator_Stub
    extends RemoteStub
    implements EntityValueIterator, Remote {
    private static final long serialVersionUID = 2L;

    /**
     * Resolved once in the static initialiser and shared by all stub instances.
     */
    private static Method $method_getNext_0;

    private static Method $method_release_1;

    static java.lang.Class entityValueIteratorClass;

    static {
        // The interface class is loaded on first use and cached in entityValueIteratorClass, so
        // the second lookup reuses it. getNext is found by its single int parameter.
        try {
            $method_getNext_0 = (
                entityValueIteratorClass != null ? entityValueIteratorClass :
                    (entityValueIteratorClass = loadClass(
                        "com.caldazo.om.common.EntityValueIterator")))
                .getMethod("getNext", new java.lang.Class[] {Integer.TYPE});

            $method_release_1 = (
                entityValueIteratorClass != null ? entityValueIteratorClass :
                    (entityValueIteratorClass = loadClass(
                        "com.caldazo.om.common.EntityValueIterator")))
                .getMethod("release", new java.lang.Class[] {});

        } catch (java.lang.NoSuchMethodException e) {
            // A missing method fails class initialisation, so no stub can be built.
            throw new java.lang.NoSuchMethodError(
                "stub class initialization failed");
        }
    }

    static java.lang.Class loadClass(java.lang.String name) {
        try {
            return java.lang.Class.forName(name);
        } catch (java.lang.ClassNotFoundException e) {
            // Turns a missing interface class into a NoClassDefFoundError during static
            // initialisation.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    public TechnologyValueResultIterator_Stub(RemoteRef ref) {
        super(ref);
    }

    public EntityValue[] getNext(int $param_int_1)
        throws OMIllegalArgumentException, OMIllegalStateException, 
    RemoteException {
        try {
	    // The int argument is boxed to an Integer for the argument array. The long is the method
	    // hash that RemoteRef.invoke takes to name the remote method.
	    Object $result = ref.invoke(this, $method_getNext_0, new Object[] {
                new Integer($param_int_1)
            }, 6081030630498730043L);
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

    public void release()
        throws RemoteException {
        try {
            // null stands for an empty argument list, since release takes no parameters.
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
