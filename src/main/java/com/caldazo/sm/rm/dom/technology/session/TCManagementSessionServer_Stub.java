/*
 * Client-side proxy for a remote technology-management session: each public method forwards its
 * call through the java.rmi RemoteRef held by the instance and returns the server's result or
 * rethrows its exception. A static initializer resolves, once per class load, a reflective Method
 * for each of the 23 operations from the remote interface named in each lookup. Every call then
 * passes that Method, its arguments boxed in an Object array and a per-method long hash to
 * ref.invoke. Exceptions are filtered so callers only ever see runtime exceptions, RemoteException
 * and the checked exceptions each method declares; any other exception arrives wrapped in
 * UnexpectedException.
 */
package com.caldazo.sm.rm.dom.technology.session;

/**
 * Extending RemoteStub makes instances Serializable, so the proxy itself can be shipped to another
 * JVM. It also inherits equals, hashCode and toString from RemoteObject, which work from the
 * remote reference, so two proxies for the same remote object compare equal. The class is final,
 * so the forwarding methods below cannot be overridden.
 */
public final class TCManagementSessionServer_Stub extends java.rmi.server.RemoteStub implements TCManagementSessionRemote, java.rmi.Remote
{
   /**
    * A serialized proxy only deserializes when the reading side's class carries the same value, so
    * both ends must keep this number in step.
    */
   private static final long serialVersionUID = 2;
   
   /**
    * Reflective handles passed to ref.invoke so the server side can tell which operation is meant;
    * the static block assigns each one exactly once and nothing reassigns them afterwards.
    */
   private static java.lang.reflect.Method $method_addVetoableDeleteListener_0;
   private static java.lang.reflect.Method $method_createEntityByValue_1;
   private static java.lang.reflect.Method $method_createEntityValue_2;
   private static java.lang.reflect.Method $method_getEntityDescriptor_3;
   private static java.lang.reflect.Method $method_getEntityType_4;
   private static java.lang.reflect.Method $method_getEntityValueByKey_5;
   private static java.lang.reflect.Method $method_getProvisioningAgents_6;
   private static java.lang.reflect.Method $method_getQueryTypes_7;
   private static java.lang.reflect.Method $method_getServerDN_8;
   private static java.lang.reflect.Method $method_getSessionType_9;
   private static java.lang.reflect.Method $method_getTagListByRTKey_10;
   private static java.lang.reflect.Method $method_isIdentical_11;
   private static java.lang.reflect.Method $method_makeEntityValue_12;
   private static java.lang.reflect.Method $method_makeProxy_13;
   private static java.lang.reflect.Method $method_makeQueryValue_14;
   private static java.lang.reflect.Method $method_ping_15;
   private static java.lang.reflect.Method $method_provision_16;
   private static java.lang.reflect.Method $method_queryEntityKeys_17;
   private static java.lang.reflect.Method $method_queryEntityValues_18;
   private static java.lang.reflect.Method $method_release_19;
   private static java.lang.reflect.Method $method_removeEntityByKey_20;
   private static java.lang.reflect.Method $method_removeVetoableDeleteListener_21;
   private static java.lang.reflect.Method $method_setEntityByValue_22;
   /**
    * Class caches, null until first needed; the static block fills each through class$ and reuses
    * the cached value in later statements, so ManagementSessionRemote resolved for
    * createEntityByValue is not looked up again for getEntityDescriptor.
    */
   static java.lang.Class class$com$caldazo$sm$rm$dom$technology$session$TCManagementSessionRemote;
   static java.lang.Class class$com$caldazo$sm$rm$dom$veto$VetoableDeleteListener;
   static java.lang.Class class$com$caldazo$om$sessions$ManagementSessionRemote;
   static java.lang.Class class$com$caldazo$om$common$EntityValue;
   static java.lang.Class class$com$caldazo$sm$rm$om$sessions$CustomManagementSessionRemote;
   static java.lang.Class class$com$caldazo$om$sessions$SessionRemote;
   static java.lang.Class class$com$caldazo$om$common$EntityKey;
   static java.lang.Class class$java$lang$String;
   /**
    * Holds the Class for String[], resolved from the JVM's array descriptor form because a plain
    * class name cannot name an array type.
    */
   static java.lang.Class array$Ljava$lang$String;
   static java.lang.Class class$com$caldazo$provision$core$agent$spi$session$ProvisioningAgentRemote;
   static java.lang.Class class$com$caldazo$jaas$spi$SecurityContext;
   static java.lang.Class class$com$caldazo$om$common$QueryValue;
   static java.lang.Class class$com$caldazo$om$sessions$Session;
   static java.lang.Class class$com$caldazo$provision$core$spi$ProvisioningRequest;
   
