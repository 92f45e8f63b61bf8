/*
 * Forwards each method of the SLA management and session interfaces to a remote object through the
 * RemoteRef that RemoteStub holds. Each call packs its arguments into an Object array, passes that
 * array with the matching reflective Method and a fixed long hash to ref.invoke, and casts the
 * returned object to the declared return type. The static initializer resolves all twenty Method
 * objects once, when the class is first initialized, and every instance shares them read-only.
 * Exceptions from a call pass through unchanged when they are runtime exceptions, RemoteException,
 * or a checked exception the method declares; any other exception is wrapped in
 * UnexpectedException.
 */
package com.caldazo.slm.sla.slam.service;

import com.caldazo.service.spi.session.SessionRemote;
import com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote;

import java.rmi.Remote;
import java.rmi.server.RemoteStub;

/**
 * Implementing all three interfaces lets one instance be handed to any code that expects
 * SlaManagementRemote or SessionRemote, and every call on it goes through the inherited ref field.
 */
public final class SlaManagerRemote_Stub extends RemoteStub implements SlaManagementRemote, SessionRemote, Remote {

	/**
	 * Stub instances are Serializable through RemoteStub, so both sides must see the same value
	 * here or deserializing a stub fails with InvalidClassException.
	 */
	private static final long serialVersionUID = 2;

	/**
	 * The numeric suffix on each Method field matches the order of assignment in the static
	 * initializer; the fields are static, so every stub instance uses the same resolved Method
	 * objects.
	 */
	private static java.lang.reflect.Method $method_activateSla_0;

	private static java.lang.reflect.Method $method_createSla_1;

	private static java.lang.reflect.Method $method_debug_2;

	private static java.lang.reflect.Method $method_deleteSlas_3;

	private static java.lang.reflect.Method $method_getMonitoredSlaStates_4;

	private static java.lang.reflect.Method $method_getProvisioningAgents_5;

	private static java.lang.reflect.Method $method_getServerDN_6;

	private static java.lang.reflect.Method $method_getSessionURN_7;

	private static java.lang.reflect.Method $method_getSlas_8;

	private static java.lang.reflect.Method $method_importSla_9;

	private static java.lang.reflect.Method $method_makeProxy_10;

	private static java.lang.reflect.Method $method_ping_11;

	private static java.lang.reflect.Method $method_provision_12;

	private static java.lang.reflect.Method $method_recycleSla_13;

	private static java.lang.reflect.Method $method_release_14;

	private static java.lang.reflect.Method $method_terminateSlas_15;

	private static java.lang.reflect.Method $method_updateAndActivateSla_16;

	private static java.lang.reflect.Method $method_updateSla_17;

	private static java.lang.reflect.Method $method_validateSlas_18;

	private static java.lang.reflect.Method $method_veto_19;

