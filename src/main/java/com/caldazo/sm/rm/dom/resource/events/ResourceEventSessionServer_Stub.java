/*
 * Client-side RMI stub for ResourceEventSessionRemote. Each of its eleven methods forwards the
 * call through the inherited RemoteRef, passing a Method looked up once in the static initializer,
 * the arguments and a fixed long method hash. The server's result comes back as an Object and is
 * cast to the declared return type, with the boolean unboxed. Every method sorts exceptions the
 * same way: runtime exceptions, RemoteException and the OM exceptions it declares are rethrown
 * unchanged, and any other checked exception is wrapped in UnexpectedException.
 */
package com.caldazo.sm.rm.dom.resource.events;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.server.RemoteStub;

/**
 * The stub keeps no state of its own apart from the RemoteRef held by RemoteStub; every call goes
 * through that reference.
 */
public final class ResourceEventSessionServer_Stub extends RemoteStub implements ResourceEventSessionRemote, Remote {
	private static final long serialVersionUID = 2L;
	
	/**
	 * These Method handles are shared by all stub instances. They are looked up on the declaring
	 * interfaces, SessionRemote or EventSessionRemote, and not on this class, so each one names
	 * the remote operation by its interface signature.
	 */
	private static Method $method_getEntityType_0_;
	private static Method $method_getFilterTypes_1_;
	private static Method $method_getServerDN_2_;
	private static Method $method_getSessionType_3_;
	private static Method $method_isIdentical_4_;
	private static Method $method_makeEventFilter_5_;
	private static Method $method_makeProxy_6_;
	private static Method $method_ping_7_;
	private static Method $method_release_8_;
	private static Method $method_subscribe_9_;
	private static Method $method_unsubscribe_10_;
	
	static {
		// The lookups run once, when the class loads. getMethod needs the exact parameter types,
		// so if either interface changes a signature, the lookup fails here.
		try {
			$method_getEntityType_0_ = com.caldazo.om.sessions.SessionRemote.class.getMethod("getEntityType",new Class[] {  });
			$method_getFilterTypes_1_ = com.caldazo.om.sessions.EventSessionRemote.class.getMethod("getFilterTypes",new Class[] {  });
			$method_getServerDN_2_ = com.caldazo.om.sessions.SessionRemote.class.getMethod("getServerDN",new Class[] {  });
			$method_getSessionType_3_ = com.caldazo.om.sessions.SessionRemote.class.getMethod("getSessionType",new Class[] {  });
			// isIdentical is looked up with a Session parameter, so it matches the interface
			// declaration and not a narrower session type.
			$method_isIdentical_4_ = com.caldazo.om.sessions.SessionRemote.class.getMethod("isIdentical",new Class[] { com.caldazo.om.sessions.Session.class });
			$method_makeEventFilter_5_ = com.caldazo.om.sessions.EventSessionRemote.class.getMethod("makeEventFilter",new Class[] { java.lang.String.class });
			$method_makeProxy_6_ = com.caldazo.om.sessions.SessionRemote.class.getMethod("makeProxy",new Class[] {  });
			$method_ping_7_ = com.caldazo.om.sessions.SessionRemote.class.getMethod("ping",new Class[] {  });
			$method_release_8_ = com.caldazo.om.sessions.SessionRemote.class.getMethod("release",new Class[] {  });
			$method_subscribe_9_ = com.caldazo.om.sessions.EventSessionRemote.class.getMethod("subscribe",new Class[] { com.caldazo.om.events.EventFilter.class, com.caldazo.om.events.EventListener.class });
			$method_unsubscribe_10_ = com.caldazo.om.sessions.EventSessionRemote.class.getMethod("unsubscribe",new Class[] { com.caldazo.om.events.Subscription.class });
		} catch (NoSuchMethodException exception) {
			// Throwing an Error here means the class fails to initialise, and later attempts to
			// use it fail with NoClassDefFoundError instead of invoking with a null Method.
			throw new NoSuchMethodError("stub class initialization failed");
		}
	}
	
	/**
	 * Each method calls invoke on this reference, so the stub only works once it is bound to a
	 * live RemoteRef.
	 */
	public ResourceEventSessionServer_Stub(java.rmi.server.RemoteRef ref) {
		super(ref);
	}
	
	public String getEntityType() throws com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException {
		try {
			// The argument array is null because getEntityType takes no parameters; the long
			// constant is the method hash passed to RemoteRef.invoke.
			Object $result = ref.invoke(this, $method_getEntityType_0_, null,
					4916219207383726994L);
			// If the server returns another type, the cast throws ClassCastException, which the
			// RuntimeException catch passes through unchanged.
			return ((String) $result);
		} catch (RuntimeException exception) {
			// RuntimeException is caught first so the final Exception catch never wraps it.
			throw exception;
		} catch (java.rmi.RemoteException exception) {
			throw exception;
		} catch (com.caldazo.om.exceptions.OMIllegalStateException exception) {
			throw exception;
		} catch (Exception exception) {
			// This is reached only for checked exceptions that getEntityType does not declare,
			// since its signature could not throw them otherwise.
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", exception);
		}
	}
	
	public String[] getFilterTypes() throws com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException {
		try {
			Object $result = ref.invoke(this, $method_getFilterTypes_1_, null,
					-1405957598248088184L);
			// The array is cast as a whole; its length is whatever the server sends.
			return ((String[]) $result);
		} catch (RuntimeException exception) {
			throw exception;
		} catch (java.rmi.RemoteException exception) {
			throw exception;
		} catch (com.caldazo.om.exceptions.OMIllegalStateException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", exception);
		}
	}
	