   /**
    * Runs before any proxy is constructed, so every Method field is non-null by the time a
    * forwarding method can run; a failure here leaves the class unusable for the rest of the JVM's
    * life.
    */
   static
   {
      try
      {
         // Each lookup uses the same pattern: take the cached Class if set, otherwise resolve it
         // by name through class$ and store it, then ask that interface for the public method
         // whose parameter types match exactly.
         $method_addVetoableDeleteListener_0 = (class$com$caldazo$sm$rm$dom$technology$session$TCManagementSessionRemote != null ? class$com$caldazo$sm$rm$dom$technology$session$TCManagementSessionRemote : (class$com$caldazo$sm$rm$dom$technology$session$TCManagementSessionRemote = class$("com.caldazo.sm.rm.dom.technology.session.TCManagementSessionRemote"))).getMethod("addVetoableDeleteListener", (new java.lang.Class[] {
            class$com$caldazo$sm$rm$dom$veto$VetoableDeleteListener != null ? class$com$caldazo$sm$rm$dom$veto$VetoableDeleteListener
                  : (class$com$caldazo$sm$rm$dom$veto$VetoableDeleteListener = class$("com.caldazo.sm.rm.dom.veto.VetoableDeleteListener"))
         }));
         // This operation is looked up on ManagementSessionRemote rather than on
         // TCManagementSessionRemote; getMethod searches the named interface and its
         // superinterfaces, so the method must be reachable from that interface with this exact
         // EntityValue parameter.
         $method_createEntityByValue_1 = (class$com$caldazo$om$sessions$ManagementSessionRemote != null ? class$com$caldazo$om$sessions$ManagementSessionRemote
               : (class$com$caldazo$om$sessions$ManagementSessionRemote = class$("com.caldazo.om.sessions.ManagementSessionRemote")))
                     .getMethod("createEntityByValue", (new java.lang.Class[] { class$com$caldazo$om$common$EntityValue != null ? class$com$caldazo$om$common$EntityValue
                           : (class$com$caldazo$om$common$EntityValue = class$("com.caldazo.om.common.EntityValue")) }));
         // createEntityValue comes from CustomManagementSessionRemote; it shares the cached
         // EntityValue class with the lookup just above, so only the interface Class is new here.
         $method_createEntityValue_2 = (class$com$caldazo$sm$rm$om$sessions$CustomManagementSessionRemote != null ? class$com$caldazo$sm$rm$om$sessions$CustomManagementSessionRemote
               : (class$com$caldazo$sm$rm$om$sessions$CustomManagementSessionRemote = class$("com.caldazo.sm.rm.om.sessions.CustomManagementSessionRemote")))
                     .getMethod("createEntityValue", (new java.lang.Class[] { class$com$caldazo$om$common$EntityValue != null ? class$com$caldazo$om$common$EntityValue
                           : (class$com$caldazo$om$common$EntityValue = class$("com.caldazo.om.common.EntityValue")) }));
         // An empty Class array matches only a method with no parameters; adding a parameter to
         // the interface method makes this getMethod throw NoSuchMethodException and fail class
         // initialization.
         $method_getEntityDescriptor_3 = (class$com$caldazo$om$sessions$ManagementSessionRemote != null ? class$com$caldazo$om$sessions$ManagementSessionRemote
               : (class$com$caldazo$om$sessions$ManagementSessionRemote = class$("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("getEntityDescriptor",
                     (new java.lang.Class[] {}));
         // getEntityType, getServerDN, getSessionType, isIdentical, makeProxy, ping and release
         // are all resolved on SessionRemote, which is cached by this first lookup.
         $method_getEntityType_4 = (class$com$caldazo$om$sessions$SessionRemote != null ? class$com$caldazo$om$sessions$SessionRemote
               : (class$com$caldazo$om$sessions$SessionRemote = class$("com.caldazo.om.sessions.SessionRemote")))
                     .getMethod("getEntityType", (new java.lang.Class[] {}));
         // The Class array order must match the declared parameter order, EntityKey then String[];
         // swapping them would find no method and fail initialization.
         $method_getEntityValueByKey_5 = (class$com$caldazo$om$sessions$ManagementSessionRemote != null ? class$com$caldazo$om$sessions$ManagementSessionRemote
               : (class$com$caldazo$om$sessions$ManagementSessionRemote = class$("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("getEntityValueByKey", (new java.lang.Class[]
               {
                        class$com$caldazo$om$common$EntityKey != null ? class$com$caldazo$om$common$EntityKey
                              : (class$com$caldazo$om$common$EntityKey = class$("com.caldazo.om.common.EntityKey")),
                        array$Ljava$lang$String != null ? array$Ljava$lang$String
                              : (array$Ljava$lang$String = class$("[Ljava.lang.String;"))
               }));
         // The two provisioning operations are looked up on ProvisioningAgentRemote, so this proxy
         // serves that interface as well as the entity-management ones.
         $method_getProvisioningAgents_6 = (class$com$caldazo$provision$core$agent$spi$session$ProvisioningAgentRemote != null ? class$com$caldazo$provision$core$agent$spi$session$ProvisioningAgentRemote
               : (class$com$caldazo$provision$core$agent$spi$session$ProvisioningAgentRemote = class$("com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote"))).getMethod("getProvisioningAgents",
                     (new java.lang.Class[] { class$com$caldazo$jaas$spi$SecurityContext != null ? class$com$caldazo$jaas$spi$SecurityContext
                           : (class$com$caldazo$jaas$spi$SecurityContext = class$("com.caldazo.jaas.spi.SecurityContext")) }));
         // Resolves getQueryTypes with no parameters, reusing the cached ManagementSessionRemote
         // class.
         $method_getQueryTypes_7 = (class$com$caldazo$om$sessions$ManagementSessionRemote != null ? class$com$caldazo$om$sessions$ManagementSessionRemote
               : (class$com$caldazo$om$sessions$ManagementSessionRemote = class$("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("getQueryTypes", (new java.lang.Class[] {}));
         $method_getServerDN_8 = (class$com$caldazo$om$sessions$SessionRemote != null ? class$com$caldazo$om$sessions$SessionRemote
               : (class$com$caldazo$om$sessions$SessionRemote = class$("com.caldazo.om.sessions.SessionRemote")))
                     .getMethod("getServerDN", (new java.lang.Class[] {}));
         $method_getSessionType_9 = (class$com$caldazo$om$sessions$SessionRemote != null ? class$com$caldazo$om$sessions$SessionRemote
               : (class$com$caldazo$om$sessions$SessionRemote = class$("com.caldazo.om.sessions.SessionRemote")))
                     .getMethod("getSessionType", (new java.lang.Class[] {}));
         // getTagListByRTKey takes a single EntityKey and lives on CustomManagementSessionRemote;
         // the EntityKey class is already cached from the getEntityValueByKey lookup.
         $method_getTagListByRTKey_10 = (class$com$caldazo$sm$rm$om$sessions$CustomManagementSessionRemote != null ? class$com$caldazo$sm$rm$om$sessions$CustomManagementSessionRemote
               : (class$com$caldazo$sm$rm$om$sessions$CustomManagementSessionRemote = class$("com.caldazo.sm.rm.om.sessions.CustomManagementSessionRemote"))).getMethod("getTagListByRTKey",
                     (new java.lang.Class[] { class$com$caldazo$om$common$EntityKey != null ? class$com$caldazo$om$common$EntityKey
                           : (class$com$caldazo$om$common$EntityKey = class$("com.caldazo.om.common.EntityKey")) }));
         // isIdentical is resolved with Session as its parameter type, a different class from
         // SessionRemote, so a separate cache field holds it.
         $method_isIdentical_11 = (class$com$caldazo$om$sessions$SessionRemote != null ? class$com$caldazo$om$sessions$SessionRemote
               : (class$com$caldazo$om$sessions$SessionRemote = class$("com.caldazo.om.sessions.SessionRemote")))
                     .getMethod("isIdentical", (new java.lang.Class[] { class$com$caldazo$om$sessions$Session != null ? class$com$caldazo$om$sessions$Session
                           : (class$com$caldazo$om$sessions$Session = class$("com.caldazo.om.sessions.Session")) }));
         $method_makeEntityValue_12 = (class$com$caldazo$om$sessions$ManagementSessionRemote != null ? class$com$caldazo$om$sessions$ManagementSessionRemote
               : (class$com$caldazo$om$sessions$ManagementSessionRemote = class$("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("makeEntityValue",
                     (new java.lang.Class[] {}));
         $method_makeProxy_13 = (class$com$caldazo$om$sessions$SessionRemote != null ? class$com$caldazo$om$sessions$SessionRemote
               : (class$com$caldazo$om$sessions$SessionRemote = class$("com.caldazo.om.sessions.SessionRemote")))
                     .getMethod("makeProxy", (new java.lang.Class[] {}));
         // makeQueryValue is matched on a single java.lang.String parameter, which is resolved by
         // name through class$ like any other class.
         $method_makeQueryValue_14 = (class$com$caldazo$om$sessions$ManagementSessionRemote != null ? class$com$caldazo$om$sessions$ManagementSessionRemote
               : (class$com$caldazo$om$sessions$ManagementSessionRemote = class$("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("makeQueryValue",
                     (new java.lang.Class[] { class$java$lang$String != null ? class$java$lang$String
                           : (class$java$lang$String = class$("java.lang.String")) }));
         $method_ping_15 = (class$com$caldazo$om$sessions$SessionRemote != null ? class$com$caldazo$om$sessions$SessionRemote
               : (class$com$caldazo$om$sessions$SessionRemote = class$("com.caldazo.om.sessions.SessionRemote")))
                     .getMethod("ping", (new java.lang.Class[] {}));
         // provision takes two parameters, ProvisioningRequest then SecurityContext, in that
         // order; SecurityContext is already cached from the getProvisioningAgents lookup.
         $method_provision_16 = (class$com$caldazo$provision$core$agent$spi$session$ProvisioningAgentRemote != null ? class$com$caldazo$provision$core$agent$spi$session$ProvisioningAgentRemote
               : (class$com$caldazo$provision$core$agent$spi$session$ProvisioningAgentRemote = class$("com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote"))).getMethod("provision",
                     (new java.lang.Class[] {
                              class$com$caldazo$provision$core$spi$ProvisioningRequest != null ? class$com$caldazo$provision$core$spi$ProvisioningRequest
                                    : (class$com$caldazo$provision$core$spi$ProvisioningRequest = class$("com.caldazo.provision.core.spi.ProvisioningRequest")),
                              class$com$caldazo$jaas$spi$SecurityContext != null ? class$com$caldazo$jaas$spi$SecurityContext
                                    : (class$com$caldazo$jaas$spi$SecurityContext = class$("com.caldazo.jaas.spi.SecurityContext"))
                     }));
         // queryEntityKeys and queryEntityValues share the QueryValue class; the second also needs
         // String[], which is cached from getEntityValueByKey.
         $method_queryEntityKeys_17 = (class$com$caldazo$om$sessions$ManagementSessionRemote != null ? class$com$caldazo$om$sessions$ManagementSessionRemote
               : (class$com$caldazo$om$sessions$ManagementSessionRemote = class$("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("queryEntityKeys",
                     (new java.lang.Class[] { class$com$caldazo$om$common$QueryValue != null ? class$com$caldazo$om$common$QueryValue
                           : (class$com$caldazo$om$common$QueryValue = class$("com.caldazo.om.common.QueryValue")) }));
         $method_queryEntityValues_18 = (class$com$caldazo$om$sessions$ManagementSessionRemote != null ? class$com$caldazo$om$sessions$ManagementSessionRemote
               : (class$com$caldazo$om$sessions$ManagementSessionRemote = class$("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("queryEntityValues", (new java.lang.Class[]
               {
                        class$com$caldazo$om$common$QueryValue != null ? class$com$caldazo$om$common$QueryValue
                              : (class$com$caldazo$om$common$QueryValue = class$("com.caldazo.om.common.QueryValue")),
                        array$Ljava$lang$String != null ? array$Ljava$lang$String
                              : (array$Ljava$lang$String = class$("[Ljava.lang.String;"))
               }));
         $method_release_19 = (class$com$caldazo$om$sessions$SessionRemote != null ? class$com$caldazo$om$sessions$SessionRemote
               : (class$com$caldazo$om$sessions$SessionRemote = class$("com.caldazo.om.sessions.SessionRemote")))
                     .getMethod("release", (new java.lang.Class[] {}));
         $method_removeEntityByKey_20 = (class$com$caldazo$om$sessions$ManagementSessionRemote != null ? class$com$caldazo$om$sessions$ManagementSessionRemote
               : (class$com$caldazo$om$sessions$ManagementSessionRemote = class$("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("removeEntityByKey",
                     (new java.lang.Class[] { class$com$caldazo$om$common$EntityKey != null ? class$com$caldazo$om$common$EntityKey
                           : (class$com$caldazo$om$common$EntityKey = class$("com.caldazo.om.common.EntityKey")) }));
         // The removal operation is resolved on the same interface and with the same listener
         // parameter type as addVetoableDeleteListener, so the two stay paired.
         $method_removeVetoableDeleteListener_21 = (class$com$caldazo$sm$rm$dom$technology$session$TCManagementSessionRemote != null ? class$com$caldazo$sm$rm$dom$technology$session$TCManagementSessionRemote
               : (class$com$caldazo$sm$rm$dom$technology$session$TCManagementSessionRemote = class$("com.caldazo.sm.rm.dom.technology.session.TCManagementSessionRemote")))
                     .getMethod("removeVetoableDeleteListener",
                           (new java.lang.Class[] { class$com$caldazo$sm$rm$dom$veto$VetoableDeleteListener != null ? class$com$caldazo$sm$rm$dom$veto$VetoableDeleteListener
                                 : (class$com$caldazo$sm$rm$dom$veto$VetoableDeleteListener = class$("com.caldazo.sm.rm.dom.veto.VetoableDeleteListener"))
                           }));
         // setEntityByValue is the last lookup; with it, all 23 Method fields are set and the try
         // block completes.
         $method_setEntityByValue_22 = (class$com$caldazo$om$sessions$ManagementSessionRemote != null ? class$com$caldazo$om$sessions$ManagementSessionRemote
               : (class$com$caldazo$om$sessions$ManagementSessionRemote = class$("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("setEntityByValue",
                     (new java.lang.Class[] { class$com$caldazo$om$common$EntityValue != null ? class$com$caldazo$om$common$EntityValue
                           : (class$com$caldazo$om$common$EntityValue = class$("com.caldazo.om.common.EntityValue")) }));
      } catch (final java.lang.NoSuchMethodException e)
      {
         // Because NoSuchMethodError is an Error, the JVM does not wrap it in
         // ExceptionInInitializerError; it reaches the first code that touches this class, and
         // later uses get NoClassDefFoundError. The missing method's name is not kept in the
         // message.
         throw new java.lang.NoSuchMethodError("stub class initialization failed");
      }
   }
   
   // constructors
   public TCManagementSessionServer_Stub(final java.rmi.server.RemoteRef ref)
   {
      // RemoteObject keeps this reference in its protected field ref, which every forwarding
      // method uses; it is the only per-instance state.
      super(ref);
   }
   
   // methods from remote interfaces
   
   // implementation of addVetoableDeleteListener(VetoableDeleteListener)
   public void addVetoableDeleteListener(final com.caldazo.sm.rm.dom.veto.VetoableDeleteListener $param_VetoableDeleteListener_1)
         throws java.rmi.RemoteException
   {
      // Catch order matters: RuntimeException comes first so unchecked failures pass through
      // unchanged, then RemoteException; the final Exception clause turns any other checked
      // exception into one the throws clause allows.
      try
      {
         // The Object array carries the listener to the server; RMI passes an exported remote
         // object as its proxy and any other Serializable object as a copy. The long is the hash
         // ref.invoke uses to name the method on the wire, and it has to agree with the server's
         // hash for this signature.
         ref.invoke(this, $method_addVetoableDeleteListener_0, (new java.lang.Object[] { $param_VetoableDeleteListener_1 }), 5775507889659557334L);
      } catch (final java.lang.RuntimeException e)
      {
         throw e;
      } catch (final java.rmi.RemoteException e)
      {
         throw e;
      } catch (final java.lang.Exception e)
      {
         // UnexpectedException is itself a RemoteException, so wrapping keeps this method within
         // its declared throws clause while keeping the original exception as the cause.
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
   
   // private static methods
   
   static java.lang.Class class$(final java.lang.String className)
   {
      // Converts ClassNotFoundException into an unchecked error, so the static block can resolve
      // classes inside expressions without a try around each one.
      try
      {
         // The single-argument Class.forName uses this class's own loader and initializes the
         // named class, so every interface and parameter type must be visible to the loader that
         // loaded the proxy.
         return (java.lang.Class.forName(className));
      } catch (final java.lang.ClassNotFoundException e)
      {
         // Only the original message is carried over, not the exception as cause, so the stack of
         // the failed lookup is lost.
         throw new java.lang.NoClassDefFoundError(e.getMessage());
      }
   }
   
   // implementation of createEntityByValue(EntityValue)
   public com.caldazo.om.common.EntityKey createEntityByValue(final com.caldazo.om.common.EntityValue $param_EntityValue_1)
         throws com.caldazo.om.exceptions.CreateException, com.caldazo.om.exceptions.OMIllegalArgumentException, com.caldazo.om.exceptions.OMIllegalStateException,
         com.caldazo.om.exceptions.UnsupportedOperationException, java.rmi.RemoteException
   {
      try
      {
         // The cast happens inside the try, so a server reply of the wrong type raises
         // ClassCastException, which the RuntimeException clause rethrows unchanged.
         return (com.caldazo.om.common.EntityKey) ref.invoke(this, $method_createEntityByValue_1, (new java.lang.Object[] { $param_EntityValue_1 }), -6598858566513647692L);
      } catch (final java.lang.RuntimeException e)
      {
         // Rethrowing RuntimeException first stops the later catch of Exception from wrapping a
         // server-side unchecked failure in UnexpectedException.
         throw e;
      } catch (final java.rmi.RemoteException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.CreateException e)
      {
         // Each of CreateException, OMIllegalArgumentException, OMIllegalStateException and
         // UnsupportedOperationException gets its own clause, one per entry in the throws clause,
         // so a server failure of that type reaches the caller as itself.
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalArgumentException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalStateException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.UnsupportedOperationException e)
      {
         throw e;
      } catch (final java.lang.Exception e)
      {
         // Only checked exceptions absent from the throws clause get this far, for example an
         // exception type the server method declares but this proxy does not.
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
   
   // implementation of createEntityValue(EntityValue)
   public com.caldazo.om.common.EntityValue createEntityValue(final com.caldazo.om.common.EntityValue $param_EntityValue_1)
         throws com.caldazo.om.exceptions.CreateException, com.caldazo.om.exceptions.OMIllegalArgumentException, com.caldazo.om.exceptions.OMIllegalStateException,
         com.caldazo.om.exceptions.UnsupportedOperationException, java.rmi.RemoteException
   {
      try
      {
         // Sends the EntityValue and returns the EntityValue the server sends back, a separate
         // object from the argument whenever the value travels by serialization.
         return (com.caldazo.om.common.EntityValue) ref.invoke(this, $method_createEntityValue_2, (new java.lang.Object[] { $param_EntityValue_1 }), 492452921940909969L);
      } catch (final java.lang.RuntimeException e)
      {
         throw e;
      } catch (final java.rmi.RemoteException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.CreateException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalArgumentException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalStateException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.UnsupportedOperationException e)
      {
         throw e;
      } catch (final java.lang.Exception e)
      {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
   
   // implementation of getEntityDescriptor()
   public com.caldazo.om.reflection.EntityDescriptor getEntityDescriptor() throws com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException
   {
      try
      {
         // No-argument operations pass null instead of an empty array for the argument list;
         // ref.invoke handles both forms.
         return (com.caldazo.om.reflection.EntityDescriptor) ref.invoke(this, $method_getEntityDescriptor_3, null, 4461465888739334700L);
      } catch (final java.lang.RuntimeException e)
      {
         throw e;
      } catch (final java.rmi.RemoteException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalStateException e)
      {
         // OMIllegalStateException is the only checked exception this getter declares besides
         // RemoteException, so every other checked type is wrapped.
         throw e;
      } catch (final java.lang.Exception e)
      {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
   
   // implementation of getEntityType()
   public java.lang.String getEntityType() throws com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException
   {
      try
      {
         // The entity type comes back as a String from the server; the proxy keeps no cache, so
         // every call is a round trip.
         return (java.lang.String) ref.invoke(this, $method_getEntityType_4, null, 4916219207383726994L);
      } catch (final java.lang.RuntimeException e)
      {
         throw e;
      } catch (final java.rmi.RemoteException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalStateException e)
      {
         throw e;
      } catch (final java.lang.Exception e)
      {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
   
   // implementation of getEntityValueByKey(EntityKey, String[])
   public com.caldazo.om.common.EntityValue getEntityValueByKey(final com.caldazo.om.common.EntityKey $param_EntityKey_1, final java.lang.String[] $param_arrayOf_String_2)
         throws com.caldazo.om.exceptions.OMIllegalArgumentException, com.caldazo.om.exceptions.OMIllegalStateException, com.caldazo.om.exceptions.ObjectNotFoundException,
         java.rmi.RemoteException
   {
      try
      {
         // Both arguments travel in declaration order, the key first and then the String[]; the
         // array is marshalled with the call.
         return (com.caldazo.om.common.EntityValue) ref.invoke(this, $method_getEntityValueByKey_5, (new java.lang.Object[] { $param_EntityKey_1, $param_arrayOf_String_2 }),
               7407381578218706743L);
      } catch (final java.lang.RuntimeException e)
      {
         throw e;
      } catch (final java.rmi.RemoteException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalArgumentException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalStateException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.ObjectNotFoundException e)
      {
         // ObjectNotFoundException is declared here but not on the create methods, so a lookup for
         // a missing key reaches the caller as that type.
         throw e;
      } catch (final java.lang.Exception e)
      {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
   
   // implementation of getProvisioningAgents(SecurityContext)
   public java.lang.String[] getProvisioningAgents(final com.caldazo.jaas.spi.SecurityContext $param_SecurityContext_1) throws java.rmi.RemoteException
   {
      try
      {
         // The SecurityContext is sent as an argument on every call, since this proxy stores
         // nothing besides its reference; the server's String[] is returned as received.
         return (java.lang.String[]) ref.invoke(this, $method_getProvisioningAgents_6, (new java.lang.Object[] { $param_SecurityContext_1 }), 8953669082437693551L);
      } catch (final java.lang.RuntimeException e)
      {
         throw e;
      } catch (final java.rmi.RemoteException e)
      {
         throw e;
      } catch (final java.lang.Exception e)
      {
         // This method declares only RemoteException, so any checked failure the server raises is
         // wrapped.
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
   
   // implementation of getQueryTypes()
   public java.lang.String[] getQueryTypes() throws com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException
   {
      try
      {
         // The query type names are fetched from the server each time; the returned array is
         // whatever was unmarshalled and is not shared between calls.
         return (java.lang.String[]) ref.invoke(this, $method_getQueryTypes_7, null, 1004456980730417823L);
      } catch (final java.lang.RuntimeException e)
      {
         throw e;
      } catch (final java.rmi.RemoteException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalStateException e)
      {
         throw e;
      } catch (final java.lang.Exception e)
      {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
   
   // implementation of getServerDN()
   public java.lang.String getServerDN() throws com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException
   {
      try
      {
         // Returns the server's DN string; a server-side OMIllegalStateException is rethrown by
         // its own clause below.
         return (java.lang.String) ref.invoke(this, $method_getServerDN_8, null, 1912428691927575598L);
      } catch (final java.lang.RuntimeException e)
      {
         throw e;
      } catch (final java.rmi.RemoteException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalStateException e)
      {
         throw e;
      } catch (final java.lang.Exception e)
      {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
   
   // implementation of getSessionType()
   public java.lang.String getSessionType() throws com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException
   {
      try
      {
         // A negative hash is just another long value; the sign has no meaning to ref.invoke.
         return (java.lang.String) ref.invoke(this, $method_getSessionType_9, null, -4760857899007492174L);
      } catch (final java.lang.RuntimeException e)
      {
         throw e;
      } catch (final java.rmi.RemoteException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalStateException e)
      {
         throw e;
      } catch (final java.lang.Exception e)
      {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
   
   // implementation of getTagListByRTKey(EntityKey)
   public java.util.List getTagListByRTKey(final com.caldazo.om.common.EntityKey $param_EntityKey_1)
         throws com.caldazo.om.exceptions.OMIllegalArgumentException, com.caldazo.om.exceptions.OMIllegalStateException,
         com.caldazo.om.exceptions.UnsupportedOperationException, java.rmi.RemoteException
   {
      try
      {
         // The result is a raw List, so element types are not checked here; a caller casting
         // elements meets any mismatch only when it reads them.
         return (java.util.List) ref.invoke(this, $method_getTagListByRTKey_10, (new java.lang.Object[] { $param_EntityKey_1 }), 3433381909905894805L);
      } catch (final java.lang.RuntimeException e)
      {
         throw e;
      } catch (final java.rmi.RemoteException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalArgumentException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalStateException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.UnsupportedOperationException e)
      {
         throw e;
      } catch (final java.lang.Exception e)
      {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
   
   // implementation of isIdentical(Session)
   public boolean isIdentical(final com.caldazo.om.sessions.Session $param_Session_1)
         throws com.caldazo.om.exceptions.OMIllegalArgumentException, com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException
   {
      try
      {
         // ref.invoke returns Object, so the primitive result comes back boxed as a Boolean and is
         // unboxed here; a null reply would throw NullPointerException, which the RuntimeException
         // clause passes through.
         return ((java.lang.Boolean) ref.invoke(this, $method_isIdentical_11, (new java.lang.Object[] { $param_Session_1 }), -6872031704394867999L)).booleanValue();
      } catch (final java.lang.RuntimeException e)
      {
         throw e;
      } catch (final java.rmi.RemoteException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalArgumentException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalStateException e)
      {
         throw e;
      } catch (final java.lang.Exception e)
      {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
   
   // implementation of makeEntityValue()
   public com.caldazo.om.common.EntityValue makeEntityValue() throws com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException
   {
      try
      {
         // Asks the server for a fresh EntityValue rather than building one locally, so no local
         // construction rules are applied.
         return (com.caldazo.om.common.EntityValue) ref.invoke(this, $method_makeEntityValue_12, null, -1499795496517295880L);
      } catch (final java.lang.RuntimeException e)
      {
         throw e;
      } catch (final java.rmi.RemoteException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalStateException e)
      {
         throw e;
      } catch (final java.lang.Exception e)
      {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
   
   // implementation of makeProxy()
   public com.caldazo.om.sessions.Session makeProxy() throws com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException
   {
      try
      {
         // The Session returned is whatever the server marshalled, a copy or a remote proxy
         // depending on its type.
         return (com.caldazo.om.sessions.Session) ref.invoke(this, $method_makeProxy_13, null, 3572730763156631798L);
      } catch (final java.lang.RuntimeException e)
      {
         throw e;
      } catch (final java.rmi.RemoteException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalStateException e)
      {
         throw e;
      } catch (final java.lang.Exception e)
      {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
   
   // implementation of makeQueryValue(String)
   public com.caldazo.om.common.QueryValue makeQueryValue(final java.lang.String $param_String_1)
         throws com.caldazo.om.exceptions.OMIllegalArgumentException, com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException
   {
      try
      {
         // The single String argument is sent as given; the server decides what to do when it is
         // null or empty.
         return (com.caldazo.om.common.QueryValue) ref.invoke(this, $method_makeQueryValue_14, (new java.lang.Object[] { $param_String_1 }), -1508428483308681509L);
      } catch (final java.lang.RuntimeException e)
      {
         throw e;
      } catch (final java.rmi.RemoteException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalArgumentException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalStateException e)
      {
         throw e;
      } catch (final java.lang.Exception e)
      {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
   
   // implementation of ping()
   public void ping() throws java.rmi.RemoteException
   {
      try
      {
         // The reply carries no value, so the return of invoke is ignored; a normal return means
         // the round trip completed, and a failed connection surfaces as RemoteException.
         ref.invoke(this, $method_ping_15, null, 5866401369815527589L);
      } catch (final java.lang.RuntimeException e)
      {
         throw e;
      } catch (final java.rmi.RemoteException e)
      {
         throw e;
      } catch (final java.lang.Exception e)
      {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
   
   // implementation of provision(ProvisioningRequest, SecurityContext)
   public com.caldazo.provision.core.agent.spi.service.ProvisioningStatus provision(final com.caldazo.provision.core.spi.ProvisioningRequest $param_ProvisioningRequest_1,
         final com.caldazo.jaas.spi.SecurityContext $param_SecurityContext_2) throws com.caldazo.provision.core.ProvisionException, java.rmi.RemoteException
   {
      try
      {
         // The request and the SecurityContext are sent together in that order; ProvisionException
         // is the only domain exception the caller can receive from this path.
         return (com.caldazo.provision.core.agent.spi.service.ProvisioningStatus) ref.invoke(this, $method_provision_16,
               (new java.lang.Object[] { $param_ProvisioningRequest_1, $param_SecurityContext_2 }), 7664275493931027828L);
      } catch (final java.lang.RuntimeException e)
      {
         throw e;
      } catch (final java.rmi.RemoteException e)
      {
         throw e;
      } catch (final com.caldazo.provision.core.ProvisionException e)
      {
         throw e;
      } catch (final java.lang.Exception e)
      {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
   
   // implementation of queryEntityKeys(QueryValue)
   public com.caldazo.om.common.EntityKeyIterator queryEntityKeys(final com.caldazo.om.common.QueryValue $param_QueryValue_1)
         throws com.caldazo.om.exceptions.OMIllegalArgumentException, com.caldazo.om.exceptions.OMIllegalStateException,
         com.caldazo.om.exceptions.UnsupportedOperationException, java.rmi.RemoteException
   {
      try
      {
         // The iterator is returned as received from the server; if it is itself a remote object,
         // each later step on it is a further remote call.
         return (com.caldazo.om.common.EntityKeyIterator) ref.invoke(this, $method_queryEntityKeys_17, (new java.lang.Object[] { $param_QueryValue_1 }), 2026243326094009821L);
      } catch (final java.lang.RuntimeException e)
      {
         throw e;
      } catch (final java.rmi.RemoteException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalArgumentException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalStateException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.UnsupportedOperationException e)
      {
         throw e;
      } catch (final java.lang.Exception e)
      {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
   
   // implementation of queryEntityValues(QueryValue, String[])
   public com.caldazo.om.common.EntityValueIterator queryEntityValues(final com.caldazo.om.common.QueryValue $param_QueryValue_1, final java.lang.String[] $param_arrayOf_String_2)
         throws com.caldazo.om.exceptions.OMIllegalArgumentException, com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException
   {
      try
      {
         // Sends the query and the String[] in declaration order and returns the server's iterator
         // unchanged.
         return (com.caldazo.om.common.EntityValueIterator) ref.invoke(this, $method_queryEntityValues_18, (new java.lang.Object[] { $param_QueryValue_1, $param_arrayOf_String_2 }),
               2206143366727523421L);
      } catch (final java.lang.RuntimeException e)
      {
         throw e;
      } catch (final java.rmi.RemoteException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalArgumentException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalStateException e)
      {
         throw e;
      } catch (final java.lang.Exception e)
      {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
   
   // implementation of release()
   public void release() throws java.rmi.RemoteException
   {
      try
      {
         // No arguments and no result; once this returns, further calls through this proxy still
         // reach the server, and whatever the server does with the released session decides their
         // outcome.
         ref.invoke(this, $method_release_19, null, 8576058822482212403L);
      } catch (final java.lang.RuntimeException e)
      {
         throw e;
      } catch (final java.rmi.RemoteException e)
      {
         throw e;
      } catch (final java.lang.Exception e)
      {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
   
   // implementation of removeEntityByKey(EntityKey)
   public void removeEntityByKey(final com.caldazo.om.common.EntityKey $param_EntityKey_1)
         throws com.caldazo.om.exceptions.OMIllegalArgumentException, com.caldazo.om.exceptions.OMIllegalStateException, com.caldazo.om.exceptions.ObjectNotFoundException,
         com.caldazo.om.exceptions.UnsupportedOperationException, java.rmi.RemoteException
   {
      try
      {
         // Returns nothing on success; a missing entity arrives as ObjectNotFoundException, one of
         // four domain exceptions this method passes through unchanged.
         ref.invoke(this, $method_removeEntityByKey_20, (new java.lang.Object[] { $param_EntityKey_1 }), -2964151541887574332L);
      } catch (final java.lang.RuntimeException e)
      {
         throw e;
      } catch (final java.rmi.RemoteException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalArgumentException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalStateException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.ObjectNotFoundException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.UnsupportedOperationException e)
      {
         throw e;
      } catch (final java.lang.Exception e)
      {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
   
   // implementation of removeVetoableDeleteListener(VetoableDeleteListener)
   public void removeVetoableDeleteListener(final com.caldazo.sm.rm.dom.veto.VetoableDeleteListener $param_VetoableDeleteListener_1)
         throws java.rmi.RemoteException
   {
      try
      {
         // The listener is marshalled again for removal, so whether the server matches it to an
         // earlier addVetoableDeleteListener call depends on how it compares what it receives.
         ref.invoke(this, $method_removeVetoableDeleteListener_21, (new java.lang.Object[] { $param_VetoableDeleteListener_1 }), 3909122805621461966L);
      } catch (final java.lang.RuntimeException e)
      {
         throw e;
      } catch (final java.rmi.RemoteException e)
      {
         throw e;
      } catch (final java.lang.Exception e)
      {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
   
   // implementation of setEntityByValue(EntityValue)
   public void setEntityByValue(final com.caldazo.om.common.EntityValue $param_EntityValue_1)
         throws com.caldazo.om.exceptions.OMIllegalArgumentException, com.caldazo.om.exceptions.OMIllegalStateException, com.caldazo.om.exceptions.ObjectNotFoundException,
         com.caldazo.om.exceptions.UnsupportedOperationException, com.caldazo.om.exceptions.UpdateException, java.rmi.RemoteException
   {
      try
      {
         // Declares the most exceptions of any method here, five domain types plus
         // RemoteException, and each has its own rethrow clause below.
         ref.invoke(this, $method_setEntityByValue_22, (new java.lang.Object[] { $param_EntityValue_1 }), -5585108971019635869L);
      } catch (final java.lang.RuntimeException e)
      {
         throw e;
      } catch (final java.rmi.RemoteException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalArgumentException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.OMIllegalStateException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.ObjectNotFoundException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.UnsupportedOperationException e)
      {
         throw e;
      } catch (final com.caldazo.om.exceptions.UpdateException e)
      {
         // UpdateException is unique to this operation among the proxy's methods, and its clause
         // must stay ahead of the final Exception catch so it is not wrapped.
         throw e;
      } catch (final java.lang.Exception e)
      {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
   
   // classes resolved lazily by the static initializer
   
}
