/*
 * Client-side RMI stub for KQIEventSessionRemote. Each of its eleven remote methods forwards the
 * call through the inherited RemoteRef, passing the matching reflected Method, the arguments and a
 * fixed method hash, then casts the result. The static initializer looks up all eleven Method
 * objects once, loading the two session interfaces and the parameter classes by name and caching
 * them in static fields. Every method rethrows runtime, remote and its declared OM exceptions
 * unchanged. Any other checked exception is wrapped in UnexpectedException, a RemoteException
 * subclass, so callers see only the types each signature declares.
 */
package com.caldazo.sm.kqims.om.kqi.events;

import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.Session;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class KQIEventSessionServant_Stub extends RemoteStub implements
		KQIEventSessionRemote, Remote {

	/**
	 * Fixed serialization version; stubs serialized with another value would not deserialize
	 * against this class.
	 */
	private static final long serialVersionUID = 2;

	/**
	 * Reflected interface methods, resolved once in the static block and passed to ref.invoke;
	 * every remote call depends on them being set.
	 */
	private static Method getEntityTypeMethod;

	private static Method getFilterTypesMethod;

	private static Method getServerDNMethod;

	private static Method getSessionTypeMethod;

	private static Method isIdenticalMethod;

	private static Method makeEventFilterMethod;

	private static Method makeProxyMethod;

	private static Method pingMethod;

	private static Method releaseMethod;

	private static Method subscribeMethod;

	private static Method unsubscribeMethod;

	/**
	 * Class caches: each one is loaded the first time the static block needs it and reused by the
	 * later lookups.
	 */
	static Class sessionRemoteClass;

	static Class eventSessionRemoteClass;

	static Class sessionClass;

	static Class stringClass;

	static Class eventFilterClass;

	static Class eventListenerClass;

	static Class subscriptionClass;

	static {
		// Each ternary reuses the cached Class if it is set, or else loads and stores it, so each
		// class name is loaded at most once.
		try {
			getEntityTypeMethod = (sessionRemoteClass != null ? sessionRemoteClass
					: (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).getMethod("getEntityType", new Class[0]);
			getFilterTypesMethod = (eventSessionRemoteClass != null ? eventSessionRemoteClass
					: (eventSessionRemoteClass = loadClass("com.caldazo.om.sessions.EventSessionRemote"))).getMethod("getFilterTypes", new Class[0]);
			getServerDNMethod = (sessionRemoteClass != null ? sessionRemoteClass
					: (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).getMethod("getServerDN", new Class[0]);
			getSessionTypeMethod = (sessionRemoteClass != null ? sessionRemoteClass
					: (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).getMethod("getSessionType", new Class[0]);
			isIdenticalMethod = (sessionRemoteClass != null ? sessionRemoteClass
					: (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).getMethod("isIdentical", new Class[]{sessionClass != null ? sessionClass
					: (sessionClass = loadClass("com.caldazo.om.sessions.Session"))});
			makeEventFilterMethod = (eventSessionRemoteClass != null ? eventSessionRemoteClass
					: (eventSessionRemoteClass = loadClass("com.caldazo.om.sessions.EventSessionRemote"))).getMethod("makeEventFilter", new Class[]{stringClass != null ? stringClass
					: (stringClass = loadClass("java.lang.String"))});
			makeProxyMethod = (sessionRemoteClass != null ? sessionRemoteClass
					: (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).getMethod("makeProxy", new Class[0]);
			pingMethod = (sessionRemoteClass != null ? sessionRemoteClass
					: (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).getMethod("ping", new Class[0]);
			releaseMethod = (sessionRemoteClass != null ? sessionRemoteClass
					: (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).getMethod("release", new Class[0]);
			subscribeMethod = (eventSessionRemoteClass != null ? eventSessionRemoteClass
					: (eventSessionRemoteClass = loadClass("com.caldazo.om.sessions.EventSessionRemote")))
					.getMethod("subscribe", new Class[]{
							eventFilterClass != null ? eventFilterClass
									: (eventFilterClass = loadClass("com.caldazo.om.events.EventFilter")),
							eventListenerClass != null ? eventListenerClass
									: (eventListenerClass = loadClass("com.caldazo.om.events.EventListener"))});
			unsubscribeMethod = (eventSessionRemoteClass != null ? eventSessionRemoteClass
					: (eventSessionRemoteClass = loadClass("com.caldazo.om.sessions.EventSessionRemote"))).getMethod("unsubscribe", new Class[]{subscriptionClass != null ? subscriptionClass
					: (subscriptionClass = loadClass("com.caldazo.om.events.Subscription"))});
		} catch (NoSuchMethodException e) {
			// A missing method becomes NoSuchMethodError during class initialization, so the stub
			// class cannot be used at all; a missing class fails earlier, as NoClassDefFoundError
			// from loadClass.
			throw new NoSuchMethodError("stub class initialization failed");
		}
	}

	/**
	 * The RemoteRef is kept by RemoteStub in the inherited ref field, and every method below
	 * invokes through it.
	 */
	public KQIEventSessionServant_Stub(RemoteRef remoteRef) {
		super(remoteRef);
	}

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Only the message of the ClassNotFoundException is kept; the exception itself is not
			// attached as the cause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public String getEntityType() throws OMIllegalStateException,
			RemoteException {
		try {
			// A null argument array because the method takes none; the long is the RMI method hash
			// the server uses to pick the method, so it must match the remote interface signature.
			return (String) this.ref.invoke(this, getEntityTypeMethod, (Object[])null, 4916219207383726994L);
		} catch (RuntimeException e) {
			// RuntimeException and RemoteException are caught first so they pass through unchanged
			// before the final Exception clause can wrap them.
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (OMIllegalStateException e) {
			// The declared OM exception is also passed through as is; only checked exceptions
			// missing from the signature reach the wrapping clause.
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public String[] getFilterTypes() throws OMIllegalStateException,
			RemoteException {
		try {
			return (String[]) this.ref.invoke(this, getFilterTypesMethod, (Object[])null, -1405957598248088184L);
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

	public String getServerDN() throws OMIllegalStateException,
			RemoteException {
		try {
			return (String) this.ref.invoke(this, getServerDNMethod, (Object[])null, 1912428691927575598L);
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

	public String getSessionType() throws OMIllegalStateException,
			RemoteException {
		try {
			return (String) this.ref.invoke(this, getSessionTypeMethod, (Object[])null, -4760857899007492174L);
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

	public boolean isIdentical(Session session)
			throws OMIllegalArgumentException, OMIllegalStateException,
			RemoteException {
		try {
			// The result comes back boxed and is unboxed on return, so a null reply would throw
			// NullPointerException.
			return (Boolean) this.ref.invoke(this, isIdenticalMethod, new Object[]{session}, -6872031704394867999L);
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

	public EventFilter makeEventFilter(String filterClassName)
			throws OMIllegalArgumentException, RemoteException {
		try {
			// Only the filter class name travels; the server builds the EventFilter and sends it
			// back.
			return (EventFilter) this.ref.invoke(this, makeEventFilterMethod, new Object[]{filterClassName}, 4763612371644171838L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (OMIllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public Session makeProxy() throws OMIllegalStateException,
			RemoteException {
		try {
			// Returns whatever Session the servant's makeProxy produced, for example a
			// KQIEventSessionProxyImpl, sent back over RMI.
			return (Session) this.ref.invoke(this, makeProxyMethod, (Object[])null, 3572730763156631798L);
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

	public void ping() throws RemoteException {
		try {
			// No result, so a normal return just means the remote call completed; any failure
			// arrives as an exception.
			this.ref.invoke(this, pingMethod, (Object[])null, 5866401369815527589L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void release() throws RemoteException {
		try {
			// Same pass-through pattern as ping, with only RemoteException declared.
			this.ref.invoke(this, releaseMethod, (Object[])null, 8576058822482212403L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public Subscription subscribe(EventFilter filter,
			EventListener subscriber) throws OMIllegalArgumentException,
			OMIllegalStateException, RemoteException {
		try {
			// Filter and listener both travel as call arguments, so each must be serializable or
			// an exported remote object for RMI to send it.
			return (Subscription) this.ref.invoke(this, subscribeMethod, new Object[]{filter, subscriber}, -6583895034057701163L);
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

	public void unsubscribe(Subscription subscription)
			throws OMIllegalArgumentException, OMIllegalStateException,
			RemoteException {
		try {
			// No result; the declared OM exceptions thrown on the server come back unchanged
			// through the catch clauses below.
			this.ref.invoke(this, unsubscribeMethod, new Object[]{subscription}, -4842634294531127935L);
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
}
