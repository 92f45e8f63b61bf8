/*
 * Client-side remote proxy for a KQI management session. Every public method packs its arguments
 * into an Object array and hands them to the RemoteRef inherited from RemoteStub, together with a
 * reflected Method and a 64-bit method hash; the RemoteRef carries the call to the remote object
 * and returns its result. The static initializer resolves all eighteen Method handles once, when
 * the class is initialized, and caches the Class objects it needs in static fields along the way.
 * Each method casts the returned Object to its declared type. RuntimeException, RemoteException
 * and the method's declared exceptions pass through unchanged, while any other checked exception
 * is wrapped in java.rmi.UnexpectedException.
 */
package com.caldazo.sm.kqims.om.kqi.mgmt;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;

public final class KQIManagementSessionServant_Stub extends java.rmi.server.RemoteStub implements KQIManagementSessionRemote, java.rmi.Remote {

	/**
	 * RemoteStub is Serializable through RemoteObject, and stubs move between JVMs in serialized
	 * form, so this fixed value keeps the sending and receiving sides agreeing on the class
	 * version.
	 */
	private static final long serialVersionUID = 2L;
	/**
	 * These static Class fields form a cache for the static initializer. Each starts null and is
	 * filled by loadClass the first time an expression needs it, so later lookups in the same
	 * block reuse the loaded Class instead of calling Class.forName again.
	 */
	static java.lang.Class kqiManagementSessionRemoteClass;
	static java.lang.Class entityValueClass;
	static java.lang.Class managementSessionRemoteClass;
	static java.lang.Class sessionRemoteClass;
	static java.lang.Class entityKeyClass;
	static java.lang.Class stringArrayClass;
	static java.lang.Class sessionClass;
	static java.lang.Class stringClass;
	static java.lang.Class queryValueClass;
	/**
	 * There is one Method per remote operation. Each is assigned only in the static initializer
	 * and is then read by the matching public method, which passes it to RemoteRef.invoke to
	 * identify the operation.
	 */
	private static java.lang.reflect.Method changeCachedAttributesValuesMethod;
	private static java.lang.reflect.Method createEntityByValueMethod;
	private static java.lang.reflect.Method getEntityDescriptorMethod;
	private static java.lang.reflect.Method getEntityTypeMethod;
	private static java.lang.reflect.Method getEntityValueByKeyMethod;
	private static java.lang.reflect.Method getQueryTypesMethod;
	private static java.lang.reflect.Method getServerDNMethod;
	private static java.lang.reflect.Method getSessionTypeMethod;
	private static java.lang.reflect.Method isIdenticalMethod;
	private static java.lang.reflect.Method makeEntityValueMethod;
	private static java.lang.reflect.Method makeProxyMethod;
	private static java.lang.reflect.Method makeQueryValueMethod;
	private static java.lang.reflect.Method pingMethod;
	private static java.lang.reflect.Method queryEntityKeysMethod;
	private static java.lang.reflect.Method queryEntityValuesMethod;
	private static java.lang.reflect.Method releaseMethod;
	private static java.lang.reflect.Method removeEntityByKeyMethod;
	private static java.lang.reflect.Method setEntityByValueMethod;
	
