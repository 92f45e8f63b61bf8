/*
 * Client-side proxy for a remote command agent. Each interface method packs its arguments into an
 * Object array and forwards them, with a reflected Method and a per-method long hash, through the
 * RemoteRef held by RemoteStub. The static initializer resolves all eight Method objects once,
 * using lazily cached Class fields, before any call can be made. Results come back as Objects and
 * are cast or unboxed to the declared return type. Every method rethrows runtime, remote and
 * declared checked exceptions unchanged, and wraps any other checked exception in
 * UnexpectedException.
 */
package com.caldazo.agent.cmd.service;

public final class CmdServiceImpl_Stub extends java.rmi.server.RemoteStub implements com.caldazo.agent.cmd.spi.CmdServiceRemote, com.caldazo.agent.spi.AgentManagementRemote, java.rmi.Remote {
    /**
     * Fixed stream version for this stub. RemoteStub instances are serializable and travel to
     * clients, so both sides must agree on this value.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Method handles passed to ref.invoke. Each one's parameter types must match the interface
     * declaration exactly, or class initialization fails.
     */
    private static java.lang.reflect.Method $method_cancel_0;
    private static java.lang.reflect.Method $method_containsSharedData_1;
    private static java.lang.reflect.Method $method_getSharedData_2;
    private static java.lang.reflect.Method $method_ping_3;
    private static java.lang.reflect.Method $method_post_4;
    private static java.lang.reflect.Method $method_removeSharedData_5;
    private static java.lang.reflect.Method $method_setSharedData_6;
    private static java.lang.reflect.Method $method_stop_7;
    
    /**
     * Class objects cached on first use by the ternaries in the static block. A null field means
     * not yet loaded, and class$ then fills it.
     */
    static java.lang.Class class$com$caldazo$agent$cmd$spi$CmdServiceRemote;
    static java.lang.Class class$java$lang$String;
    static java.lang.Class class$java$lang$Object;
    static java.lang.Class class$com$caldazo$agent$cmd$spi$CmdCallbackRemote;
    static java.lang.Class class$com$caldazo$agent$spi$AgentManagementRemote;
    
