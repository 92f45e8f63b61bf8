/*
 * Client-side RMI stub for CmdCallbackRemote. Each of its three methods sends its call through the
 * inherited RemoteRef to the exported callback object and returns when the call completes. The
 * Method objects are resolved once by reflection in the static initializer and reused on every
 * call. Runtime and remote exceptions reach the caller unchanged. Any other checked exception is
 * wrapped in UnexpectedException, because the interface methods declare only RemoteException.
 */
package com.caldazo.agent.cmd.client;

import com.caldazo.agent.cmd.spi.CmdCallbackRemote;
import com.caldazo.agent.cmd.spi.CmdStatus;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class CmdCallbackProxy_Stub extends RemoteStub implements CmdCallbackRemote, Remote {
    
    private static final long serialVersionUID = 2L;
    
    // static member variables
    private static java.lang.reflect.Method notifyStatusMethod;
    private static java.lang.reflect.Method pingMethod;
    private static java.lang.reflect.Method traceMethod;
    static Class cmdCallbackRemoteClass;
    static Class cmdStatusClass;
    static Class stringClass;
    
    static {
        // Each Class field is filled on first use and then reused, so each class name is loaded at
        // most once. A missing method becomes NoSuchMethodError, which leaves the stub class
        // unusable.
        Class arg1 = null;
        Class arg3 = null;
        try {
            Class cl1 = cmdCallbackRemoteClass == null
            ? (cmdCallbackRemoteClass = loadClass("com.caldazo.agent.cmd.spi.CmdCallbackRemote"))
            : cmdCallbackRemoteClass;
            arg1 = cmdStatusClass == null
            ? (cmdStatusClass = loadClass("com.caldazo.agent.cmd.spi.CmdStatus"))
            : cmdStatusClass;
            notifyStatusMethod = cl1.getMethod("notifyStatus",
                    new Class[] {arg1});
            Class cl2 = cmdCallbackRemoteClass == null
            ? (cmdCallbackRemoteClass = loadClass("com.caldazo.agent.cmd.spi.CmdCallbackRemote"))
            : cmdCallbackRemoteClass;
            pingMethod = cl2.getMethod("ping");
            Class cl3 = cmdCallbackRemoteClass == null
            ? (cmdCallbackRemoteClass = loadClass("com.caldazo.agent.cmd.spi.CmdCallbackRemote"))
            : cmdCallbackRemoteClass;
            arg3 = stringClass == null
            ? (stringClass = loadClass("java.lang.String"))
            : stringClass;
            traceMethod = cl3.getMethod("trace",
                    new Class[] {arg3});
        }
        catch (NoSuchMethodException evt) {
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }
    
    // constructors
    public CmdCallbackProxy_Stub(RemoteRef ref) {
        super(ref);
    }
    
    // methods from remote interfaces
    // implementation of notifyStatus(CmdStatus)
    public void notifyStatus(CmdStatus $param_CmdStatus_1)
    throws RemoteException {
        try {
            // The long argument identifies the remote method to RemoteRef.invoke, so it must match
            // what the remote side expects for notifyStatus.
            ref.invoke(this, notifyStatusMethod, new Object[] {$param_CmdStatus_1}, -1803081187714539343L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of ping()
    public void ping()
    throws RemoteException {
        try {
            // ping takes no arguments, so null is passed as the argument array.
            ref.invoke(this, pingMethod, null, 5866401369815527589L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of trace(String)
    public void trace(String $param_String_1)
    throws RemoteException {
        try {
            ref.invoke(this, traceMethod, new Object[] {$param_String_1}, 7249423369931445654L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error that a static
     * initializer can raise without a throws clause.
     */
    static Class loadClass(String className) {
        try {
            return(Class.forName(className));
        }
        catch (ClassNotFoundException evt) {
            throw new NoClassDefFoundError(evt.getMessage());
        }
    }
}