	static {
		// Every lookup calls getMethod on the interface that declares the operation, with the
		// exact parameter types. Renaming an operation or changing its parameter list in that
		// interface therefore makes this block fail, so the mismatch shows up before any call is
		// made.
		try {
			// changeCachedAttributesValues is the only operation resolved on
			// KQIManagementSessionRemote. Every other operation is looked up on
			// ManagementSessionRemote or SessionRemote.
			changeCachedAttributesValuesMethod = 
				(kqiManagementSessionRemoteClass != null ? kqiManagementSessionRemoteClass : (kqiManagementSessionRemoteClass = loadClass("com.caldazo.sm.kqims.om.kqi.mgmt.KQIManagementSessionRemote"))).
					getMethod("changeCachedAttributesValues", 
						new java.lang.Class[] {(entityValueClass != null? entityValueClass : (entityValueClass = loadClass("com.caldazo.om.common.EntityValue")))});
			createEntityByValueMethod = 
				(managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = loadClass("com.caldazo.om.sessions.ManagementSessionRemote"))).
					getMethod("createEntityByValue", 
						new java.lang.Class[] {(entityValueClass != null ? entityValueClass : (entityValueClass = loadClass("com.caldazo.om.common.EntityValue")))});
			// An empty Class array selects the no-argument form of the method. The nine operations
			// that take no arguments are all resolved this way.
			getEntityDescriptorMethod = 
				(managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = loadClass("com.caldazo.om.sessions.ManagementSessionRemote"))).
					getMethod("getEntityDescriptor", 
						new java.lang.Class[] {});
			getEntityTypeMethod = 
				(sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).
					getMethod("getEntityType", 
						new java.lang.Class[] {});
			// "[Ljava.lang.String;" is the JVM binary name of String[], which Class.forName
			// accepts, so getEntityValueByKey is matched as taking an EntityKey followed by a
			// String array. queryEntityValues later reuses the same cached Class.
			getEntityValueByKeyMethod = 
				(managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = loadClass("com.caldazo.om.sessions.ManagementSessionRemote"))).
					getMethod("getEntityValueByKey", 
						new java.lang.Class[] {(entityKeyClass != null ? entityKeyClass : (entityKeyClass = loadClass("com.caldazo.om.common.EntityKey"))), (stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;")))});
			getQueryTypesMethod = 
				(managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = loadClass("com.caldazo.om.sessions.ManagementSessionRemote"))).
					getMethod("getQueryTypes", 
						new java.lang.Class[] {});
			getServerDNMethod = 
				(sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).
					getMethod("getServerDN", 
						new java.lang.Class[] {});
			getSessionTypeMethod = 
				(sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).
					getMethod("getSessionType", 
						new java.lang.Class[] {});
			isIdenticalMethod = 
				(sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).
					getMethod("isIdentical", 
						new java.lang.Class[] {(sessionClass != null ? sessionClass : (sessionClass = loadClass("com.caldazo.om.sessions.Session")))});
			makeEntityValueMethod = 
				(managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = loadClass("com.caldazo.om.sessions.ManagementSessionRemote"))).
					getMethod("makeEntityValue", 
						new java.lang.Class[] {});
			makeProxyMethod = 
				(sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).
					getMethod("makeProxy", 
						new java.lang.Class[] {});
			makeQueryValueMethod = 
				(managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = loadClass("com.caldazo.om.sessions.ManagementSessionRemote"))).
					getMethod("makeQueryValue", 
						new java.lang.Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
			pingMethod = 
				(sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).
					getMethod("ping", 
						new java.lang.Class[] {});
			queryEntityKeysMethod = 
				(managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = loadClass("com.caldazo.om.sessions.ManagementSessionRemote"))).
					getMethod("queryEntityKeys", 
						new java.lang.Class[] {(queryValueClass != null ? queryValueClass : (queryValueClass = loadClass("com.caldazo.om.common.QueryValue")))});
			queryEntityValuesMethod = 
				(managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = loadClass("com.caldazo.om.sessions.ManagementSessionRemote"))).
					getMethod("queryEntityValues", 
						new java.lang.Class[] {(queryValueClass != null ? queryValueClass : (queryValueClass = loadClass("com.caldazo.om.common.QueryValue"))), (stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;")))});
			releaseMethod = 
				(sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).
					getMethod("release", 
						new java.lang.Class[] {});
			removeEntityByKeyMethod = 
				(managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = loadClass("com.caldazo.om.sessions.ManagementSessionRemote"))).
					getMethod("removeEntityByKey", 
						new java.lang.Class[] {(entityKeyClass != null ? entityKeyClass : (entityKeyClass = loadClass("com.caldazo.om.common.EntityKey")))});
			setEntityByValueMethod = 
				(managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = loadClass("com.caldazo.om.sessions.ManagementSessionRemote"))).
					getMethod("setEntityByValue", 
						new java.lang.Class[] {(entityValueClass != null ? entityValueClass : (entityValueClass = loadClass("com.caldazo.om.common.EntityValue")))});
		} catch (java.lang.NoSuchMethodException e) {
			// A NoSuchMethodException from any lookup becomes NoSuchMethodError. Because that is
			// an Error, it leaves the static initializer as it is, the class fails to initialize,
			// and later attempts to use the class throw NoClassDefFoundError. A class that
			// loadClass cannot find fails the same way.
			throw new java.lang.NoSuchMethodError("stub class initialization failed");
		}
	}
	
	/**
	 * The superclass keeps this RemoteRef in the protected field ref, which every method below
	 * uses to make its call. The stub holds no other per-instance state.
	 */
	public KQIManagementSessionServant_Stub(java.rmi.server.RemoteRef ref) {
		super(ref);
	}
	public void changeCachedAttributesValues(EntityValue se_omcf_distIn0) throws com.caldazo.om.exceptions.OMIllegalArgumentException,
			com.caldazo.om.exceptions.OMIllegalStateException,   com.caldazo.om.exceptions.ObjectNotFoundException,   com.caldazo.om.exceptions.UnsupportedOperationException,   com.caldazo.om.exceptions.UpdateException,   java.rmi.RemoteException {
		// The call passes this stub as the Remote, the cached Method, the single EntityValue
		// argument and the method hash that identifies this operation to the receiving side. The
		// operation returns void, so whatever invoke returns is dropped.
		try {
			ref.
				invoke(this, changeCachedAttributesValuesMethod, new java.lang.Object[] {se_omcf_distIn0}, 2087467744004881536L);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			// A RemoteException, whether raised by the transport or by the remote side, is passed
			// on as it is. This also covers UnexpectedException from deeper layers.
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
			// A checked exception that is not named in the throws clause cannot be rethrown from
			// this signature. It is therefore wrapped in UnexpectedException, a RemoteException
			// subclass, which keeps the original as its cause.
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	// Loads a class by name, turning a missing class into an error
	static java.lang.Class loadClass(String className) {
		try {
			// Class.forName with one argument loads through the defining class loader of this stub
			// class and initializes the loaded class. Converting the checked
			// ClassNotFoundException lets the static initializer call this inside plain
			// expressions.
			return java.lang.Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
			// The new error carries only the message of the ClassNotFoundException and does not
			// keep that exception as its cause.
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
	// implementation of createEntityByValue(com.caldazo.om.common.EntityValue)
	// from ManagementSessionRemote
	public EntityKey createEntityByValue(EntityValue se_omcf_distIn0) throws com.caldazo.om.exceptions.CreateException,   com.caldazo.om.exceptions.OMIllegalArgumentException,   com.caldazo.om.exceptions.OMIllegalStateException,   com.caldazo.om.exceptions.UnsupportedOperationException,   java.rmi.RemoteException {
		// The EntityValue is sent as the only argument, and the EntityKey produced by the remote
		// call is returned. CreateException is among the exceptions declared here and passes
		// through unchanged.
		try {
			java.lang.Object result =
				ref.
					invoke(this, createEntityByValueMethod, new java.lang.Object[] {se_omcf_distIn0}, -6598858566513647692L);
			// If the remote side returns some other type, this cast throws ClassCastException, and
			// the RuntimeException catch rethrows it unchanged. A null result passes the cast and
			// is returned as null.
			return ((com.caldazo.om.common.EntityKey) result);
		} catch (RuntimeException e) {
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
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	// implementation of getEntityDescriptor() from
	// ManagementSessionRemote
	public com.caldazo.om.reflection.EntityDescriptor getEntityDescriptor() throws com.caldazo.om.exceptions.OMIllegalStateException,   java.rmi.RemoteException {
		try {
			// Operations without arguments pass null instead of an empty array as the argument
			// list to invoke.
			java.lang.Object result =
				ref.
					invoke(this, getEntityDescriptorMethod, null, 4461465888739334700L);
			return ((com.caldazo.om.reflection.EntityDescriptor) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	// implementation of getEntityType() from SessionRemote
	public java.lang.String getEntityType() throws com.caldazo.om.exceptions.OMIllegalStateException,   java.rmi.RemoteException {
		// This follows the same pattern as getEntityDescriptor but returns a String. Only
		// OMIllegalStateException and RemoteException are declared, so any other checked exception
		// reaches the caller as UnexpectedException.
		try {
			java.lang.Object result =
				ref.
					invoke(this, getEntityTypeMethod, null, 4916219207383726994L);
			return ((java.lang.String) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	// implementation of getEntityValueByKey(com.caldazo.om.common.EntityKey,
	// java.lang.String[]) from ManagementSessionRemote
	public EntityValue getEntityValueByKey(EntityKey se_omcf_distIn0, java.lang.String[] se_omcf_distIn1) throws com.caldazo.om.exceptions.OMIllegalArgumentException,   com.caldazo.om.exceptions.OMIllegalStateException,   com.caldazo.om.exceptions.ObjectNotFoundException,   java.rmi.RemoteException {
		try {
			// The two arguments go in declaration order, the EntityKey first and then the String
			// array. This order must match the parameter types used in the static lookup.
			java.lang.Object result =
				ref.
					invoke(this, getEntityValueByKeyMethod, new java.lang.Object[] {se_omcf_distIn0, se_omcf_distIn1}, 7407381578218706743L);
			return ((com.caldazo.om.common.EntityValue) result);
		} catch (RuntimeException e) {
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
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	// implementation of getQueryTypes() from
	// ManagementSessionRemote
	public java.lang.String[] getQueryTypes() throws com.caldazo.om.exceptions.OMIllegalStateException,   java.rmi.RemoteException {
		// The result is cast to String[]. A null result is returned as null.
		try {
			java.lang.Object result =
				ref.
					invoke(this, getQueryTypesMethod, null, 1004456980730417823L);
			return ((java.lang.String[]) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	// implementation of getServerDN() from SessionRemote
	public java.lang.String getServerDN() throws com.caldazo.om.exceptions.OMIllegalStateException,   java.rmi.RemoteException {
		// This is a no-argument call whose result is cast to String. Its exception handling
		// matches getEntityType and getSessionType.
		try {
			java.lang.Object result =
				ref.
					invoke(this, getServerDNMethod, null, 1912428691927575598L);
			return ((java.lang.String) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	// implementation of getSessionType() from SessionRemote
	public java.lang.String getSessionType() throws com.caldazo.om.exceptions.OMIllegalStateException,   java.rmi.RemoteException {
		// This is a no-argument call with a String result, handled the same way as getServerDN.
		try {
			java.lang.Object result =
				ref.
					invoke(this, getSessionTypeMethod, null, -4760857899007492174L);
			return ((java.lang.String) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	// implementation of isIdentical(com.caldazo.om.sessions.Session)
	// from SessionRemote
	public boolean isIdentical(com.caldazo.om.sessions.Session se_omcf_distIn0) throws com.caldazo.om.exceptions.OMIllegalArgumentException,   com.caldazo.om.exceptions.OMIllegalStateException,   java.rmi.RemoteException {
		try {
			// The Session argument is sent as is, and the answer comes back as an Object.
			java.lang.Object result =
				ref.
					invoke(this, isIdenticalMethod, new java.lang.Object[] {se_omcf_distIn0}, -6872031704394867999L);
			// The remote result arrives boxed as a Boolean and is unboxed here. A null result
			// would throw NullPointerException, which leaves through the RuntimeException catch.
			return ((java.lang.Boolean) result).
				booleanValue();
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.om.exceptions.OMIllegalArgumentException e) {
			throw e;
		} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	// implementation of makeEntityValue() from
	// ManagementSessionRemote
	public EntityValue makeEntityValue() throws com.caldazo.om.exceptions.OMIllegalStateException,   java.rmi.RemoteException {
		// This takes no arguments and casts the result to EntityValue. Only
		// OMIllegalStateException is declared besides RemoteException.
		try {
			java.lang.Object result =
				ref.
					invoke(this, makeEntityValueMethod, null, -1499795496517295880L);
			return ((com.caldazo.om.common.EntityValue) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	// implementation of makeProxy() from SessionRemote
	public com.caldazo.om.sessions.Session makeProxy() throws com.caldazo.om.exceptions.OMIllegalStateException,   java.rmi.RemoteException {
		// This takes no arguments, and the result is cast to com.caldazo.om.sessions.Session, the
		// same type that isIdentical takes.
		try {
			java.lang.Object result =
				ref.
					invoke(this, makeProxyMethod, null, 3572730763156631798L);
			return ((com.caldazo.om.sessions.Session) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	// implementation of makeQueryValue(java.lang.String) from
	// ManagementSessionRemote
	public QueryValue makeQueryValue(java.lang.String se_omcf_distIn0) throws com.caldazo.om.exceptions.OMIllegalArgumentException,   com.caldazo.om.exceptions.OMIllegalStateException,   java.rmi.RemoteException {
		try {
			// The single String argument matches the java.lang.String parameter type resolved in
			// the static initializer. The result is cast to QueryValue.
			java.lang.Object result =
				ref.
					invoke(this, makeQueryValueMethod, new java.lang.Object[] {se_omcf_distIn0}, -1508428483308681509L);
			return ((com.caldazo.om.common.QueryValue) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.om.exceptions.OMIllegalArgumentException e) {
			throw e;
		} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	// implementation of ping() from SessionRemote
	public void ping() throws java.rmi.RemoteException {
		// ping declares only RemoteException. Any other checked exception therefore reaches the
		// caller as UnexpectedException, and a normal return means the remote call completed.
		try {
			ref.
				invoke(this, pingMethod, null, 5866401369815527589L);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	// implementation of queryEntityKeys(com.caldazo.om.common.QueryValue)
	// from ManagementSessionRemote
	public EntityKeyIterator queryEntityKeys(QueryValue se_omcf_distIn0) throws com.caldazo.om.exceptions.OMIllegalArgumentException,   com.caldazo.om.exceptions.OMIllegalStateException,   com.caldazo.om.exceptions.UnsupportedOperationException,   java.rmi.RemoteException {
		try {
			// The QueryValue is sent as the only argument, and the result is cast to
			// EntityKeyIterator. UnsupportedOperationException is declared here but not on
			// queryEntityValues.
			java.lang.Object result =
				ref.
					invoke(this, queryEntityKeysMethod, new java.lang.Object[] {se_omcf_distIn0}, 2026243326094009821L);
			return ((com.caldazo.om.common.EntityKeyIterator) result);
		} catch (RuntimeException e) {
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
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	// implementation of queryEntityValues(com.caldazo.om.common.QueryValue,
	// java.lang.String[]) from ManagementSessionRemote
	public EntityValueIterator queryEntityValues(QueryValue se_omcf_distIn0, java.lang.String[] se_omcf_distIn1) throws com.caldazo.om.exceptions.OMIllegalArgumentException,   com.caldazo.om.exceptions.OMIllegalStateException,   java.rmi.RemoteException {
		try {
			// The QueryValue and the String array are sent in that order, matching the lookup in
			// the static initializer. The result is cast to EntityValueIterator.
			java.lang.Object result =
				ref.
					invoke(this, queryEntityValuesMethod, new java.lang.Object[] {se_omcf_distIn0, se_omcf_distIn1}, 2206143366727523421L);
			return ((com.caldazo.om.common.EntityValueIterator) result);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.om.exceptions.OMIllegalArgumentException e) {
			throw e;
		} catch (com.caldazo.om.exceptions.OMIllegalStateException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	// implementation of release() from SessionRemote
	public void release() throws java.rmi.RemoteException {
		// This takes no arguments and returns nothing. Like ping, it declares only
		// RemoteException, so any other checked failure is wrapped.
		try {
			ref.
				invoke(this, releaseMethod, null, 8576058822482212403L);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	// implementation of removeEntityByKey(com.caldazo.om.common.EntityKey)
	// from ManagementSessionRemote
	public void removeEntityByKey(EntityKey se_omcf_distIn0) throws com.caldazo.om.exceptions.OMIllegalArgumentException,   com.caldazo.om.exceptions.OMIllegalStateException,   com.caldazo.om.exceptions.ObjectNotFoundException,   com.caldazo.om.exceptions.UnsupportedOperationException,   java.rmi.RemoteException {
		try {
			// The single EntityKey is sent, and no result is read back. Four exception types from
			// com.caldazo.om.exceptions pass through unchanged.
			ref.
				invoke(this, removeEntityByKeyMethod, new java.lang.Object[] {se_omcf_distIn0}, -2964151541887574332L);
		} catch (RuntimeException e) {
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
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	// implementation of setEntityByValue(com.caldazo.om.common.EntityValue)
	// from ManagementSessionRemote
	public void setEntityByValue(EntityValue se_omcf_distIn0) throws com.caldazo.om.exceptions.OMIllegalArgumentException,   com.caldazo.om.exceptions.OMIllegalStateException,   com.caldazo.om.exceptions.ObjectNotFoundException,   com.caldazo.om.exceptions.UnsupportedOperationException,   com.caldazo.om.exceptions.UpdateException,   java.rmi.RemoteException {
		// This declares the same five exception types from com.caldazo.om.exceptions as
		// changeCachedAttributesValues, along with RemoteException. The EntityValue is the only
		// argument.
		try {
			ref.
				invoke(this, setEntityByValueMethod, new java.lang.Object[] {se_omcf_distIn0}, -5585108971019635869L);
		} catch (RuntimeException e) {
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
			// This is the last catch, reached only by checked exceptions outside the declared set.
			// The original exception is kept as the cause of the UnexpectedException.
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
}