	static {
		// Any failed lookup in this block stops class initialization, so no stub can be built with
		// a Method field left null.
		try {
			// getMethod needs the exact parameter types, including array types such as
			// EntityKey[].class, so a changed parameter list in the interface must be matched here
			// or the lookup throws NoSuchMethodException.
			$method_activateSla_0 = com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote.class.getMethod(
					"activateSla",
					new java.lang.Class[] {
							com.caldazo.service.spi.transfer.EntityKey.class,
							com.caldazo.jaas.spi.SecurityContext.class });
			$method_createSla_1 = com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote.class.getMethod(
					"createSla",
					new java.lang.Class[] { com.caldazo.slm.sla.slam.service.spi.transfer.Sla.class,
							com.caldazo.jaas.spi.SecurityContext.class });
			// debug is resolved with the primitive int.class, while the call site has to box the
			// int, because ref.invoke only takes an Object array.
			$method_debug_2 = com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote.class.getMethod("debug",
					new java.lang.Class[] { java.lang.String.class, int.class, java.lang.Object.class });
			$method_deleteSlas_3 = com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote.class.getMethod(
					"deleteSlas",
					new java.lang.Class[] { com.caldazo.service.spi.transfer.EntityKey[].class,
							com.caldazo.jaas.spi.SecurityContext.class });
			$method_getMonitoredSlaStates_4 = com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote.class
					.getMethod("getMonitoredSlaStates", new java.lang.Class[] {
							com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter.class,
							com.caldazo.jaas.spi.SecurityContext.class });
			// This lookup and the one for provision use ProvisioningAgentRemote rather than
			// SlaManagementRemote, so that interface must declare these exact signatures.
			$method_getProvisioningAgents_5 = com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote.class
					.getMethod("getProvisioningAgents",
							new java.lang.Class[] { com.caldazo.jaas.spi.SecurityContext.class });
			// The SessionRemote methods take no parameters, so an empty Class array is passed.
			$method_getServerDN_6 = com.caldazo.service.spi.session.SessionRemote.class.getMethod("getServerDN",
					new java.lang.Class[] {});
			$method_getSessionURN_7 = com.caldazo.service.spi.session.SessionRemote.class.getMethod("getSessionURN",
					new java.lang.Class[] {});
			$method_getSlas_8 = com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote.class.getMethod(
					"getSlas",
					new java.lang.Class[] { com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter.class,
							com.caldazo.slm.sla.common.spi.transfer.SlaView.class,
							com.caldazo.jaas.spi.SecurityContext.class });
			$method_importSla_9 = com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote.class.getMethod(
					"importSla",
					new java.lang.Class[] { com.caldazo.slm.sla.slam.service.spi.transfer.Sla.class,
							com.caldazo.jaas.spi.SecurityContext.class });
			$method_makeProxy_10 = com.caldazo.service.spi.session.SessionRemote.class.getMethod("makeProxy",
					new java.lang.Class[] {});
			$method_ping_11 = com.caldazo.service.spi.session.SessionRemote.class.getMethod("ping",
					new java.lang.Class[] {});
			$method_provision_12 = com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote.class
					.getMethod("provision", new java.lang.Class[] {
							com.caldazo.provision.core.spi.ProvisioningRequest.class,
							com.caldazo.jaas.spi.SecurityContext.class });
			$method_recycleSla_13 = com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote.class.getMethod(
					"recycleSla",
					new java.lang.Class[] { com.caldazo.slm.sla.slam.service.spi.transfer.Sla.class,
							com.caldazo.jaas.spi.SecurityContext.class });
			$method_release_14 = com.caldazo.service.spi.session.SessionRemote.class.getMethod("release",
					new java.lang.Class[] {});
			$method_terminateSlas_15 = com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote.class
					.getMethod("terminateSlas", new java.lang.Class[] {
							com.caldazo.service.spi.transfer.EntityKey[].class,
							com.caldazo.jaas.spi.SecurityContext.class });
			$method_updateAndActivateSla_16 = com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote.class
					.getMethod("updateAndActivateSla", new java.lang.Class[] {
							com.caldazo.slm.sla.slam.service.spi.transfer.Sla.class,
							com.caldazo.jaas.spi.SecurityContext.class });
			$method_updateSla_17 = com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote.class.getMethod(
					"updateSla",
					new java.lang.Class[] { com.caldazo.slm.sla.slam.service.spi.transfer.Sla.class,
							com.caldazo.jaas.spi.SecurityContext.class });
			$method_validateSlas_18 = com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote.class.getMethod(
					"validateSlas",
					new java.lang.Class[] { com.caldazo.slm.sla.slam.service.spi.transfer.Sla[].class,
							com.caldazo.jaas.spi.SecurityContext.class });
			// veto takes a java.lang.Integer rather than an int, so its third argument goes
			// through without boxing and may be null, unlike debug's int.
			$method_veto_19 = com.caldazo.slm.sla.slam.service.spi.session.SlaManagementRemote.class.getMethod("veto",
					new java.lang.Class[] { java.lang.String.class, java.lang.String.class, java.lang.Integer.class,
							com.caldazo.jaas.spi.SecurityContext.class });
		} catch (java.lang.NoSuchMethodException e) {
			// NoSuchMethodError is an Error, so it leaves the static initializer as it is, and any
			// later attempt to use the class gets NoClassDefFoundError.
			throw new java.lang.NoSuchMethodError("stub class initialization failed");
		}
	}

	/**
	 * The RemoteRef is kept by the superclass as the protected ref field, the only per-instance
	 * state every method below invokes through.
	 */
	public SlaManagerRemote_Stub(java.rmi.server.RemoteRef $param_RemoteRef_1) {
		super($param_RemoteRef_1);
	}