	public String getServerDN() throws com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException {
		try {
			Object $result = ref.invoke(this, $method_getServerDN_2_, null,
					1912428691927575598L);
			return ((String) $result);
		} catch (RuntimeException exception) {
			throw exception;
		} catch (java.rmi.RemoteException exception) {
			throw exception;
		} catch (com.caldazo.om.exceptions.OMIllegalStateException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", exception);
		}
	}
	
	public String getSessionType() throws com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException {
		try {
			Object $result = ref.invoke(this, $method_getSessionType_3_, null,
					-4760857899007492174L);
			return ((String) $result);
		} catch (RuntimeException exception) {
			throw exception;
		} catch (java.rmi.RemoteException exception) {
			throw exception;
		} catch (com.caldazo.om.exceptions.OMIllegalStateException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", exception);
		}
	}
	
	public boolean isIdentical(com.caldazo.om.sessions.Session other) throws com.caldazo.om.exceptions.OMIllegalArgumentException, com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException {
		try {
			// The Session argument is sent inside a one-element array, so it must be serializable
			// or a remote object for RMI to marshal it.
			Object $result = ref.invoke(this, $method_isIdentical_4_,
					new Object[] { other }, -6872031704394867999L);
			// The Boolean result is unboxed. A null return would throw NullPointerException here,
			// which the RuntimeException catch passes on.
			return ((java.lang.Boolean) $result).booleanValue();
		} catch (RuntimeException exception) {
			throw exception;
		} catch (java.rmi.RemoteException exception) {
			throw exception;
		} catch (com.caldazo.om.exceptions.OMIllegalArgumentException exception) {
			throw exception;
		} catch (com.caldazo.om.exceptions.OMIllegalStateException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", exception);
		}
	}
	
	/**
	 * The type string is the only argument sent. Among the OM exceptions, only
	 * OMIllegalArgumentException passes through, matching the throws clause.
	 */
	public com.caldazo.om.events.EventFilter makeEventFilter(String type) throws com.caldazo.om.exceptions.OMIllegalArgumentException, java.rmi.RemoteException {
		try {
			Object $result = ref.invoke(this, $method_makeEventFilter_5_,
					new Object[] { type }, 4763612371644171838L);
			return ((com.caldazo.om.events.EventFilter) $result);
		} catch (RuntimeException exception) {
			throw exception;
		} catch (java.rmi.RemoteException exception) {
			throw exception;
		} catch (com.caldazo.om.exceptions.OMIllegalArgumentException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", exception);
		}
	}
	
	/**
	 * The result is cast to Session, the type that makeProxy on SessionRemote declares.
	 */
	public com.caldazo.om.sessions.Session makeProxy() throws com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException {
		try {
			Object $result = ref.invoke(this, $method_makeProxy_6_, null,
					3572730763156631798L);
			return ((com.caldazo.om.sessions.Session) $result);
		} catch (RuntimeException exception) {
			throw exception;
		} catch (java.rmi.RemoteException exception) {
			throw exception;
		} catch (com.caldazo.om.exceptions.OMIllegalStateException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", exception);
		}
	}
	
	public void ping() throws java.rmi.RemoteException {
		try {
			// The return value is ignored because ping is void. Only RemoteException is declared,
			// so any other checked exception becomes UnexpectedException.
			ref.invoke(this, $method_ping_7_, null, 5866401369815527589L);
		} catch (RuntimeException exception) {
			throw exception;
		} catch (java.rmi.RemoteException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", exception);
		}
	}
	
	public void release() throws java.rmi.RemoteException {
		try {
			// release handles results and exceptions the same way as ping.
			ref.invoke(this, $method_release_8_, null, 8576058822482212403L);
		} catch (RuntimeException exception) {
			throw exception;
		} catch (java.rmi.RemoteException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", exception);
		}
	}
	
	public com.caldazo.om.events.Subscription subscribe(com.caldazo.om.events.EventFilter filter, com.caldazo.om.events.EventListener listener) throws com.caldazo.om.exceptions.OMIllegalArgumentException, com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException {
		try {
			// Filter and listener are sent in the order of the parameter types looked up for
			// subscribe; the cast gives back the Subscription the server created.
			Object $result = ref.invoke(this, $method_subscribe_9_,
					new Object[] { filter, listener }, -6583895034057701163L);
			return ((com.caldazo.om.events.Subscription) $result);
		} catch (RuntimeException exception) {
			throw exception;
		} catch (java.rmi.RemoteException exception) {
			throw exception;
		} catch (com.caldazo.om.exceptions.OMIllegalArgumentException exception) {
			throw exception;
		} catch (com.caldazo.om.exceptions.OMIllegalStateException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", exception);
		}
	}
	
	public void unsubscribe(com.caldazo.om.events.Subscription subscription) throws com.caldazo.om.exceptions.OMIllegalArgumentException, com.caldazo.om.exceptions.OMIllegalStateException, java.rmi.RemoteException {
		try {
			// The Subscription that subscribe returned is passed back here as the only argument;
			// nothing is returned.
			ref.invoke(this, $method_unsubscribe_10_,
					new Object[] { subscription }, -4842634294531127935L);
		} catch (RuntimeException exception) {
			throw exception;
		} catch (java.rmi.RemoteException exception) {
			throw exception;
		} catch (com.caldazo.om.exceptions.OMIllegalArgumentException exception) {
			throw exception;
		} catch (com.caldazo.om.exceptions.OMIllegalStateException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", exception);
		}
	}
}
