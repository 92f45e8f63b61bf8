/*
 * Client-side proxy for a remote audit management session. Each interface method packs its
 * arguments into an Object array and passes them to the inherited RemoteRef, together with a
 * cached reflective Method and a long hash; the RemoteRef performs the remote call and returns the
 * unmarshalled result. The static initializer resolves all eighteen Method objects once and caches
 * the Class objects it loads along the way. Each method then casts the returned Object to its
 * declared type. Runtime, remote and declared checked exceptions are rethrown unchanged, and any
 * other checked exception is wrapped in UnexpectedException.
 */
package com.caldazo.sm.slm.audit.manager.dom.mgmt;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.exceptions.UnsupportedOperationException;
import com.caldazo.om.exceptions.UpdateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.om.sessions.Session;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;

/**
 * Final, and tied to its server object only through the RemoteRef given to the constructor. The
 * stub holds no other per-instance state, so every call on one stub goes through that single
 * reference.
 */
public final class SMAuditMgmtSessionServant_Stub extends RemoteStub implements SMAuditMgmtSessionRemote, Remote {
	/**
	 * A fixed serial version, so a serialized stub deserializes only against a class that declares
	 * the same value.
	 */
	private static final long serialVersionUID = 2;

	/**
	 * Reflective handles for the remote methods, set once by the static initializer and read by
	 * the matching method below. The numeric suffix is only part of the name and is not passed
	 * anywhere.
	 */
	private static Method $method_createEntityByValue_0;

	/**
	 * The only handle resolved on SMAuditMgmtSessionRemote; the others are resolved on
	 * ManagementSessionRemote or SessionRemote.
	 */
	private static Method $method_getAuditTypes_1;

	private static Method $method_getEntityDescriptor_2;

	private static Method $method_getEntityType_3;

	private static Method $method_getEntityValueByKey_4;

	private static Method $method_getQueryTypes_5;

	private static Method $method_getServerDN_6;

	private static Method $method_getSessionType_7;

	private static Method $method_isIdentical_8;

	private static Method $method_makeEntityValue_9;

	private static Method $method_makeProxy_10;

	private static Method $method_makeQueryValue_11;

	private static Method $method_ping_12;

	private static Method $method_queryEntityKeys_13;

	private static Method $method_queryEntityValues_14;

	private static Method $method_release_15;

	private static Method $method_removeEntityByKey_16;

	private static Method $method_setEntityByValue_17;

	/**
	 * Class objects cached lazily by the static initializer. Each starts null, is set by its first
	 * classForName call and is reused by later lookups, so each class is loaded by name at most
	 * once here.
	 */
	static Class managementSessionRemoteClass;

	static Class entityValueClass;

	static Class smAuditMgmtSessionRemoteClass;

	static Class sessionRemoteClass;

	static Class entityKeyClass;

	/**
	 * Filled from the JVM binary name of String[], because Class.forName needs that form for array
	 * types.
	 */
	static Class stringArrayClass;

	static Class sessionClass;

	static Class stringClass;

	static Class queryValueClass;

