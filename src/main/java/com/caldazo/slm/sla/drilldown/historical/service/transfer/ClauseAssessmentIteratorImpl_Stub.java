/*
 * Client-side RMI stub for ClauseAssessmentIterator: each method forwards its call through the
 * RemoteRef to the exported iterator and passes back the reply or the exception. The static
 * initializer looks up the two interface Methods once, loading the interface through loadClass,
 * and class initialization fails if either method is missing.
 */
package com.caldazo.slm.sla.drilldown.historical.service.transfer;

import com.caldazo.service.OMException;
import com.caldazo.slm.sla.drilldown.historical.service.spi.transfer.ClauseAssessmentIterator;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class ClauseAssessmentIteratorImpl_Stub extends RemoteStub implements ClauseAssessmentIterator, Remote {

    private static final long serialVersionUID = 2;

    private static java.lang.reflect.Method $method_getNext_0;
    private static java.lang.reflect.Method $method_release_1;
    static Class iteratorClass;
    static {
        try {
            $method_getNext_0 =
                (iteratorClass != null ? iteratorClass : (iteratorClass = loadClass("com.caldazo.slm.sla.drilldown.historical.service.spi.transfer.ClauseAssessmentIterator")))
                    .getMethod("getNext", new Class[] { Integer.TYPE });
            $method_release_1 =
                (iteratorClass != null ? iteratorClass : (iteratorClass = loadClass("com.caldazo.slm.sla.drilldown.historical.service.spi.transfer.ClauseAssessmentIterator")))
                    .getMethod("release", new Class[] {});
        }
        catch (NoSuchMethodException e) {
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    // constructors
    public ClauseAssessmentIteratorImpl_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError, which is an Error, so it can
     * escape the static initializer, since that initializer catches only NoSuchMethodException.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // methods from remote interfaces

    // implementation of getNext(int)
    public com.caldazo.slm.sla.drilldown.historical.service.transfer.ClauseAssessmentValue[] getNext(int $param_int_1) throws OMException, RemoteException {
        try {
            // The int is boxed because invoke takes an Object array; the long literal identifies
            // this operation to the remote reference.
            Object $result = ref.invoke(this, $method_getNext_0, new Object[] { new Integer($param_int_1) }, 6971469423751032864L);
            return ((com.caldazo.slm.sla.drilldown.historical.service.transfer.ClauseAssessmentValue[]) $result);
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (OMException e) {
            throw e;
        }
        catch (Exception e) {
            // Runtime exceptions, RemoteException and OMException pass through unchanged; getNext
            // does not declare any other checked exception, so such an exception is wrapped in
            // UnexpectedException.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of release()
    public void release() throws RemoteException {
        try {
            // release takes no arguments, so null is passed in place of the argument array.
            ref.invoke(this, $method_release_1, null, 8576058822482212403L);
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            // release does not declare OMException, so any checked exception other than
            // RemoteException is wrapped here.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

}
