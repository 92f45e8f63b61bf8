/*
 * Client-side RMI stub for VetoableDeleteListener. The vetoableDelete Method is resolved by
 * reflection once, when the class loads, and each call forwards the event through the RemoteRef
 * held by RemoteStub. Runtime and remote exceptions reach the caller unchanged, while any other
 * checked exception is wrapped in UnexpectedException.
 */
package com.caldazo.sm.rm.dom.veto;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class VetoableDeleteProxy_Stub extends RemoteStub
    implements VetoableDeleteListener, Remote {
    
    private static final long serialVersionUID = 2;
    
    private static java.lang.reflect.Method $method_vetoableDelete_0;
    static java.lang.Class listenerClass;
    static java.lang.Class eventClass;
    
    static {
        try {
            // Loaded classes are cached in the static fields, so loadClass runs only while a field
            // is still null. A missing method aborts class initialization.
            $method_vetoableDelete_0 = (listenerClass != null ? listenerClass : (listenerClass = loadClass("com.caldazo.sm.rm.dom.veto.VetoableDeleteListener"))).getMethod("vetoableDelete", new java.lang.Class[]{(eventClass != null ? eventClass : (eventClass = loadClass("com.caldazo.sm.rm.dom.veto.VetoableDeleteEvent")))});
        } catch (java.lang.NoSuchMethodException e) {
            throw new java.lang.NoSuchMethodError(
                "stub class initialization failed");
        }
    }
    
    /** Constructs a VetoableDeleteProxy_Stub 
     * @param ref ref*/
    public VetoableDeleteProxy_Stub(java.rmi.server.RemoteRef ref) {
        super(ref);
    }
    
    private static java.lang.Class loadClass(String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            // Turning the checked exception into an Error lets it escape the static initializer.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Remote method stub for vetoableDelete.
     * 
     * @param event an instance of VetoableDeleteEvent.
     */
    @Override
    public void vetoableDelete(VetoableDeleteEvent event) throws com.caldazo.sm.rm.dom.veto.VetoDeleteException, java.rmi.RemoteException {
        try {
            // The long constant identifies the remote method to the receiving side.
            ref.invoke(this, $method_vetoableDelete_0,
                new java.lang.Object[]{event}, 7853932206403502788L);
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            // VetoDeleteException extends RemoteException, so a veto is rethrown here unchanged
            // rather than wrapped.
            throw e;
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException(
                "undeclared checked exception", e);
        }
    }
    
}