	static {
		// A failed lookup aborts class initialization, so the stub class cannot be used at all,
		// rather than failing later on a single call.
		try {
			// getMethod matches exact parameter types, so createEntityByValue must still take
			// exactly one EntityValue on ManagementSessionRemote, or initialization ends in
			// NoSuchMethodError.
			$method_createEntityByValue_0 = (managementSessionRemoteClass != null ? managementSessionRemoteClass
					: (managementSessionRemoteClass = classForName("com.caldazo.om.sessions.ManagementSessionRemote")))
					.getMethod("createEntityByValue",
							new Class[] { (entityValueClass != null ? entityValueClass : (entityValueClass = classForName("com.caldazo.om.common.EntityValue"))) });

			$method_getAuditTypes_1 = (smAuditMgmtSessionRemoteClass != null ? smAuditMgmtSessionRemoteClass
					: (smAuditMgmtSessionRemoteClass = classForName("com.caldazo.sm.slm.audit.manager.dom.mgmt.SMAuditMgmtSessionRemote")))
					.getMethod("getAuditTypes", new Class[] {});

			$method_getEntityDescriptor_2 = (managementSessionRemoteClass != null ? managementSessionRemoteClass
					: (managementSessionRemoteClass = classForName("com.caldazo.om.sessions.ManagementSessionRemote")))
					.getMethod("getEntityDescriptor", new Class[] {});

			$method_getEntityType_3 = (sessionRemoteClass != null ? sessionRemoteClass
					: (sessionRemoteClass = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("getEntityType", new Class[] {});

			// The parameter order, EntityKey then String[], must match the order in which
			// getEntityValueByKey below packs its arguments.
			$method_getEntityValueByKey_4 = (managementSessionRemoteClass != null ? managementSessionRemoteClass
					: (managementSessionRemoteClass = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod(
					"getEntityValueByKey",
					new Class[] { (entityKeyClass != null ? entityKeyClass : (entityKeyClass = classForName("com.caldazo.om.common.EntityKey"))),
							(stringArrayClass != null ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;"))) });

			$method_getQueryTypes_5 = (managementSessionRemoteClass != null ? managementSessionRemoteClass
					: (managementSessionRemoteClass = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("getQueryTypes",
					new Class[] {});

			$method_getServerDN_6 = (sessionRemoteClass != null ? sessionRemoteClass
					: (sessionRemoteClass = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("getServerDN", new Class[] {});

			$method_getSessionType_7 = (sessionRemoteClass != null ? sessionRemoteClass
					: (sessionRemoteClass = classForName("com.caldazo.om.sessions.SessionRemote")))
					.getMethod("getSessionType", new Class[] {});

			// The parameter type is the Session interface, so Session is loaded here alongside
			// SessionRemote.
			$method_isIdentical_8 = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = classForName("com.caldazo.om.sessions.SessionRemote")))
					.getMethod("isIdentical", new Class[] { (sessionClass != null ? sessionClass : (sessionClass = classForName("com.caldazo.om.sessions.Session"))) });

			$method_makeEntityValue_9 = (managementSessionRemoteClass != null ? managementSessionRemoteClass
					: (managementSessionRemoteClass = classForName("com.caldazo.om.sessions.ManagementSessionRemote")))
					.getMethod("makeEntityValue", new Class[] {});

			$method_makeProxy_10 = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("makeProxy",
					new Class[] {});

			$method_makeQueryValue_11 = (managementSessionRemoteClass != null ? managementSessionRemoteClass
					: (managementSessionRemoteClass = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("makeQueryValue",
					new Class[] { (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))) });

			$method_ping_12 = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("ping", new Class[] {});

			$method_queryEntityKeys_13 = (managementSessionRemoteClass != null ? managementSessionRemoteClass
					: (managementSessionRemoteClass = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("queryEntityKeys",
					new Class[] { (queryValueClass != null ? queryValueClass : (queryValueClass = classForName("com.caldazo.om.common.QueryValue"))) });

			// The same QueryValue and String[] parameter order is used when queryEntityValues
			// packs its arguments below.
			$method_queryEntityValues_14 = (managementSessionRemoteClass != null ? managementSessionRemoteClass
					: (managementSessionRemoteClass = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod(
					"queryEntityValues",
					new Class[] { (queryValueClass != null ? queryValueClass : (queryValueClass = classForName("com.caldazo.om.common.QueryValue"))),
							(stringArrayClass != null ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;"))) });

			$method_release_15 = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("release",
					new Class[] {});

			$method_removeEntityByKey_16 = (managementSessionRemoteClass != null ? managementSessionRemoteClass
					: (managementSessionRemoteClass = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("removeEntityByKey",
					new Class[] { (entityKeyClass != null ? entityKeyClass : (entityKeyClass = classForName("com.caldazo.om.common.EntityKey"))) });

			$method_setEntityByValue_17 = (managementSessionRemoteClass != null ? managementSessionRemoteClass
					: (managementSessionRemoteClass = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("setEntityByValue",
					new Class[] { (entityValueClass != null ? entityValueClass : (entityValueClass = classForName("com.caldazo.om.common.EntityValue"))) });

		} catch (NoSuchMethodException e) {
			// Turned into an Error because a static initializer cannot throw checked exceptions;
			// the original NoSuchMethodException is not chained.
			throw new NoSuchMethodError("stub class initialization failed");
		}
	}

	/**
	 * RemoteStub keeps ref in its protected ref field, which every method below uses for its call.
	 */
	public SMAuditMgmtSessionServant_Stub(RemoteRef ref) {
		super(ref);
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError carrying only the message, so a
	 * missing class also aborts static initialization.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Sends proposedValue to the server and returns the EntityKey it answers with. Like every
	 * method here, it only forwards the call and re-sorts exceptions; it has no logic of its own.
	 */
	public EntityKey createEntityByValue(EntityValue proposedValue) throws CreateException, OMIllegalArgumentException, OMIllegalStateException, UnsupportedOperationException, RemoteException {
		try {
			// RemoteRef.invoke requires the long argument as the method hash. It has to agree with
			// the hash the server side computes for this signature, or the server cannot match the
			// call to a method.
			Object $result = ref.invoke(this, $method_createEntityByValue_0, new Object[] { proposedValue },
					-6598858566513647692L);
			// If the server returns another type, the cast throws ClassCastException, which
			// reaches the caller unwrapped through the first catch.
			return ((com.caldazo.om.common.EntityKey) $result);
		} catch (RuntimeException localRuntimeException) {
			// RuntimeException is caught before the final catch of Exception; without this,
			// unchecked failures would be wrapped as undeclared checked exceptions.
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			// RemoteException covers transport failures as well as remote ones, and is passed on
			// as is.
			throw localRemoteException;
		} catch (CreateException localCreateException) {
			throw localCreateException;
		} catch (OMIllegalArgumentException localOMIllegalArgumentException) {
			throw localOMIllegalArgumentException;
		} catch (OMIllegalStateException localOMIllegalStateException) {
			throw localOMIllegalStateException;
		} catch (UnsupportedOperationException localUnsupportedOperationException) {
			throw localUnsupportedOperationException;
		} catch (Exception e) {
			// Only checked exceptions missing from the throws clause end up here. They are wrapped
			// so that the caller still receives a RemoteException subtype.
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * With no arguments, null is passed to invoke instead of an empty array. The list is raw, and
	 * its element types depend on what the server puts in it.
	 */
	public List getAuditTypes() throws RemoteException {
		try {
			Object $result = ref.invoke(this, $method_getAuditTypes_1, null, -1720574503751874660L);
			return ((java.util.List) $result);
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Only OMIllegalStateException is declared besides RemoteException, so any other checked
	 * exception from the server arrives wrapped.
	 */
	public EntityDescriptor getEntityDescriptor() throws OMIllegalStateException, RemoteException {
		try {
			Object $result = ref.invoke(this, $method_getEntityDescriptor_2, null, 4461465888739334700L);
			return ((com.caldazo.om.reflection.EntityDescriptor) $result);
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (OMIllegalStateException localOMIllegalStateException) {
			throw localOMIllegalStateException;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * The same pattern as getEntityDescriptor, but the result is cast to String.
	 */
	public String getEntityType() throws OMIllegalStateException, RemoteException {
		try {
			Object $result = ref.invoke(this, $method_getEntityType_3, null, 4916219207383726994L);
			return ((java.lang.String) $result);
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (OMIllegalStateException localOMIllegalStateException) {
			throw localOMIllegalStateException;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * The arguments go in the same order as the parameter types resolved for this method.
	 * attributeNames is sent as a whole array, and the remote side decides how to treat null or
	 * empty.
	 */
	public EntityValue getEntityValueByKey(EntityKey key, String[] attributeNames) throws OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException, RemoteException {
		try {
			Object $result = ref.invoke(this, $method_getEntityValueByKey_4, new Object[] { key, attributeNames },
					7407381578218706743L);
			return ((com.caldazo.om.common.EntityValue) $result);
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (OMIllegalArgumentException localOMIllegalArgumentException) {
			throw localOMIllegalArgumentException;
		} catch (OMIllegalStateException localOMIllegalStateException) {
			throw localOMIllegalStateException;
		} catch (ObjectNotFoundException localObjectNotFoundException) {
			throw localObjectNotFoundException;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * The array is cast as String[]; a different array type from the server throws
	 * ClassCastException here.
	 */
	public String[] getQueryTypes() throws OMIllegalStateException, RemoteException {
		try {
			Object $result = ref.invoke(this, $method_getQueryTypes_5, null, 1004456980730417823L);
			return ((java.lang.String[]) $result);
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (OMIllegalStateException localOMIllegalStateException) {
			throw localOMIllegalStateException;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * A parameterless call, resolved on SessionRemote, that returns the server's String.
	 */
	public String getServerDN() throws OMIllegalStateException, RemoteException {
		try {
			Object $result = ref.invoke(this, $method_getServerDN_6, null, 1912428691927575598L);
			return ((java.lang.String) $result);
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (OMIllegalStateException localOMIllegalStateException) {
			throw localOMIllegalStateException;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Structured exactly like getServerDN, with only the method handle and hash differing.
	 */
	public String getSessionType() throws OMIllegalStateException, RemoteException {
		try {
			Object $result = ref.invoke(this, $method_getSessionType_7, null, -4760857899007492174L);
			return ((java.lang.String) $result);
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (OMIllegalStateException localOMIllegalStateException) {
			throw localOMIllegalStateException;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * other is sent as an argument to the remote side, which does the comparison.
	 */
	public boolean isIdentical(Session other) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
		try {
			Object $result = ref.invoke(this, $method_isIdentical_8, new Object[] { other }, -6872031704394867999L);
			// The server's boolean arrives boxed as a Boolean and is unboxed before returning.
			return (((Boolean) $result).booleanValue());
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (OMIllegalArgumentException localOMIllegalArgumentException) {
			throw localOMIllegalArgumentException;
		} catch (OMIllegalStateException localOMIllegalStateException) {
			throw localOMIllegalStateException;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * The returned EntityValue is whatever object the server answers with for this session.
	 */
	public EntityValue makeEntityValue() throws OMIllegalStateException, RemoteException {
		try {
			Object $result = ref.invoke(this, $method_makeEntityValue_9, null, -1499795496517295880L);
			return ((com.caldazo.om.common.EntityValue) $result);
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (OMIllegalStateException localOMIllegalStateException) {
			throw localOMIllegalStateException;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Returns the Session object the server produces; nothing is built locally.
	 */
	public Session makeProxy() throws OMIllegalStateException, RemoteException {
		try {
			Object $result = ref.invoke(this, $method_makeProxy_10, null, 3572730763156631798L);
			return ((com.caldazo.om.sessions.Session) $result);
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (OMIllegalStateException localOMIllegalStateException) {
			throw localOMIllegalStateException;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * queryType is sent as the single String argument, matching the parameter list resolved for
	 * this method.
	 */
	public QueryValue makeQueryValue(String queryType) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
		try {
			Object $result = ref.invoke(this, $method_makeQueryValue_11, new Object[] { queryType }, -1508428483308681509L);
			return ((com.caldazo.om.common.QueryValue) $result);
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (OMIllegalArgumentException localOMIllegalArgumentException) {
			throw localOMIllegalArgumentException;
		} catch (OMIllegalStateException localOMIllegalStateException) {
			throw localOMIllegalStateException;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * A void remote call, so invoke's return value is ignored; a normal return means the server
	 * answered.
	 */
	public void ping() throws RemoteException {
		try {
			ref.invoke(this, $method_ping_12, null, 5866401369815527589L);
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Declares UnsupportedOperationException in addition to the argument and state exceptions, and
	 * rethrows it by its own catch.
	 */
	public EntityKeyIterator queryEntityKeys(QueryValue query) throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedOperationException, RemoteException {
		try {
			Object $result = ref.invoke(this, $method_queryEntityKeys_13, new Object[] { query }, 2026243326094009821L);
			return ((com.caldazo.om.common.EntityKeyIterator) $result);
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (OMIllegalArgumentException localOMIllegalArgumentException) {
			throw localOMIllegalArgumentException;
		} catch (OMIllegalStateException localOMIllegalStateException) {
			throw localOMIllegalStateException;
		} catch (UnsupportedOperationException localUnsupportedOperationException) {
			throw localUnsupportedOperationException;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Unlike queryEntityKeys, this signature does not declare UnsupportedOperationException, so
	 * that exception has no catch of its own here.
	 */
	public EntityValueIterator queryEntityValues(QueryValue query, String[] attributeNames) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
		try {
			Object $result = ref.invoke(this, $method_queryEntityValues_14, new Object[] { query, attributeNames },
					2206143366727523421L);
			return ((com.caldazo.om.common.EntityValueIterator) $result);
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (OMIllegalArgumentException localOMIllegalArgumentException) {
			throw localOMIllegalArgumentException;
		} catch (OMIllegalStateException localOMIllegalStateException) {
			throw localOMIllegalStateException;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Like ping, this returns nothing; only exceptions signal a problem.
	 */
	public void release() throws RemoteException {
		try {
			ref.invoke(this, $method_release_15, null, 8576058822482212403L);
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * The widest set of rethrown exceptions among the void methods except setEntityByValue:
	 * argument, state, not-found and unsupported-operation failures all pass through unchanged.
	 */
	public void removeEntityByKey(EntityKey key) throws OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException, UnsupportedOperationException, RemoteException {
		try {
			ref.invoke(this, $method_removeEntityByKey_16, new Object[] { key }, -2964151541887574332L);
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (OMIllegalArgumentException localOMIllegalArgumentException) {
			throw localOMIllegalArgumentException;
		} catch (OMIllegalStateException localOMIllegalStateException) {
			throw localOMIllegalStateException;
		} catch (ObjectNotFoundException localObjectNotFoundException) {
			throw localObjectNotFoundException;
		} catch (UnsupportedOperationException localUnsupportedOperationException) {
			throw localUnsupportedOperationException;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Six declared exception types are each rethrown unchanged; UpdateException appears only in
	 * this method.
	 */
	public void setEntityByValue(EntityValue value) throws OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException, UnsupportedOperationException, UpdateException, RemoteException {
		try {
			ref.invoke(this, $method_setEntityByValue_17, new Object[] { value }, -5585108971019635869L);
		} catch (RuntimeException localRuntimeException) {
			throw localRuntimeException;
		} catch (RemoteException localRemoteException) {
			throw localRemoteException;
		} catch (OMIllegalArgumentException localOMIllegalArgumentException) {
			throw localOMIllegalArgumentException;
		} catch (OMIllegalStateException localOMIllegalStateException) {
			throw localOMIllegalStateException;
		} catch (ObjectNotFoundException localObjectNotFoundException) {
			throw localObjectNotFoundException;
		} catch (UnsupportedOperationException localUnsupportedOperationException) {
			throw localUnsupportedOperationException;
		} catch (UpdateException localUpdateException) {
			throw localUpdateException;
		} catch (Exception e) {
			// As in every method here, the final catch turns any remaining checked exception into
			// UnexpectedException.
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
}