	/**
	 * Declares ValidationException on top of SlaManagementException, so both are caught and
	 * rethrown as they are instead of being wrapped.
	 */
	public void activateSla(com.caldazo.service.spi.transfer.EntityKey $param_EntityKey_1,
			com.caldazo.jaas.spi.SecurityContext $param_SecurityContext_2)
			throws com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException,
			com.caldazo.slm.sla.slam.SlaManagementException, java.rmi.RemoteException {
		try {
			// The long literal is the method hash RemoteRef.invoke takes as its operation number;
			// the remote side looks the method up by it, so each hash must stay paired with its
			// own Method field.
			ref.invoke(this, $method_activateSla_0,
					new java.lang.Object[] { $param_EntityKey_1, $param_SecurityContext_2 }, -7209869927354933739L);
		} catch (java.lang.RuntimeException e) {
			// Catching RuntimeException first lets unchecked failures, including a
			// ClassCastException from a result cast in the methods below, leave the method
			// unwrapped.
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException e) {
			throw e;
		} catch (com.caldazo.slm.sla.slam.SlaManagementException e) {
			throw e;
		} catch (java.lang.Exception e) {
			// UnexpectedException extends RemoteException, so callers that handle RemoteException
			// also receive undeclared checked exceptions, with the original kept as the cause.
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError, keeping
	 * only the message, so callers face an unchecked Error instead of a checked exception.
	 */
	static java.lang.Class class$(java.lang.String $param_String_1) {
		try {
			return java.lang.Class.forName($param_String_1);
		} catch (java.lang.ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * The Sla returned is whatever object the remote call hands back, cast to Sla; the caller
	 * should use it rather than assume the argument was changed.
	 */
	public com.caldazo.slm.sla.slam.service.spi.transfer.Sla createSla(
			com.caldazo.slm.sla.slam.service.spi.transfer.Sla $param_Sla_1,
			com.caldazo.jaas.spi.SecurityContext $param_SecurityContext_2)
			throws com.caldazo.slm.sla.slam.SlaManagementException, java.rmi.RemoteException {
		try {
			java.lang.Object $result = ref.invoke(this, $method_createSla_1,
					new java.lang.Object[] { $param_Sla_1, $param_SecurityContext_2 }, -5333183216388884765L);
			// A null result passes this cast, so callers get null back; a result of another type
			// throws ClassCastException, which the first catch rethrows.
			return ((com.caldazo.slm.sla.slam.service.spi.transfer.Sla) $result);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.slm.sla.slam.SlaManagementException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	public void debug(java.lang.String $param_String_1, int $param_int_2, java.lang.Object $param_Object_3)
			throws java.rmi.RemoteException {
		try {
			// The int is boxed into an Integer because the argument array holds only objects;
			// element order must match the Class array used to resolve debug.
			ref.invoke(this, $method_debug_2,
					new java.lang.Object[] { $param_String_1, new Integer($param_int_2), $param_Object_3 },
					3407135158149606154L);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * The EntityKey array travels as one element of the argument array, not spread out, so index 0
	 * is the whole array and index 1 the security context.
	 */
	public void deleteSlas(com.caldazo.service.spi.transfer.EntityKey[] $param_arrayOf_EntityKey_1,
			com.caldazo.jaas.spi.SecurityContext $param_SecurityContext_2)
			throws com.caldazo.slm.sla.slam.SlaManagementException, java.rmi.RemoteException {
		try {
			ref.invoke(this, $method_deleteSlas_3,
					new java.lang.Object[] { $param_arrayOf_EntityKey_1, $param_SecurityContext_2 },
					-468459210263243219L);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.slm.sla.slam.SlaManagementException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * The filter and security context go out in the same order as the Class array used to resolve
	 * this method, and the result is cast to EntityValueIterator.
	 */
	public com.caldazo.service.spi.transfer.EntityValueIterator getMonitoredSlaStates(
			com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter $param_SlaFilter_1,
			com.caldazo.jaas.spi.SecurityContext $param_SecurityContext_2)
			throws com.caldazo.slm.sla.slam.SlaManagementException, java.rmi.RemoteException {
		try {
			java.lang.Object $result = ref.invoke(this, $method_getMonitoredSlaStates_4,
					new java.lang.Object[] { $param_SlaFilter_1, $param_SecurityContext_2 },
					-1267136221409470001L);
			return ((com.caldazo.service.spi.transfer.EntityValueIterator) $result);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.slm.sla.slam.SlaManagementException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Only RemoteException is declared, so every other checked exception from the remote side
	 * arrives wrapped in UnexpectedException.
	 */
	public java.lang.String[] getProvisioningAgents(com.caldazo.jaas.spi.SecurityContext $param_SecurityContext_1)
			throws java.rmi.RemoteException {
		try {
			java.lang.Object $result = ref.invoke(this, $method_getProvisioningAgents_5,
					new java.lang.Object[] { $param_SecurityContext_1 }, 8953669082437693551L);
			return ((java.lang.String[]) $result);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Passes null in place of an argument array because the method takes no parameters.
	 */
	public java.lang.String getServerDN() throws java.rmi.RemoteException {
		try {
			java.lang.Object $result = ref.invoke(this, $method_getServerDN_6, null, 1912428691927575598L);
			return ((java.lang.String) $result);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	public java.lang.String getSessionURN() throws java.rmi.RemoteException {
		try {
			java.lang.Object $result = ref.invoke(this, $method_getSessionURN_7, null, -5234021533556527929L);
			return ((java.lang.String) $result);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * The three arguments are sent in the order filter, view, security context, matching the Class
	 * array used for the getSlas lookup.
	 */
	public com.caldazo.service.spi.transfer.EntityValueIterator getSlas(
			com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter $param_SlaFilter_1,
			com.caldazo.slm.sla.common.spi.transfer.SlaView $param_SlaView_2,
			com.caldazo.jaas.spi.SecurityContext $param_SecurityContext_3)
			throws com.caldazo.slm.sla.slam.SlaManagementException, java.rmi.RemoteException {
		try {
			java.lang.Object $result = ref.invoke(this, $method_getSlas_8,
					new java.lang.Object[] { $param_SlaFilter_1, $param_SlaView_2, $param_SecurityContext_3 },
					1386246619704348722L);
			return ((com.caldazo.service.spi.transfer.EntityValueIterator) $result);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.slm.sla.slam.SlaManagementException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Rethrows ValidationException and SlaManagementException unchanged, the same exception set as
	 * activateSla, while returning the Sla sent back.
	 */
	public com.caldazo.slm.sla.slam.service.spi.transfer.Sla importSla(
			com.caldazo.slm.sla.slam.service.spi.transfer.Sla $param_Sla_1,
			com.caldazo.jaas.spi.SecurityContext $param_SecurityContext_2)
			throws com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException,
			com.caldazo.slm.sla.slam.SlaManagementException, java.rmi.RemoteException {
		try {
			java.lang.Object $result = ref.invoke(this, $method_importSla_9,
					new java.lang.Object[] { $param_Sla_1, $param_SecurityContext_2 }, -5893860370730058781L);
			return ((com.caldazo.slm.sla.slam.service.spi.transfer.Sla) $result);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException e) {
			throw e;
		} catch (com.caldazo.slm.sla.slam.SlaManagementException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Returns the Session object produced by the remote call, cast to Session; like the other
	 * SessionRemote methods it sends no arguments.
	 */
	public com.caldazo.service.spi.session.Session makeProxy() throws java.rmi.RemoteException {
		try {
			java.lang.Object $result = ref.invoke(this, $method_makeProxy_10, null, 6673914242406410070L);
			return ((com.caldazo.service.spi.session.Session) $result);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Nothing is returned, so a normal return only means the remote call completed without an
	 * exception.
	 */
	public void ping() throws java.rmi.RemoteException {
		try {
			ref.invoke(this, $method_ping_11, null, 5866401369815527589L);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Declares ProvisionException instead of SlaManagementException, so the caught checked type
	 * differs from the SLA methods.
	 */
	public com.caldazo.provision.core.agent.spi.service.ProvisioningStatus provision(
			com.caldazo.provision.core.spi.ProvisioningRequest $param_ProvisioningRequest_1,
			com.caldazo.jaas.spi.SecurityContext $param_SecurityContext_2)
			throws com.caldazo.provision.core.ProvisionException, java.rmi.RemoteException {
		try {
			java.lang.Object $result = ref.invoke(this, $method_provision_12,
					new java.lang.Object[] { $param_ProvisioningRequest_1, $param_SecurityContext_2 },
					7664275493931027828L);
			return ((com.caldazo.provision.core.agent.spi.service.ProvisioningStatus) $result);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.provision.core.ProvisionException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * The result of the invocation is discarded; failures surface only through the rethrown or
	 * wrapped exceptions.
	 */
	public void recycleSla(com.caldazo.slm.sla.slam.service.spi.transfer.Sla $param_Sla_1,
			com.caldazo.jaas.spi.SecurityContext $param_SecurityContext_2)
			throws com.caldazo.slm.sla.slam.SlaManagementException, java.rmi.RemoteException {
		try {
			ref.invoke(this, $method_recycleSla_13,
					new java.lang.Object[] { $param_Sla_1, $param_SecurityContext_2 }, -5182372621263995652L);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.slm.sla.slam.SlaManagementException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Sends no arguments and returns nothing; only exceptions report a failed call.
	 */
	public void release() throws java.rmi.RemoteException {
		try {
			ref.invoke(this, $method_release_14, null, 8576058822482212403L);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Same argument layout as deleteSlas: the whole EntityKey array is element 0 and the security
	 * context element 1.
	 */
	public void terminateSlas(com.caldazo.service.spi.transfer.EntityKey[] $param_arrayOf_EntityKey_1,
			com.caldazo.jaas.spi.SecurityContext $param_SecurityContext_2)
			throws com.caldazo.slm.sla.slam.SlaManagementException, java.rmi.RemoteException {
		try {
			ref.invoke(this, $method_terminateSlas_15,
					new java.lang.Object[] { $param_arrayOf_EntityKey_1, $param_SecurityContext_2 },
					5849388541101554936L);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.slm.sla.slam.SlaManagementException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Declares ValidationException like activateSla and importSla, so it is rethrown as it is
	 * rather than wrapped.
	 */
	public void updateAndActivateSla(com.caldazo.slm.sla.slam.service.spi.transfer.Sla $param_Sla_1,
			com.caldazo.jaas.spi.SecurityContext $param_SecurityContext_2)
			throws com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException,
			com.caldazo.slm.sla.slam.SlaManagementException, java.rmi.RemoteException {
		try {
			ref.invoke(this, $method_updateAndActivateSla_16,
					new java.lang.Object[] { $param_Sla_1, $param_SecurityContext_2 }, 2084932168974332218L);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException e) {
			throw e;
		} catch (com.caldazo.slm.sla.slam.SlaManagementException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Unlike updateAndActivateSla, this method declares only SlaManagementException and
	 * RemoteException, so any other checked exception thrown on the remote side arrives as
	 * UnexpectedException.
	 */
	public com.caldazo.slm.sla.slam.service.spi.transfer.Sla updateSla(
			com.caldazo.slm.sla.slam.service.spi.transfer.Sla $param_Sla_1,
			com.caldazo.jaas.spi.SecurityContext $param_SecurityContext_2)
			throws com.caldazo.slm.sla.slam.SlaManagementException, java.rmi.RemoteException {
		try {
			java.lang.Object $result = ref.invoke(this, $method_updateSla_17,
					new java.lang.Object[] { $param_Sla_1, $param_SecurityContext_2 }, -1406598847380068111L);
			return ((com.caldazo.slm.sla.slam.service.spi.transfer.Sla) $result);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.slm.sla.slam.SlaManagementException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * The Sla array is sent as a single argument-array element, and the reply is cast to a raw
	 * List.
	 */
	public java.util.List validateSlas(com.caldazo.slm.sla.slam.service.spi.transfer.Sla[] $param_arrayOf_Sla_1,
			com.caldazo.jaas.spi.SecurityContext $param_SecurityContext_2)
			throws com.caldazo.slm.sla.slam.SlaManagementException, java.rmi.RemoteException {
		try {
			java.lang.Object $result = ref.invoke(this, $method_validateSlas_18,
					new java.lang.Object[] { $param_arrayOf_Sla_1, $param_SecurityContext_2 }, -8311433272542674780L);
			// The cast checks only that the result is a List; the element types are not checked
			// here, so a wrong element type shows up when the caller reads the list.
			return ((java.util.List) $result);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.slm.sla.slam.SlaManagementException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * All four arguments are sent as objects in declared order, with the Integer sent as is and
	 * possibly null.
	 */
	public java.util.List veto(java.lang.String $param_String_1, java.lang.String $param_String_2,
			java.lang.Integer $param_Integer_3, com.caldazo.jaas.spi.SecurityContext $param_SecurityContext_4)
			throws com.caldazo.slm.sla.slam.SlaManagementException, java.rmi.RemoteException {
		try {
			java.lang.Object $result = ref.invoke(this, $method_veto_19,
					new java.lang.Object[] { $param_String_1, $param_String_2, $param_Integer_3, $param_SecurityContext_4 },
					7747351960356579693L);
			// As in validateSlas, only the List type is checked by this cast, not its contents.
			return ((java.util.List) $result);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.caldazo.slm.sla.slam.SlaManagementException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
}
