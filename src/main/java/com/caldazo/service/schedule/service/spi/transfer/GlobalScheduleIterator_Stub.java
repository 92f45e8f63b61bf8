/*
 * Client-side proxy for a remote EntityValueIterator: each call is forwarded through the RemoteRef
 * held by RemoteStub to the server object, and the reply or exception comes back to the caller.
 * The two reflective Method handles are resolved once, when the class initialises, and are passed
 * with every invocation, so getNext and release rely on that static setup having succeeded.
 */
package com.caldazo.service.schedule.service.spi.transfer;

import com.caldazo.service.OMException;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class GlobalScheduleIterator_Stub extends RemoteStub implements EntityValueIterator, Remote {
    private static final long serialVersionUID = 2;

    private static Method getNextMethod;

    private static Method releaseMethod;

    static Class entityValueIteratorClass;

    static {
        // Both lookups share entityValueIteratorClass, so the interface is loaded once and the
        // second conditional finds it already set. A missing method becomes NoSuchMethodError,
        // which makes class initialisation fail rather than each later call.
        try {
            getNextMethod = ( entityValueIteratorClass != null ? entityValueIteratorClass
                                                              : ( entityValueIteratorClass =
                                                                  loadClass( "com.caldazo.service.spi.transfer.EntityValueIterator" ) ) ).getMethod( "getNext",
                    new Class[]
                    {                       int.class     });
            releaseMethod = ( entityValueIteratorClass != null ? entityValueIteratorClass
                                                             : ( entityValueIteratorClass =
                                                                 loadClass( "com.caldazo.service.spi.transfer.EntityValueIterator" ) ) ).getMethod( "release",
                    new Class[]{ });
        } catch ( NoSuchMethodException e ) {
            throw new NoSuchMethodError( "stub class initialization failed" );
        }
    }

    public GlobalScheduleIterator_Stub( RemoteRef ref ) {
        super( ref );
    }

    static Class loadClass( String className ) {
        try {
            return Class.forName( className );
        } catch ( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

    public EntityValue[] getNext( int howMany ) throws OMException, RemoteException {
        // Declared exceptions pass through unchanged; any other checked exception from the call is
        // wrapped in UnexpectedException so the method signature holds.
        try {
            // The int is boxed into an Integer for the argument array; the long is the method hash
            // that RemoteRef uses to identify getNext on the server.
            Object result = ref.invoke( this, getNextMethod, new Object[]
                    {new Integer( howMany )}, 2025946456441801171L );

            return (EntityValue[]) result;
        } catch ( RuntimeException e ) {
            throw e;
        } catch ( RemoteException e ) {
            throw e;
        } catch ( OMException e ) {
            throw e;
        } catch ( Exception e ) {
            throw new UnexpectedException( "undeclared checked exception", e );
        }
    }

    public void release() throws RemoteException {
        try {
            ref.invoke( this, releaseMethod, null, 8576058822482212403L );
        } catch ( RuntimeException e ) {
            throw e;
        } catch ( RemoteException e ) {
            throw e;
        } catch ( Exception e ) {
            throw new UnexpectedException( "undeclared checked exception", e );
        }
    }

}
