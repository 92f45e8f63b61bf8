/*
 * Client-side proxy for a remote resource-type management session, reaching the server object
 * through the RemoteRef it is built with. Each public method packs its arguments into an Object
 * array and passes them to the inherited RemoteRef, together with a cached reflective Method and a
 * fixed long identifier. It then casts the returned Object to the declared return type and sorts
 * any thrown exception into rethrown or wrapped. The Method handles are resolved once, in the
 * static initializer, from the remote interfaces that declare them, using Class objects that are
 * loaded through class$ and cached in static fields. Instances keep no state of their own beyond
 * the RemoteRef, and class initialization fills every handle before any method can run.
 */
package com.caldazo.sm.rm.dom.type.session;

/**
 * Declared final, so no subclass can change how calls are forwarded; all behaviour is delegation
 * to the RemoteRef held by the superclass.
 */
public final class RTManagementSessionServer_Stub extends java.rmi.server.RemoteStub
    implements RTManagementSessionRemote, java.rmi.Remote
{
    /**
     * Fixed serialization version for this stub type, which is Serializable through RemoteStub;
     * changing it makes stubs written with one value unreadable by code expecting the other.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Reflective handle for one remote operation, set in the static initializer and handed to
     * RemoteRef.invoke so the reference knows which operation is being called; the fields that
     * follow play the same role for the other operations.
     */
    private static java.lang.reflect.Method $method_createEntityByValue_0;
    private static java.lang.reflect.Method $method_createEntityValue_1;
    private static java.lang.reflect.Method $method_findAllResourceTypes_2;
    private static java.lang.reflect.Method $method_findResourceTypeByName_3;
    private static java.lang.reflect.Method $method_getEntityDescriptor_4;
    private static java.lang.reflect.Method $method_getEntityType_5;
    private static java.lang.reflect.Method $method_getEntityValueByKey_6;
    private static java.lang.reflect.Method $method_getProvisioningAgents_7;
    private static java.lang.reflect.Method $method_getQueryTypes_8;
    private static java.lang.reflect.Method $method_getServerDN_9;
    private static java.lang.reflect.Method $method_getSessionType_10;
    private static java.lang.reflect.Method $method_getTagListByRTKey_11;
    private static java.lang.reflect.Method $method_isIdentical_12;
    private static java.lang.reflect.Method $method_makeEntityValue_13;
    private static java.lang.reflect.Method $method_makeProxy_14;
    private static java.lang.reflect.Method $method_makeQueryValue_15;
    private static java.lang.reflect.Method $method_ping_16;
    private static java.lang.reflect.Method $method_provision_17;
    private static java.lang.reflect.Method $method_queryEntityKeys_18;
    private static java.lang.reflect.Method $method_queryEntityValues_19;
    private static java.lang.reflect.Method $method_release_20;
    private static java.lang.reflect.Method $method_removeEntityByKey_21;
    private static java.lang.reflect.Method $method_setEntityByValue_22;

    /**
     * Cache of Class objects for the interfaces, parameter types and array type used in the Method
     * lookups below; each is tested for null before class$ is called, so a type is loaded only
     * once during initialization and reused by later lookups.
     */
    static java.lang.Class class$com$caldazo$om$sessions$ManagementSessionRemote; //com.caldazo.om.sessions.ManagementSessionRemote
    static java.lang.Class class$com$caldazo$om$common$EntityValue; //com.caldazo.om.common.EntityValue
    static java.lang.Class class$com$caldazo$sm$rm$om$sessions$CustomManagementSessionRemote; //com.caldazo.sm.rm.om.sessions.CustomManagementSessionRemote
    static java.lang.Class class$com$caldazo$sm$rm$dom$type$session$RTManagementSessionRemote; //com.caldazo.sm.rm.dom.type.session.RTManagementSessionRemote
    static java.lang.Class class$java$lang$String; //java.lang.String
    static java.lang.Class class$com$caldazo$om$sessions$SessionRemote; //com.caldazo.om.sessions.SessionRemote
    static java.lang.Class class$com$caldazo$om$common$EntityKey; //com.caldazo.om.common.EntityKey
    /**
     * Holds the Class for String[]; its lookup name is the JVM binary form that Class.forName
     * needs for array types, because the source spelling String[] is not accepted there.
     */
    static java.lang.Class class$java$lang$String$$; //[Ljava.lang.String;
    static java.lang.Class class$com$caldazo$provision$core$agent$spi$session$ProvisioningAgentRemote; //com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote
    static java.lang.Class class$com$caldazo$jaas$spi$SecurityContext; //com.caldazo.jaas.spi.SecurityContext
    static java.lang.Class class$com$caldazo$om$sessions$Session; //com.caldazo.om.sessions.Session
    static java.lang.Class class$com$caldazo$provision$core$spi$ProvisioningRequest; //com.caldazo.provision.core.spi.ProvisioningRequest
    static java.lang.Class class$com$caldazo$om$common$QueryValue; //com.caldazo.om.common.QueryValue
    
    static {
	// All twenty-three lookups share one try, so a single missing method aborts the block and the
	// class fails to initialize instead of running with some handles left null.
	try {
	    // getMethod matches by name and exact parameter types, so each lookup names the interface
	    // that declares the operation and the Class of each parameter; here createEntityByValue is
	    // found on ManagementSessionRemote with one EntityValue parameter.
	    $method_createEntityByValue_0 = ((class$com$caldazo$om$sessions$ManagementSessionRemote != null) ? class$com$caldazo$om$sessions$ManagementSessionRemote : (class$com$caldazo$om$sessions$ManagementSessionRemote = class$("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("createEntityByValue", new java.lang.Class[] {((class$com$caldazo$om$common$EntityValue != null) ? class$com$caldazo$om$common$EntityValue : (class$com$caldazo$om$common$EntityValue = class$("com.caldazo.om.common.EntityValue"))) });
	    // createEntityValue is resolved on CustomManagementSessionRemote rather than
	    // ManagementSessionRemote, although it takes the same single EntityValue parameter as
	    // createEntityByValue.
	    $method_createEntityValue_1 = ((class$com$caldazo$sm$rm$om$sessions$CustomManagementSessionRemote != null) ? class$com$caldazo$sm$rm$om$sessions$CustomManagementSessionRemote : (class$com$caldazo$sm$rm$om$sessions$CustomManagementSessionRemote = class$("com.caldazo.sm.rm.om.sessions.CustomManagementSessionRemote"))).getMethod("createEntityValue", new java.lang.Class[] {((class$com$caldazo$om$common$EntityValue != null) ? class$com$caldazo$om$common$EntityValue : (class$com$caldazo$om$common$EntityValue = class$("com.caldazo.om.common.EntityValue"))) });
	    // An empty Class array selects the form of findAllResourceTypes that takes no arguments.
	    $method_findAllResourceTypes_2 = ((class$com$caldazo$sm$rm$dom$type$session$RTManagementSessionRemote != null) ? class$com$caldazo$sm$rm$dom$type$session$RTManagementSessionRemote : (class$com$caldazo$sm$rm$dom$type$session$RTManagementSessionRemote = class$("com.caldazo.sm.rm.dom.type.session.RTManagementSessionRemote"))).getMethod("findAllResourceTypes", new java.lang.Class[] {});
	    $method_findResourceTypeByName_3 = ((class$com$caldazo$sm$rm$dom$type$session$RTManagementSessionRemote != null) ? class$com$caldazo$sm$rm$dom$type$session$RTManagementSessionRemote : (class$com$caldazo$sm$rm$dom$type$session$RTManagementSessionRemote = class$("com.caldazo.sm.rm.dom.type.session.RTManagementSessionRemote"))).getMethod("findResourceTypeByName", new java.lang.Class[] {((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) });
	    $method_getEntityDescriptor_4 = ((class$com$caldazo$om$sessions$ManagementSessionRemote != null) ? class$com$caldazo$om$sessions$ManagementSessionRemote : (class$com$caldazo$om$sessions$ManagementSessionRemote = class$("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("getEntityDescriptor", new java.lang.Class[] {});
	    $method_getEntityType_5 = ((class$com$caldazo$om$sessions$SessionRemote != null) ? class$com$caldazo$om$sessions$SessionRemote : (class$com$caldazo$om$sessions$SessionRemote = class$("com.caldazo.om.sessions.SessionRemote"))).getMethod("getEntityType", new java.lang.Class[] {});
	    // Two parameter types, EntityKey then String[]; this order must agree with the argument
	    // array built in getEntityValueByKey, which sends the key first.
	    $method_getEntityValueByKey_6 = ((class$com$caldazo$om$sessions$ManagementSessionRemote != null) ? class$com$caldazo$om$sessions$ManagementSessionRemote : (class$com$caldazo$om$sessions$ManagementSessionRemote = class$("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("getEntityValueByKey", new java.lang.Class[] {((class$com$caldazo$om$common$EntityKey != null) ? class$com$caldazo$om$common$EntityKey : (class$com$caldazo$om$common$EntityKey = class$("com.caldazo.om.common.EntityKey"))), ((class$java$lang$String$$ != null) ? class$java$lang$String$$ : (class$java$lang$String$$ = class$("[Ljava.lang.String;"))) });
	    // Provisioning operations are looked up on ProvisioningAgentRemote and take a
	    // SecurityContext parameter.
	    $method_getProvisioningAgents_7 = ((class$com$caldazo$provision$core$agent$spi$session$ProvisioningAgentRemote != null) ? class$com$caldazo$provision$core$agent$spi$session$ProvisioningAgentRemote : (class$com$caldazo$provision$core$agent$spi$session$ProvisioningAgentRemote = class$("com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote"))).getMethod("getProvisioningAgents", new java.lang.Class[] {((class$com$caldazo$jaas$spi$SecurityContext != null) ? class$com$caldazo$jaas$spi$SecurityContext : (class$com$caldazo$jaas$spi$SecurityContext = class$("com.caldazo.jaas.spi.SecurityContext"))) });
	    $method_getQueryTypes_8 = ((class$com$caldazo$om$sessions$ManagementSessionRemote != null) ? class$com$caldazo$om$sessions$ManagementSessionRemote : (class$com$caldazo$om$sessions$ManagementSessionRemote = class$("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("getQueryTypes", new java.lang.Class[] {});
	    $method_getServerDN_9 = ((class$com$caldazo$om$sessions$SessionRemote != null) ? class$com$caldazo$om$sessions$SessionRemote : (class$com$caldazo$om$sessions$SessionRemote = class$("com.caldazo.om.sessions.SessionRemote"))).getMethod("getServerDN", new java.lang.Class[] {});
	    $method_getSessionType_10 = ((class$com$caldazo$om$sessions$SessionRemote != null) ? class$com$caldazo$om$sessions$SessionRemote : (class$com$caldazo$om$sessions$SessionRemote = class$("com.caldazo.om.sessions.SessionRemote"))).getMethod("getSessionType", new java.lang.Class[] {});
	    $method_getTagListByRTKey_11 = ((class$com$caldazo$sm$rm$om$sessions$CustomManagementSessionRemote != null) ? class$com$caldazo$sm$rm$om$sessions$CustomManagementSessionRemote : (class$com$caldazo$sm$rm$om$sessions$CustomManagementSessionRemote = class$("com.caldazo.sm.rm.om.sessions.CustomManagementSessionRemote"))).getMethod("getTagListByRTKey", new java.lang.Class[] {((class$com$caldazo$om$common$EntityKey != null) ? class$com$caldazo$om$common$EntityKey : (class$com$caldazo$om$common$EntityKey = class$("com.caldazo.om.common.EntityKey"))) });
	    // isIdentical is looked up with the Session type as its parameter, not SessionRemote, so
	    // the handle matches the signature that accepts any Session.
	    $method_isIdentical_12 = ((class$com$caldazo$om$sessions$SessionRemote != null) ? class$com$caldazo$om$sessions$SessionRemote : (class$com$caldazo$om$sessions$SessionRemote = class$("com.caldazo.om.sessions.SessionRemote"))).getMethod("isIdentical", new java.lang.Class[] {((class$com$caldazo$om$sessions$Session != null) ? class$com$caldazo$om$sessions$Session : (class$com$caldazo$om$sessions$Session = class$("com.caldazo.om.sessions.Session"))) });
	    $method_makeEntityValue_13 = ((class$com$caldazo$om$sessions$ManagementSessionRemote != null) ? class$com$caldazo$om$sessions$ManagementSessionRemote : (class$com$caldazo$om$sessions$ManagementSessionRemote = class$("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("makeEntityValue", new java.lang.Class[] {});
	    $method_makeProxy_14 = ((class$com$caldazo$om$sessions$SessionRemote != null) ? class$com$caldazo$om$sessions$SessionRemote : (class$com$caldazo$om$sessions$SessionRemote = class$("com.caldazo.om.sessions.SessionRemote"))).getMethod("makeProxy", new java.lang.Class[] {});
	    $method_makeQueryValue_15 = ((class$com$caldazo$om$sessions$ManagementSessionRemote != null) ? class$com$caldazo$om$sessions$ManagementSessionRemote : (class$com$caldazo$om$sessions$ManagementSessionRemote = class$("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("makeQueryValue", new java.lang.Class[] {((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) });
	    $method_ping_16 = ((class$com$caldazo$om$sessions$SessionRemote != null) ? class$com$caldazo$om$sessions$SessionRemote : (class$com$caldazo$om$sessions$SessionRemote = class$("com.caldazo.om.sessions.SessionRemote"))).getMethod("ping", new java.lang.Class[] {});
	    // provision takes two parameters, ProvisioningRequest then SecurityContext, and the
	    // argument array in provision is built in that same order.
	    $method_provision_17 = ((class$com$caldazo$provision$core$agent$spi$session$ProvisioningAgentRemote != null) ? class$com$caldazo$provision$core$agent$spi$session$ProvisioningAgentRemote : (class$com$caldazo$provision$core$agent$spi$session$ProvisioningAgentRemote = class$("com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote"))).getMethod("provision", new java.lang.Class[] {((class$com$caldazo$provision$core$spi$ProvisioningRequest != null) ? class$com$caldazo$provision$core$spi$ProvisioningRequest : (class$com$caldazo$provision$core$spi$ProvisioningRequest = class$("com.caldazo.provision.core.spi.ProvisioningRequest"))), ((class$com$caldazo$jaas$spi$SecurityContext != null) ? class$com$caldazo$jaas$spi$SecurityContext : (class$com$caldazo$jaas$spi$SecurityContext = class$("com.caldazo.jaas.spi.SecurityContext"))) });
	    $method_queryEntityKeys_18 = ((class$com$caldazo$om$sessions$ManagementSessionRemote != null) ? class$com$caldazo$om$sessions$ManagementSessionRemote : (class$com$caldazo$om$sessions$ManagementSessionRemote = class$("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("queryEntityKeys", new java.lang.Class[] {((class$com$caldazo$om$common$QueryValue != null) ? class$com$caldazo$om$common$QueryValue : (class$com$caldazo$om$common$QueryValue = class$("com.caldazo.om.common.QueryValue"))) });
	    // queryEntityValues reuses the cached QueryValue and String[] Class objects already loaded
	    // for earlier lookups.
	    $method_queryEntityValues_19 = ((class$com$caldazo$om$sessions$ManagementSessionRemote != null) ? class$com$caldazo$om$sessions$ManagementSessionRemote : (class$com$caldazo$om$sessions$ManagementSessionRemote = class$("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("queryEntityValues", new java.lang.Class[] {((class$com$caldazo$om$common$QueryValue != null) ? class$com$caldazo$om$common$QueryValue : (class$com$caldazo$om$common$QueryValue = class$("com.caldazo.om.common.QueryValue"))), ((class$java$lang$String$$ != null) ? class$java$lang$String$$ : (class$java$lang$String$$ = class$("[Ljava.lang.String;"))) });
	    $method_release_20 = ((class$com$caldazo$om$sessions$SessionRemote != null) ? class$com$caldazo$om$sessions$SessionRemote : (class$com$caldazo$om$sessions$SessionRemote = class$("com.caldazo.om.sessions.SessionRemote"))).getMethod("release", new java.lang.Class[] {});
	    $method_removeEntityByKey_21 = ((class$com$caldazo$om$sessions$ManagementSessionRemote != null) ? class$com$caldazo$om$sessions$ManagementSessionRemote : (class$com$caldazo$om$sessions$ManagementSessionRemote = class$("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("removeEntityByKey", new java.lang.Class[] {((class$com$caldazo$om$common$EntityKey != null) ? class$com$caldazo$om$common$EntityKey : (class$com$caldazo$om$common$EntityKey = class$("com.caldazo.om.common.EntityKey"))) });
	    $method_setEntityByValue_22 = ((class$com$caldazo$om$sessions$ManagementSessionRemote != null) ? class$com$caldazo$om$sessions$ManagementSessionRemote : (class$com$caldazo$om$sessions$ManagementSessionRemote = class$("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("setEntityByValue", new java.lang.Class[] {((class$com$caldazo$om$common$EntityValue != null) ? class$com$caldazo$om$common$EntityValue : (class$com$caldazo$om$common$EntityValue = class$("com.caldazo.om.common.EntityValue"))) });
	} catch (java.lang.NoSuchMethodException e) {
	    // A static initializer cannot throw checked exceptions, so the lookup failure is rethrown
	    // as an Error; the original exception is not attached, leaving only this fixed message.
	    throw new java.lang.NoSuchMethodError(
		"stub class initialization failed");
	}
    }

    // constructors
    public RTManagementSessionServer_Stub(java.rmi.server.RemoteRef ref) {
	// Hands the RemoteRef to RemoteStub, which keeps it in the inherited ref field that every
	// method below calls invoke on.
	super(ref);
    }

    // methods from remote interfaces

    // implementation of createEntityByValue(EntityValue)
    public com.caldazo.om.common.EntityKey createEntityByValue(com.caldazo.om.common.EntityValue value)
	throws com.caldazo.om.exceptions.CreateException, com.caldazo.om.exceptions.OMIllegalArgumentException, com.caldazo.om.exceptions.OMIllegalStateException, com.caldazo.om.exceptions.UnsupportedOperationException, java.rmi.RemoteException
    {
	// Every remote method follows this shape: one invoke call inside a try, then a chain of
	// catches whose order decides which exceptions pass through unchanged.
	try {
	    // The EntityValue travels as a one-element argument array, next to the Method handle and
	    // the fixed long identifier for this operation; invoke marshals them, waits for the reply
	    // and returns the unmarshalled result or throws what the call raised.
	    Object $result = ref.invoke(this, $method_createEntityByValue_0, new java.lang.Object[] {value}, 
					-6598858566513647692L);
	    // The reply is cast to EntityKey; a reply of another type raises ClassCastException, which
	    // the first catch rethrows unchanged.
	    return ((com.caldazo.om.common.EntityKey) $result);
	} catch (java.lang.RuntimeException e) {
	    // Unchecked exceptions are caught first so that the final catch of Exception never wraps
	    // them.
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    // RemoteException is part of every method's throws clause, so transport and marshalling
	    // failures reach the caller with their own type.
	    throw e;
	} catch (com.caldazo.om.exceptions.CreateException e) {
	    // Each application exception in the throws clause is rethrown with its own type so that
	    // callers can catch it specifically.
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalArgumentException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.UnsupportedOperationException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    // Any remaining checked exception cannot be declared by this signature, so it is wrapped
	    // in UnexpectedException, a subclass of RemoteException, with the original kept as its
	    // cause.
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    // implementation of createEntityValue(EntityValue)
    public com.caldazo.om.common.EntityValue createEntityValue(com.caldazo.om.common.EntityValue value)
	throws com.caldazo.om.exceptions.CreateException, com.caldazo.om.exceptions.OMIllegalArgumentException, com.caldazo.om.exceptions.OMIllegalStateException, com.caldazo.om.exceptions.UnsupportedOperationException, java.rmi.RemoteException
    {
	try {
	    // Same pattern as createEntityByValue, with the same parameter and exceptions, but it
	    // returns an EntityValue rather than an EntityKey; the two operations are kept apart by
	    // their different Method handle and long identifier.
	    Object $result = ref.invoke(this, $method_createEntityValue_1, new java.lang.Object[] {value}, 
					492452921940909969L);
	    return ((com.caldazo.om.common.EntityValue) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.CreateException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalArgumentException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.UnsupportedOperationException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    // implementation of findAllResourceTypes()
    public com.caldazo.sm.rm.dom.type.ResourceTypeResultIterator findAllResourceTypes()
	throws java.rmi.RemoteException
    {
	try {
	    // Operations without parameters pass null for the argument array instead of an empty
	    // array.
	    Object $result = ref.invoke(this, $method_findAllResourceTypes_2, null, 
					-6631559836501789481L);
	    // The reply is cast to ResourceTypeResultIterator and returned as is.
	    return ((com.caldazo.sm.rm.dom.type.ResourceTypeResultIterator) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    // With only RemoteException declared, any checked exception from this call other than
	    // RemoteException reaches the caller as UnexpectedException.
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    // implementation of findResourceTypeByName(String)
    public com.caldazo.sm.rm.dom.type.ResourceTypeValue findResourceTypeByName(java.lang.String name)
	throws com.caldazo.om.exceptions.OMException, java.rmi.RemoteException
    {
	try {
	    // The name is sent unchanged, and what a null or unknown name produces is decided
	    // remotely; OMException is the only application exception passed through.
	    Object $result = ref.invoke(this, $method_findResourceTypeByName_3, new java.lang.Object[] {name}, 
					-982823966667376880L);
	    return ((com.caldazo.sm.rm.dom.type.ResourceTypeValue) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    // implementation of getEntityDescriptor()
    public com.caldazo.om.reflection.EntityDescriptor getEntityDescriptor()
	throws com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException
    {
	try {
	    Object $result = ref.invoke(this, $method_getEntityDescriptor_4, null, 
					4461465888739334700L);
	    // The reply is cast to EntityDescriptor; OMIllegalStateException is the only application
	    // exception this operation lets through unchanged.
	    return ((com.caldazo.om.reflection.EntityDescriptor) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    // implementation of getEntityType()
    public java.lang.String getEntityType()
	throws com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException
    {
	try {
	    Object $result = ref.invoke(this, $method_getEntityType_5, null, 
					4916219207383726994L);
	    // A null reply passes the String cast as null, so callers must handle a null entity type
	    // themselves.
	    return ((java.lang.String) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    // implementation of getEntityValueByKey(EntityKey, String[])
    public com.caldazo.om.common.EntityValue getEntityValueByKey(com.caldazo.om.common.EntityKey key, java.lang.String[] attributeNames)
	throws com.caldazo.om.exceptions.OMIllegalArgumentException, com.caldazo.om.exceptions.OMIllegalStateException, com.caldazo.om.exceptions.ObjectNotFoundException, java.rmi.RemoteException
    {
	try {
	    // Key and attribute-name array are sent in the order of the parameter types the Method was
	    // resolved with; the array is sent as is, with no check here on whether it is null or
	    // empty.
	    Object $result = ref.invoke(this, $method_getEntityValueByKey_6, new java.lang.Object[] {key, attributeNames}, 
					7407381578218706743L);
	    // The reply is cast to EntityValue; three application exceptions, ObjectNotFoundException
	    // among them, pass through unchanged.
	    return ((com.caldazo.om.common.EntityValue) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalArgumentException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.ObjectNotFoundException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    // implementation of getProvisioningAgents(SecurityContext)
    public java.lang.String[] getProvisioningAgents(com.caldazo.jaas.spi.SecurityContext context)
	throws java.rmi.RemoteException
    {
	try {
	    // The SecurityContext is the only argument; the reply is cast to a String array.
	    Object $result = ref.invoke(this, $method_getProvisioningAgents_7, new java.lang.Object[] {context}, 
					8953669082437693551L);
	    return ((java.lang.String[]) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    // Only RemoteException and unchecked exceptions are declared here, so every other checked
	    // exception is wrapped by the last catch.
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    // implementation of getQueryTypes()
    public java.lang.String[] getQueryTypes()
	throws com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException
    {
	try {
	    // Takes no arguments and returns a String array; OMIllegalStateException is the only
	    // application exception passed through.
	    Object $result = ref.invoke(this, $method_getQueryTypes_8, null, 
					1004456980730417823L);
	    return ((java.lang.String[]) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    // implementation of getServerDN()
    public java.lang.String getServerDN()
	throws com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException
    {
	try {
	    // Returns a String; a null reply comes back as null.
	    Object $result = ref.invoke(this, $method_getServerDN_9, null, 
					1912428691927575598L);
	    return ((java.lang.String) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    // implementation of getSessionType()
    public java.lang.String getSessionType()
	throws com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException
    {
	try {
	    // Same shape as getServerDN, with a different Method handle and long identifier.
	    Object $result = ref.invoke(this, $method_getSessionType_10, null, 
					-4760857899007492174L);
	    return ((java.lang.String) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    // implementation of getTagListByRTKey(EntityKey)
    public java.util.List getTagListByRTKey(com.caldazo.om.common.EntityKey key)
	throws com.caldazo.om.exceptions.OMIllegalArgumentException, com.caldazo.om.exceptions.OMIllegalStateException, com.caldazo.om.exceptions.UnsupportedOperationException, java.rmi.RemoteException
    {
	try {
	    // Returns a raw java.util.List, so element types are not checked here and callers must
	    // cast the elements themselves.
	    Object $result = ref.invoke(this, $method_getTagListByRTKey_11, new java.lang.Object[] {key}, 
					3433381909905894805L);
	    return ((java.util.List) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalArgumentException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.UnsupportedOperationException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    // implementation of isIdentical(Session)
    public boolean isIdentical(com.caldazo.om.sessions.Session session)
	throws com.caldazo.om.exceptions.OMIllegalArgumentException, com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException
    {
	try {
	    // A primitive boolean cannot be the Object result of invoke, so the reply arrives boxed as
	    // Boolean and is unboxed below.
	    Object $result = ref.invoke(this, $method_isIdentical_12, new java.lang.Object[] {session}, 
					-6872031704394867999L);
	    // A null reply makes booleanValue throw NullPointerException, which the RuntimeException
	    // catch rethrows unchanged.
	    return ((java.lang.Boolean) $result).booleanValue();
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalArgumentException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    // implementation of makeEntityValue()
    public com.caldazo.om.common.EntityValue makeEntityValue()
	throws com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException
    {
	try {
	    // Takes no arguments; the reply is cast to EntityValue.
	    Object $result = ref.invoke(this, $method_makeEntityValue_13, null, 
					-1499795496517295880L);
	    return ((com.caldazo.om.common.EntityValue) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    // implementation of makeProxy()
    public com.caldazo.om.sessions.Session makeProxy()
	throws com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException
    {
	try {
	    // The reply is cast to the Session interface, the same type isIdentical accepts as its
	    // parameter.
	    Object $result = ref.invoke(this, $method_makeProxy_14, null, 
					3572730763156631798L);
	    return ((com.caldazo.om.sessions.Session) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    // implementation of makeQueryValue(String)
    public com.caldazo.om.common.QueryValue makeQueryValue(java.lang.String queryString)
	throws com.caldazo.om.exceptions.OMIllegalArgumentException, com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException
    {
	try {
	    // The QueryValue returned here has the parameter type that queryEntityKeys and
	    // queryEntityValues expect, so a caller can build a query with this method and then run it
	    // with either of those.
	    Object $result = ref.invoke(this, $method_makeQueryValue_15, new java.lang.Object[] {queryString}, 
					-1508428483308681509L);
	    return ((com.caldazo.om.common.QueryValue) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalArgumentException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    // implementation of ping()
    public void ping()
	throws java.rmi.RemoteException
    {
	try {
	    // The value returned by invoke is ignored for void operations; only an exception signals
	    // failure, so a normal return means the call completed.
	    ref.invoke(this, $method_ping_16, null, 
					5866401369815527589L);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    // implementation of provision(ProvisioningRequest, SecurityContext)
    public com.caldazo.provision.core.agent.spi.service.ProvisioningStatus provision(com.caldazo.provision.core.spi.ProvisioningRequest request, com.caldazo.jaas.spi.SecurityContext context)
	throws com.caldazo.provision.core.ProvisionException, java.rmi.RemoteException
    {
	try {
	    // Request and context are sent as a two-element array in the order of the resolved
	    // parameter types.
	    Object $result = ref.invoke(this, $method_provision_17, new java.lang.Object[] {request, context}, 
					7664275493931027828L);
	    // The reply is cast to ProvisioningStatus.
	    return ((com.caldazo.provision.core.agent.spi.service.ProvisioningStatus) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.caldazo.provision.core.ProvisionException e) {
	    // ProvisionException is the only application exception this operation lets through
	    // unchanged.
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    // implementation of queryEntityKeys(QueryValue)
    public com.caldazo.om.common.EntityKeyIterator queryEntityKeys(com.caldazo.om.common.QueryValue queryValue)
	throws com.caldazo.om.exceptions.OMIllegalArgumentException, com.caldazo.om.exceptions.OMIllegalStateException, com.caldazo.om.exceptions.UnsupportedOperationException, java.rmi.RemoteException
    {
	try {
	    // The query is sent as the only argument, and the reply is cast to EntityKeyIterator.
	    Object $result = ref.invoke(this, $method_queryEntityKeys_18, new java.lang.Object[] {queryValue}, 
					2026243326094009821L);
	    return ((com.caldazo.om.common.EntityKeyIterator) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalArgumentException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.UnsupportedOperationException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    // implementation of queryEntityValues(QueryValue, String[])
    public com.caldazo.om.common.EntityValueIterator queryEntityValues(com.caldazo.om.common.QueryValue queryValue, java.lang.String[] attributeNames)
	throws com.caldazo.om.exceptions.OMIllegalArgumentException, com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException
    {
	try {
	    // Unlike queryEntityKeys, this also sends an attribute-name array and does not declare
	    // UnsupportedOperationException, so that exception, if raised, would arrive wrapped in
	    // UnexpectedException.
	    Object $result = ref.invoke(this, $method_queryEntityValues_19, new java.lang.Object[] {queryValue, attributeNames}, 
					2206143366727523421L);
	    return ((com.caldazo.om.common.EntityValueIterator) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalArgumentException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    // implementation of release()
    public void release()
	throws java.rmi.RemoteException
    {
	try {
	    // Takes no arguments and declares only RemoteException.
	    ref.invoke(this, $method_release_20, null, 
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

    // implementation of removeEntityByKey(EntityKey)
    public void removeEntityByKey(com.caldazo.om.common.EntityKey key)
	throws com.caldazo.om.exceptions.OMIllegalArgumentException, com.caldazo.om.exceptions.OMIllegalStateException, com.caldazo.om.exceptions.ObjectNotFoundException, com.caldazo.om.exceptions.UnsupportedOperationException, java.rmi.RemoteException
    {
	try {
	    // Void, so success is known only by the absence of an exception; four application
	    // exceptions are passed through.
	    ref.invoke(this, $method_removeEntityByKey_21, new java.lang.Object[] {key}, 
					-2964151541887574332L);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalArgumentException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.ObjectNotFoundException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.UnsupportedOperationException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    // implementation of setEntityByValue(EntityValue)
    public void setEntityByValue(com.caldazo.om.common.EntityValue value)
	throws com.caldazo.om.exceptions.OMIllegalArgumentException, com.caldazo.om.exceptions.OMIllegalStateException, com.caldazo.om.exceptions.ObjectNotFoundException, com.caldazo.om.exceptions.UnsupportedOperationException, com.caldazo.om.exceptions.UpdateException, java.rmi.RemoteException
    {
	try {
	    // Declares the longest throws list in the class, and UpdateException appears nowhere else;
	    // each entry has its own catch before the final wrap.
	    ref.invoke(this, $method_setEntityByValue_22, new java.lang.Object[] {value}, 
					-5585108971019635869L);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalArgumentException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.ObjectNotFoundException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.UnsupportedOperationException e) {
	    throw e;
	} catch (com.caldazo.om.exceptions.UpdateException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    // end of implementation

    static java.lang.Class class$(java.lang.String $className) {
	try {
	    // Class.forName with one argument uses the caller's class loader and initializes the
	    // class; the static initializer calls this method to load every interface and parameter
	    // type.
	    return java.lang.Class.forName($className);
	} catch (java.lang.ClassNotFoundException $e) {
	    // Converted to an Error so that the static initializer still fails when a referenced type
	    // cannot be loaded; only the message of the original exception is kept.
	    throw new java.lang.NoClassDefFoundError(
		$e.getMessage());
	}
    }
}