    static {
        try {
            // Each lookup names the interface that declares the method. cancel takes a primitive
            // long, so Long.TYPE is used rather than the Long class.
            $method_cancel_0 = (class$com$caldazo$agent$cmd$spi$CmdServiceRemote != null ? class$com$caldazo$agent$cmd$spi$CmdServiceRemote : (class$com$caldazo$agent$cmd$spi$CmdServiceRemote = class$("com.caldazo.agent.cmd.spi.CmdServiceRemote"))).getMethod("cancel", new java.lang.Class[] {Long.TYPE});
            $method_containsSharedData_1 = (class$com$caldazo$agent$cmd$spi$CmdServiceRemote != null ? class$com$caldazo$agent$cmd$spi$CmdServiceRemote : (class$com$caldazo$agent$cmd$spi$CmdServiceRemote = class$("com.caldazo.agent.cmd.spi.CmdServiceRemote"))).getMethod("containsSharedData", new java.lang.Class[] {(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")))});
            $method_getSharedData_2 = (class$com$caldazo$agent$cmd$spi$CmdServiceRemote != null ? class$com$caldazo$agent$cmd$spi$CmdServiceRemote : (class$com$caldazo$agent$cmd$spi$CmdServiceRemote = class$("com.caldazo.agent.cmd.spi.CmdServiceRemote"))).getMethod("getSharedData", new java.lang.Class[] {(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")))});
            $method_ping_3 = (class$com$caldazo$agent$cmd$spi$CmdServiceRemote != null ? class$com$caldazo$agent$cmd$spi$CmdServiceRemote : (class$com$caldazo$agent$cmd$spi$CmdServiceRemote = class$("com.caldazo.agent.cmd.spi.CmdServiceRemote"))).getMethod("ping", new java.lang.Class[] {});
            $method_post_4 = (class$com$caldazo$agent$cmd$spi$CmdServiceRemote != null ? class$com$caldazo$agent$cmd$spi$CmdServiceRemote : (class$com$caldazo$agent$cmd$spi$CmdServiceRemote = class$("com.caldazo.agent.cmd.spi.CmdServiceRemote"))).getMethod("post", new java.lang.Class[] {(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), (class$java$lang$Object != null ? class$java$lang$Object : (class$java$lang$Object = class$("java.lang.Object"))), (class$com$caldazo$agent$cmd$spi$CmdCallbackRemote != null ? class$com$caldazo$agent$cmd$spi$CmdCallbackRemote : (class$com$caldazo$agent$cmd$spi$CmdCallbackRemote = class$("com.caldazo.agent.cmd.spi.CmdCallbackRemote")))});
            $method_removeSharedData_5 = (class$com$caldazo$agent$cmd$spi$CmdServiceRemote != null ? class$com$caldazo$agent$cmd$spi$CmdServiceRemote : (class$com$caldazo$agent$cmd$spi$CmdServiceRemote = class$("com.caldazo.agent.cmd.spi.CmdServiceRemote"))).getMethod("removeSharedData", new java.lang.Class[] {(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")))});
            $method_setSharedData_6 = (class$com$caldazo$agent$cmd$spi$CmdServiceRemote != null ? class$com$caldazo$agent$cmd$spi$CmdServiceRemote : (class$com$caldazo$agent$cmd$spi$CmdServiceRemote = class$("com.caldazo.agent.cmd.spi.CmdServiceRemote"))).getMethod("setSharedData", new java.lang.Class[] {(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), (class$java$lang$Object != null ? class$java$lang$Object : (class$java$lang$Object = class$("java.lang.Object")))});
            // stop is declared on AgentManagementRemote, not CmdServiceRemote, so it is resolved
            // against that interface.
            $method_stop_7 = (class$com$caldazo$agent$spi$AgentManagementRemote != null ? class$com$caldazo$agent$spi$AgentManagementRemote : (class$com$caldazo$agent$spi$AgentManagementRemote = class$("com.caldazo.agent.spi.AgentManagementRemote"))).getMethod("stop", new java.lang.Class[] {});
        } catch (java.lang.NoSuchMethodException e) {
            throw new java.lang.NoSuchMethodError("stub class initialization failed");
        }
    }
    
    // constructors
    public CmdServiceImpl_Stub(java.rmi.server.RemoteRef ref) {
        // RemoteStub stores the reference as its protected ref field, which every method below
        // invokes through.
        super(ref);
    }
    
    // methods from remote interfaces
    
    // implementation of cancel(long)
    public void cancel(long $param_long_1) throws com.caldazo.agent.cmd.exception.CmdNotFoundException, java.rmi.RemoteException {
        try {
            // The primitive argument is boxed because invoke takes Object[]. The long after it is
            // the method hash the remote side uses to select the operation, so it must stay paired
            // with this Method.
            ref.invoke(this, $method_cancel_0, new java.lang.Object[] {new java.lang.Long($param_long_1)}, -8188682852076359616L);
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.caldazo.agent.cmd.exception.CmdNotFoundException e) {
            throw e;
        } catch (java.lang.Exception e) {
            // Any other checked exception cannot be thrown from this signature, so it is wrapped
            // in UnexpectedException, a RemoteException subclass that keeps the cause.
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Loads a class by name for the cached Class fields. A ClassNotFoundException becomes
     * NoClassDefFoundError with the same message, so it escapes the static block's
     * NoSuchMethodException handler.
     */
    static java.lang.Class class$(java.lang.String s) {
        try {
            return java.lang.Class.forName(s);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }
    
    // implementation of containsSharedData(String, String)
    public boolean containsSharedData(java.lang.String $param_String_1, java.lang.String $param_String_2) throws java.rmi.RemoteException {
        try {
            java.lang.Object $result = ref.invoke(this, $method_containsSharedData_1, new java.lang.Object[] {$param_String_1, $param_String_2}, -3962520645922665618L);
            // The remote boolean arrives boxed as a Boolean and is unboxed here.
            return ((java.lang.Boolean)$result).booleanValue();
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getSharedData(String, String)
    public java.lang.Object getSharedData(java.lang.String $param_String_1, java.lang.String $param_String_2) throws com.caldazo.agent.cmd.exception.CmdNotFoundException, java.rmi.RemoteException {
        try {
            // Same two-string call shape as containsSharedData, but the value is returned without
            // unboxing, and CmdNotFoundException is also passed through.
            java.lang.Object $result = ref.invoke(this, $method_getSharedData_2, new java.lang.Object[] {$param_String_1, $param_String_2}, -7650413029429327575L);
            // The result is returned as received; the cast to Object has no effect.
            return ((java.lang.Object)$result);
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.caldazo.agent.cmd.exception.CmdNotFoundException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of ping()
    public void ping() throws java.rmi.RemoteException {
        try {
            // There are no parameters, so null is passed instead of an empty argument array.
            ref.invoke(this, $method_ping_3, null, 5866401369815527589L);
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of post(String, Object, CmdCallbackRemote)
    public long post(java.lang.String $param_String_1, java.lang.Object $param_Object_2, com.caldazo.agent.cmd.spi.CmdCallbackRemote $param_CmdCallbackRemote_3) throws com.caldazo.agent.cmd.exception.CmdCreateException, com.caldazo.agent.cmd.exception.CmdInitException, java.rmi.RemoteException {
        try {
            // The callback is sent as the third argument. The returned command id comes back as a
            // Long and is unboxed.
            java.lang.Object $result = ref.invoke(this, $method_post_4, new java.lang.Object[] {$param_String_1, $param_Object_2, $param_CmdCallbackRemote_3}, -2628945988312641087L);
            return ((java.lang.Long)$result).longValue();
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.caldazo.agent.cmd.exception.CmdCreateException e) {
            throw e;
        } catch (com.caldazo.agent.cmd.exception.CmdInitException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of removeSharedData(String, String)
    public void removeSharedData(java.lang.String $param_String_1, java.lang.String $param_String_2) throws com.caldazo.agent.cmd.exception.CmdNotFoundException, java.rmi.RemoteException {
        try {
            ref.invoke(this, $method_removeSharedData_5, new java.lang.Object[] {$param_String_1, $param_String_2}, 4811184179766413445L);
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.caldazo.agent.cmd.exception.CmdNotFoundException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of setSharedData(String, String, Object)
    public void setSharedData(java.lang.String $param_String_1, java.lang.String $param_String_2, java.lang.Object $param_Object_3) throws com.caldazo.agent.cmd.exception.CmdNotFoundException, java.rmi.RemoteException {
        try {
            // The data object is marshalled as an argument, so it must be serializable or remote
            // for the call to succeed.
            ref.invoke(this, $method_setSharedData_6, new java.lang.Object[] {$param_String_1, $param_String_2, $param_Object_3}, -4051998587803358864L);
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.caldazo.agent.cmd.exception.CmdNotFoundException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of stop()
    public void stop() throws java.rmi.RemoteException {
        try {
            // Resolved through AgentManagementRemote in the static block; like ping, it sends no
            // arguments.
            ref.invoke(this, $method_stop_7, null, -2856118408655404442L);
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
}
