/*
 * Forwards each call on the resource-management session interface to a remote object through a
 * RemoteRef, so a client can create, modify, delete and query resources and resource groups, run
 * provisioning and handle the session as if the object were local. When the class loads, a static
 * block resolves each forwarded method to a reflective Method. It caches the interface and
 * parameter classes it loads along the way, and a missing method or class stops class
 * initialization. Each public method packs its arguments into an array and calls ref.invoke with
 * the matching Method and a fixed hash. It then casts the reply to the declared return type and
 * sorts failures into rethrown runtime, remote or declared exceptions, wrapping any other checked
 * exception in UnexpectedException. Apart from the RemoteRef given to the constructor, the stub
 * keeps no instance state.
 */
package com.caldazo.sm.rm.dom.resource.session;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.Session;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.rm.dom.group.ResourceGroupValue;
import com.caldazo.sm.rm.dom.resource.ResourceFilterList;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.resource.query.Clause;
import com.caldazo.sm.rm.om.common.ResourceIterator;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Date;
import java.util.List;

// Client-side RMI stub for ResourceManagementSessionRemote.

public final class ResourceManagementSessionServer_Stub
    extends RemoteStub
    implements ResourceManagementSessionRemote, Remote
{
    /**
     * RemoteStub is serializable through RemoteObject, so this fixed value keeps serialized stub
     * instances compatible; change it only if the serialized form is meant to break.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Reflective handles for the forwarded methods, one per public method below. They are set once
     * by the static block and only read afterwards, so all stub instances share them. Each is
     * passed to ref.invoke together with its hash, and pairing the wrong Method with a call would
     * request a different operation.
     */
    private static Method  methodCreateResource;
	private static Method  methodCreateResourceGroup;
	private static Method  methodDeleteResource;
	private static Method  methodDeleteResourceGroup;
    private static Method  methodGetEntityType;
    private static Method  methodGetProvisioningAgents;
    private static Method  methodGetServerDN;
    private static Method  methodGetSessionType;
    private static Method  methodGetTagsForRT;
    private static Method  methodIsIdentical;
    private static Method  methodMakeProxy;
	private static Method  methodModifyResource;
	private static Method  methodModifyResourceGroup;
    private static Method  methodPing;
    /**
     * Like methodGetProvisioningAgents, this handle is looked up on the provisioning-agent remote
     * interface rather than on the resource-management one.
     */
    private static Method  methodProvision;
    private static Method  methodQueryResource;
    private static Method  methodQueryResourceParents;
	private static Method  methodQueryResources;
	/**
	 * Handle for the queryResources overload that also takes a Clause; the two overloads differ
	 * only by that extra parameter, so each needs its own field and its own hash.
	 */
	private static Method  methodQueryResources2;
	private static Method  methodQueryResourcesForResourceGroup;
    private static Method  methodRelease;
    
    /**
     * Cache of Class objects for the interfaces and parameter types the static block needs. Each
     * starts null and is filled through loadClass the first time the block needs that name, so
     * later lookups reuse the same Class without another Class.forName call.
     */
    static Class  resourceManagementSessionRemoteClass;// com.caldazo.sm.rm.dom.resource.session.ResourceManagementSessionRemote
	static Class  resourceValueClass;// com.caldazo.sm.rm.dom.resource.ResourceValue
	static Class  resourceGroupValueClass;// com.caldazo.sm.rm.dom.group.ResourceGroupValue
    static Class  sessionRemoteClass;// com.caldazo.om.sessions.SessionRemote
    static Class  provisioningAgentRemoteClass;//   com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote
    static Class  securityContextClass;//            com.caldazo.jaas.spi.SecurityContext
    static Class  entityKeyClass;//                  com.caldazo.om.common.EntityKey
    static Class  sessionClass;//                    com.caldazo.om.sessions.Session
    static Class  provisioningRequestClass;//        com.caldazo.provision.core.spi.ProvisioningRequest
    static Class  stringClass;//                     java.lang.String
    static Class  resourceFilterListClass;//         com.caldazo.sm.rm.dom.resource.ResourceFilterList
    static Class  dateClass;//                       java.util.Date
    static Class  booleanClass;//                    java.lang.Boolean
    static Class  clauseClass;//                     com.caldazo.sm.rm.dom.resource.query.Clause
    static Class  integerClass;//					java.lang.Integer
    
    static {
		// If any lookup in this block fails, the remaining assignments are skipped and class
		// initialization fails, so the stub can't be used at all instead of running with some
		// Method fields left null.
		try {
			// Each line follows the same pattern: take the cached interface Class or load and
			// store it, then call getMethod with the exact parameter types. getMethod finds only
			// public methods whose parameter list matches exactly, so these arrays must track the
			// interface signatures.
			methodCreateResource = (resourceManagementSessionRemoteClass != null ? resourceManagementSessionRemoteClass : (resourceManagementSessionRemoteClass = loadClass("com.caldazo.sm.rm.dom.resource.session.ResourceManagementSessionRemote"))).getMethod("createResource", new Class[] {resourceValueClass != null ? resourceValueClass : (resourceValueClass = loadClass("com.caldazo.sm.rm.dom.resource.ResourceValue")) });
			methodCreateResourceGroup = (resourceManagementSessionRemoteClass != null ? resourceManagementSessionRemoteClass : (resourceManagementSessionRemoteClass = loadClass("com.caldazo.sm.rm.dom.resource.session.ResourceManagementSessionRemote"))).getMethod("createResourceGroup", new Class[] {resourceGroupValueClass != null ? resourceGroupValueClass : (resourceGroupValueClass = loadClass("com.caldazo.sm.rm.dom.group.ResourceGroupValue")) });
			methodDeleteResource = (resourceManagementSessionRemoteClass != null ? resourceManagementSessionRemoteClass : (resourceManagementSessionRemoteClass = loadClass("com.caldazo.sm.rm.dom.resource.session.ResourceManagementSessionRemote"))).getMethod("deleteResource", new Class[] {resourceValueClass != null ? resourceValueClass : (resourceValueClass = loadClass("com.caldazo.sm.rm.dom.resource.ResourceValue")) });
			methodDeleteResourceGroup = (resourceManagementSessionRemoteClass != null ? resourceManagementSessionRemoteClass : (resourceManagementSessionRemoteClass = loadClass("com.caldazo.sm.rm.dom.resource.session.ResourceManagementSessionRemote"))).getMethod("deleteResourceGroup", new Class[] {resourceGroupValueClass != null ? resourceGroupValueClass : (resourceGroupValueClass = loadClass("com.caldazo.sm.rm.dom.group.ResourceGroupValue")) });
	        // Session calls such as getEntityType, getServerDN, getSessionType, isIdentical,
	        // makeProxy, ping and release are looked up on the general session remote interface;
	        // an empty Class array selects the no-argument form.
	        methodGetEntityType = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).getMethod("getEntityType", new Class[] {});
	        // getProvisioningAgents takes a SecurityContext; the interface and parameter classes
	        // are cached here on first use, and the provision lookup below reuses both entries.
	        methodGetProvisioningAgents = (provisioningAgentRemoteClass != null ? provisioningAgentRemoteClass : (provisioningAgentRemoteClass = loadClass("com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote"))).getMethod("getProvisioningAgents", new Class[] {securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")) });
	        methodGetServerDN = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).getMethod("getServerDN", new Class[] {});
	        methodGetSessionType = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).getMethod("getSessionType", new Class[] {});
			methodGetTagsForRT = (resourceManagementSessionRemoteClass != null ? resourceManagementSessionRemoteClass : (resourceManagementSessionRemoteClass = loadClass("com.caldazo.sm.rm.dom.resource.session.ResourceManagementSessionRemote"))).getMethod("getTagsForRT", new Class[] {entityKeyClass != null ? entityKeyClass : (entityKeyClass = loadClass("com.caldazo.om.common.EntityKey")) });
	        // The parameter type is the Session class, matching the single Session argument that
	        // isIdentical later sends.
	        methodIsIdentical = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).getMethod("isIdentical", new Class[] {sessionClass != null ? sessionClass : (sessionClass = loadClass("com.caldazo.om.sessions.Session")) });
	        methodMakeProxy = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).getMethod("makeProxy", new Class[] {});
			methodModifyResource = (resourceManagementSessionRemoteClass != null ? resourceManagementSessionRemoteClass : (resourceManagementSessionRemoteClass = loadClass("com.caldazo.sm.rm.dom.resource.session.ResourceManagementSessionRemote"))).getMethod("modifyResource", new Class[] {resourceValueClass != null ? resourceValueClass : (resourceValueClass = loadClass("com.caldazo.sm.rm.dom.resource.ResourceValue")) });
			methodModifyResourceGroup = (resourceManagementSessionRemoteClass != null ? resourceManagementSessionRemoteClass : (resourceManagementSessionRemoteClass = loadClass("com.caldazo.sm.rm.dom.resource.session.ResourceManagementSessionRemote"))).getMethod("modifyResourceGroup", new Class[] {resourceGroupValueClass != null ? resourceGroupValueClass : (resourceGroupValueClass = loadClass("com.caldazo.sm.rm.dom.group.ResourceGroupValue")) });
	        methodPing = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).getMethod("ping", new Class[] {});
	        methodProvision = (provisioningAgentRemoteClass != null ? provisioningAgentRemoteClass : (provisioningAgentRemoteClass = loadClass("com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote"))).getMethod("provision", new Class[] {provisioningRequestClass != null ? provisioningRequestClass : (provisioningRequestClass = loadClass("com.caldazo.provision.core.spi.ProvisioningRequest")), securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")) });
			// The last parameter is the primitive boolean.class, not the Boolean class cached in
			// booleanClass, which is why queryResource boxes its flag while the queryResources
			// overloads pass a Boolean straight through. String is listed three times, once for
			// each name argument.
			methodQueryResource = (resourceManagementSessionRemoteClass != null ? resourceManagementSessionRemoteClass : (resourceManagementSessionRemoteClass = loadClass("com.caldazo.sm.rm.dom.resource.session.ResourceManagementSessionRemote"))).getMethod("queryResource", new Class[] {stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), boolean.class });
	        methodQueryResourceParents = (resourceManagementSessionRemoteClass != null ? resourceManagementSessionRemoteClass : (resourceManagementSessionRemoteClass = loadClass("com.caldazo.sm.rm.dom.resource.session.ResourceManagementSessionRemote"))).getMethod("queryResourceParents", new Class[] {resourceFilterListClass != null ? resourceFilterListClass : (resourceFilterListClass = loadClass("com.caldazo.sm.rm.dom.resource.ResourceFilterList")), resourceValueClass != null ? resourceValueClass : (resourceValueClass = loadClass("com.caldazo.sm.rm.dom.resource.ResourceValue")), dateClass != null ? dateClass : (dateClass = loadClass("java.util.Date")) });
			methodQueryResources = (resourceManagementSessionRemoteClass != null ? resourceManagementSessionRemoteClass : (resourceManagementSessionRemoteClass = loadClass("com.caldazo.sm.rm.dom.resource.session.ResourceManagementSessionRemote"))).getMethod("queryResources", new Class[] { resourceFilterListClass != null ? resourceFilterListClass : (resourceFilterListClass = loadClass("com.caldazo.sm.rm.dom.resource.ResourceFilterList")), dateClass != null ? dateClass : (dateClass = loadClass("java.util.Date")), booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")) });
			// Same name as the line above with a fourth Clause parameter. getMethod picks the
			// four-argument overload by this array, so without the Clause entry both fields would
			// resolve to the three-argument method.
			methodQueryResources2 = (resourceManagementSessionRemoteClass != null ? resourceManagementSessionRemoteClass : (resourceManagementSessionRemoteClass = loadClass("com.caldazo.sm.rm.dom.resource.session.ResourceManagementSessionRemote"))).getMethod("queryResources", new Class[] { resourceFilterListClass != null ? resourceFilterListClass : (resourceFilterListClass = loadClass("com.caldazo.sm.rm.dom.resource.ResourceFilterList")), dateClass != null ? dateClass : (dateClass = loadClass("java.util.Date")), booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")), clauseClass != null ? clauseClass : (clauseClass = loadClass("com.caldazo.sm.rm.dom.resource.query.Clause")) });
			// Integer here is the boxed class, so the interface method must take Integer, not int,
			// for this lookup to succeed.
			methodQueryResourcesForResourceGroup = (resourceManagementSessionRemoteClass != null ? resourceManagementSessionRemoteClass : (resourceManagementSessionRemoteClass = loadClass("com.caldazo.sm.rm.dom.resource.session.ResourceManagementSessionRemote"))).getMethod("queryResourcesForResourceGroup", new Class[] { integerClass != null ? integerClass : (integerClass = loadClass("java.lang.Integer")), resourceFilterListClass != null ? resourceFilterListClass : (resourceFilterListClass = loadClass("com.caldazo.sm.rm.dom.resource.ResourceFilterList")) });
	        methodRelease = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).getMethod("release", new Class[] {});
		} catch (NoSuchMethodException e) {
		    // Converting the checked exception to an Error lets it leave the static block; since
		    // it is already an Error the JVM propagates it unwrapped, and any later attempt to use
		    // the class fails with NoClassDefFoundError.
		    throw new NoSuchMethodError("stub class initialization failed");
        } 
    }
    
    // constructors
    public ResourceManagementSessionServer_Stub(RemoteRef ref) {
		// RemoteObject keeps the RemoteRef in its protected ref field, which every forwarding
		// method below uses.
		super(ref);
    }
                        
    /**
     * Helper method used by the static initializer to load up the client
     * stubs' view of remote class types.
     *
     * This method is called by the class derived from RemoteObject during
     * static initialization to convert class names to Class objects.
     *
     * @param   name    Class name
     * @return  Class corresponding to <b>name</b>
     * @exception  NoClassDefFoundError
     *             If <b>name</b> can't be found
     */
    static Class loadClass(String name) {
        // Class.forName loads and initializes the named class through the class loader that loaded
        // this stub.
        try {
	        return Class.forName(name);
		} catch (ClassNotFoundException e) {
		    // Turns the checked ClassNotFoundException into an Error so it can escape the static
		    // initializer, which can't declare checked exceptions; only the original message is
		    // kept.
		    throw new NoClassDefFoundError(e.getMessage());
        } 
    }
    
    
    // methods
    
    /**
     * {@inheritDoc}
     */
    public ResourceValue createResource(ResourceValue pResourceValue)
    		throws OMException, RemoteException {
        try {
    		// ref.invoke sends the argument array with the method's hash and returns the reply, or
    		// throws what the remote side threw. The long constant identifies this operation and
    		// must stay paired with methodCreateResource. The cast expects a ResourceValue; any
    		// other reply type raises ClassCastException, which the first catch rethrows.
    		return (ResourceValue)ref.invoke(this, methodCreateResource, new Object[] {pResourceValue}, -5221655738908531823L);
		} catch (RuntimeException e) {
		    // RuntimeException is caught first so the final catch of Exception does not wrap
		    // unchecked failures; they reach the caller unchanged.
		    throw e;
        } catch (RemoteException e) {
            // RemoteException covers transport and marshalling failures and must also come before
            // the Exception catch to pass through unwrapped.
            throw e;
        } catch (OMException e) {
            // OMException is the only application exception createResource declares, so it is
            // rethrown as is.
            throw e;
        } catch (Exception e) {
            // Any other checked exception can't pass through this method's throws clause, so it is
            // wrapped in UnexpectedException, itself a RemoteException, which keeps the declared
            // contract; the original stays available as the cause.
            throw new UnexpectedException("undeclared checked exception", e);
        } 
    }

	/**
     * {@inheritDoc}
     */
    public ResourceGroupValue createResourceGroup(
    		ResourceGroupValue pResourceGroupValue)
    throws OMException, RemoteException {
        try {
    		// Same pattern as createResource for a resource group: the reply is cast to
    		// ResourceGroupValue, and OMException is the application exception passed through.
    		return (ResourceGroupValue)ref.invoke(this, methodCreateResourceGroup, new Object[] {pResourceGroupValue}, -8822917585024351824L);
		} catch (RuntimeException e) {
		    throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        } 
    }
    
    /**
     * {@inheritDoc}
     */
    public void deleteResource(ResourceValue pResourceValue)
    		throws OMException, RemoteException {
        try {
    		// deleteResource has no result, so the value of ref.invoke is ignored; the call
    		// returns normally only when the remote side completed without throwing.
    		ref.invoke(this, methodDeleteResource, new Object[] {pResourceValue}, 3499456440466887748L);
		} catch (RuntimeException e) {
		    throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        } 
    }

	/**
     * {@inheritDoc}
     */
    public void deleteResourceGroup(
    		ResourceGroupValue pResourceGroupValue)
    throws OMException, RemoteException {
        try {
    		// Same as deleteResource for a resource group, with its own Method and hash; swapping
    		// either would run a different remote operation.
    		ref.invoke(this, methodDeleteResourceGroup,	new Object[] {pResourceGroupValue}, 6536211984886064062L);
		} catch (RuntimeException e) {
		    throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        } 
    }
    
    /**
     * {@inheritDoc}
     */
    public String getEntityType() throws OMIllegalStateException, RemoteException	{
		try {
			// No arguments are sent, so null stands in for the argument array. The reply is cast
			// to String.
			return (String)ref.invoke(this, methodGetEntityType, null, 4916219207383726994L);
		} catch (RuntimeException e) {
		    throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMIllegalStateException e) {
            // getEntityType declares OMIllegalStateException rather than OMException, so only this
            // checked type passes through unchanged.
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        } 
    }
    
    /**
     * {@inheritDoc}
     */
    public String[] getProvisioningAgents(SecurityContext pSecurityContext) throws RemoteException	{
		try {
			// The SecurityContext is sent as the only argument and the reply is cast to a String
			// array. Only RemoteException is declared, so any checked exception from the remote
			// side is wrapped in UnexpectedException.
			return (String[])ref.invoke(this, methodGetProvisioningAgents, new Object[] {pSecurityContext}, 8953669082437693551L);
		} catch (RuntimeException e) {
		    throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        } 
    }
    
    /**
     * {@inheritDoc}
     */
    public String getServerDN() throws OMIllegalStateException, RemoteException {
		try {
			// Same pattern as getEntityType, forwarding the no-argument getServerDN and casting
			// the reply to String.
			return (String)ref.invoke(this, methodGetServerDN, null, 1912428691927575598L);
		} catch (RuntimeException e) {
		    throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMIllegalStateException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        } 
    }
    
    /**
     * {@inheritDoc}
     */
    public String getSessionType() throws OMIllegalStateException, RemoteException {
		try {
			// Forwards getSessionType with no arguments; its hash must stay paired with
			// methodGetSessionType.
			return (String)ref.invoke(this, methodGetSessionType, null, -4760857899007492174L);
		} catch (RuntimeException e) {
		    throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMIllegalStateException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        } 
    }

    /**
     * {@inheritDoc}
     */
	public List getTagsForRT(EntityKey pEntityKey)
			throws OMException, RemoteException {
        try {
    		// The reply is cast to the raw List type; element types are not checked here, so a
    		// wrong element type only shows up when the caller reads the list.
    		return (List)ref.invoke(this, methodGetTagsForRT, new Object[] {pEntityKey}, -4134449017044423639L);
		} catch (RuntimeException e) {
		    throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        } 
	}
	
	/**
     * {@inheritDoc}
     */
	public boolean isIdentical(Session pSession)
    	throws OMIllegalArgumentException, OMIllegalStateException, RemoteException	{
		try {
			// The remote result comes back boxed as a Boolean and is unboxed here. A null reply
			// would make booleanValue throw NullPointerException, which leaves through the
			// RuntimeException catch.
			return ((Boolean)ref.invoke(this, methodIsIdentical, new Object[] {pSession}, -6872031704394867999L)).booleanValue();
		} catch (RuntimeException e) {
		    throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMIllegalArgumentException e) {
            // Both declared checked exceptions are caught separately before the generic catch, so
            // neither is wrapped.
            throw e;
        } catch (OMIllegalStateException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        } 
    }
    
    /**
     * {@inheritDoc}
     */
    public Session makeProxy() throws OMIllegalStateException, RemoteException {
		try {
			// The reply is cast to Session, so the object the remote side returns must be
			// serializable or remote to arrive as the result.
			return (Session)ref.invoke(this, methodMakeProxy, null, 3572730763156631798L);
		} catch (RuntimeException e) {
		    throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMIllegalStateException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        } 
    }

    /**
     * {@inheritDoc}
     */
	public ResourceValue modifyResource(ResourceValue pResourceValue)
			throws OMException, RemoteException {
        try {
    		// Returns whatever ResourceValue the remote side replies with; nothing in this stub
    		// writes back into pResourceValue.
    		return (ResourceValue)ref.invoke(this, methodModifyResource,
    				new Object[] {pResourceValue}, -2671726922674768582L);
		} catch (RuntimeException e) {
		    throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        } 
	}

	/**
     * {@inheritDoc}
     */
	public ResourceGroupValue modifyResourceGroup(
			ResourceGroupValue pResourceGroupValue)
	throws OMException, RemoteException {
        try {
    		// Group counterpart of modifyResource, paired with methodModifyResourceGroup and its
    		// own hash.
    		return (ResourceGroupValue)ref.invoke(this, methodModifyResourceGroup,
    				new Object[] {pResourceGroupValue}, -5824031789428628308L);
		} catch (RuntimeException e) {
		    throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        } 
	}
    
    /**
     * {@inheritDoc}
     */
    public void ping() throws RemoteException {
		try { 
			// ping sends no arguments and ignores the reply; it completes only if the remote call
			// does, so any failure surfaces as a RemoteException or an unchecked exception.
			ref.invoke(this, methodPing, null, 5866401369815527589L);
		} catch (RuntimeException e) {
		    throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        } 
    }
	
	/**
     * {@inheritDoc}
     */
    public ProvisioningStatus provision(ProvisioningRequest request, SecurityContext ctx)
    		throws ProvisionException, RemoteException {
        try {
    		// The request and the security context travel in this order, which must match the
    		// parameter order used in the methodProvision lookup.
    		return (ProvisioningStatus)ref.invoke(this, methodProvision, 
    				new Object[] {request, ctx}, 7664275493931027828L);
		} catch (RuntimeException e) {
		    throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (ProvisionException e) {
            // ProvisionException is the declared application exception here, taking the place
            // OMException has in the resource calls.
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public ResourceValue queryResource(String pResourceName, String pResourceTypeName, String pResourceSetName, boolean pLazyLoading)
    		throws OMException, RemoteException {
        try {
    		// The primitive flag is boxed with new Boolean because the argument array holds
    		// objects, and it matches the boolean parameter resolved in the static block.
    		return (ResourceValue)ref.invoke(this, methodQueryResource,
    				new Object[] {pResourceName, pResourceTypeName, pResourceSetName, new Boolean(pLazyLoading)},
    				5975836619190524638L);
		} catch (RuntimeException e) {
		    throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public ResourceValue[] queryResourceParents(
    		ResourceFilterList rrfl, ResourceValue rrv,	Date pointInTime)
    throws OMException, RemoteException	{
		try {
			// Sends the filter list, the resource and the point in time, in that order, and casts
			// the reply to a ResourceValue array.
			return (ResourceValue[])ref.invoke(this, methodQueryResourceParents, new Object[] {rrfl, rrv, pointInTime}, 7930333595067971375L);
		} catch (RuntimeException e) {
		    throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        } 
    }
    
    /**
     * {@inheritDoc}
     */
    public ResourceIterator queryResources(
    		ResourceFilterList pResourceFilterList, Date pPointInTime, Boolean lazyLoading)
    throws OMException, RemoteException {
        try {
    		// lazyLoading is a Boolean object sent as is, so a null value travels unchanged to the
    		// remote side instead of failing here.
    		return (ResourceIterator)ref.invoke(this, methodQueryResources,
    				new Object[] {pResourceFilterList, pPointInTime, lazyLoading},
    				8551020798121169996L);
		} catch (RuntimeException e) {
		    throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
	}
    
    /**
     * {@inheritDoc}
     */
	public ResourceIterator queryResources(
			ResourceFilterList pResourceFilterList, Date inReferenceState,
			Boolean lazyLoadingAttributes,Clause pFilterForAttributeList) throws OMException, RemoteException {
		try {
    		// Four-argument overload, routed through methodQueryResources2 with a hash different
    		// from the three-argument call so the two overloads stay apart.
    		return (ResourceIterator)ref.invoke(this, methodQueryResources2,
    				new Object[] {pResourceFilterList, inReferenceState, lazyLoadingAttributes, pFilterForAttributeList},
    				5480560615886166895L);
		} catch (RuntimeException e) {
		    throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
	}
    
    /**
     * {@inheritDoc}
     */
	public ResourceIterator queryResourcesForResourceGroup(
			Integer pResourceGroupId, ResourceFilterList pResourceFilterList)
		throws OMException, RemoteException {
		try {
    		// pResourceGroupId is sent boxed as given, so null passes through to the remote side.
    		// The reply is cast to ResourceIterator like the other query calls.
    		return (ResourceIterator)ref.invoke(this, methodQueryResourcesForResourceGroup,
    				new Object[] {pResourceGroupId, pResourceFilterList},
    				-6190391457905271183L);
		} catch (RuntimeException e) {
		    throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
	}
    
    /**
     * {@inheritDoc}
     */
    public void release() throws RemoteException {
		try {
			// Like ping, sends no arguments and discards the reply; only RemoteException is
			// declared, so any other checked exception from the remote side is wrapped below.
			ref.invoke(this, methodRelease, null, 8576058822482212403L);
		} catch (RuntimeException e) {
		    throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        } 
    }
    
}
