/*
 * Client-side proxy for the historical drilldown session. Each interface method boxes its
 * arguments, forwards them through the inherited RemoteRef to the server object, and casts the
 * reply to the declared return type. A static initializer resolves every target Method once by
 * reflection from SLAHistoricalDrilldownRemote and SessionRemote, and every call reuses those
 * Methods. Runtime, remote and declared application exceptions pass through unchanged, and any
 * other checked exception is wrapped in UnexpectedException.
 */
package com.caldazo.slm.sla.drilldown.historical.service.session;

import com.caldazo.service.spi.session.Session;
import com.caldazo.service.spi.session.SessionRemote;
import com.caldazo.slm.sla.drilldown.historical.service.spi.session.SLAHistoricalDrilldownRemote;
import com.caldazo.slm.sla.drilldown.historical.service.spi.transfer.ClauseAssessmentIterator;
import com.caldazo.slm.sla.drilldown.historical.util.SLAHistoricalDrilldownException;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Implements both remote interfaces, so one instance can be used as either type, and all state
 * apart from the inherited ref is static.
 */
public final class SLAHistoricalDrilldownSessionRemote_Stub extends RemoteStub implements SLAHistoricalDrilldownRemote,
		SessionRemote, Remote {
	/**
	 * Fixed so a stub serialized in one JVM deserializes in another that has this same class.
	 */
	private static final long serialVersionUID = 2L;

	/**
	 * Set once in the static block and passed to every invoke call. If a lookup fails, class
	 * loading fails, so no instance ever sees these fields as null.
	 */
	private static Method $method_getAssessmentResultsForClause_0;
	private static Method $method_getAssessmentResultsForClause_1;
	private static Method $method_getLatestAssessmentResultForClause_2;
	private static Method $method_getLatestAssessmentResultForClause_3;
	private static Method $method_getServerDN_4;
	private static Method $method_getSessionURN_5;
	private static Method $method_makeProxy_6;
	private static Method $method_ping_7;
	private static Method $method_release_8;
	/**
	 * Cached Class objects that start out null and are filled the first time the static block
	 * needs them.
	 */
	static Class class$com$caldazo$slm$sla$drilldown$historical$service$spi$session$SLAHistoricalDrilldownRemote;
	static Class class$com$caldazo$service$spi$session$SessionRemote;

	static {
		// Each lookup uses the cached Class if it is set, and otherwise loads it with class$ and
		// stores it, so each interface is loaded at most once. Long.TYPE is primitive long, so the
		// three-long and four-long arrays select different overloads.
		try {
			SLAHistoricalDrilldownSessionRemote_Stub.$method_getAssessmentResultsForClause_0 = ((class$com$caldazo$slm$sla$drilldown$historical$service$spi$session$SLAHistoricalDrilldownRemote != null) ? class$com$caldazo$slm$sla$drilldown$historical$service$spi$session$SLAHistoricalDrilldownRemote
					: (class$com$caldazo$slm$sla$drilldown$historical$service$spi$session$SLAHistoricalDrilldownRemote = class$("com.caldazo.slm.sla.drilldown.historical.service.spi.session.SLAHistoricalDrilldownRemote")))
					.getMethod(
							"getAssessmentResultsForClause",
							new Class[] { Long.TYPE,
									Long.TYPE, Long.TYPE });
			// Resolves the four-long overload: start, end, clause and window.
			SLAHistoricalDrilldownSessionRemote_Stub.$method_getAssessmentResultsForClause_1 = ((class$com$caldazo$slm$sla$drilldown$historical$service$spi$session$SLAHistoricalDrilldownRemote != null) ? class$com$caldazo$slm$sla$drilldown$historical$service$spi$session$SLAHistoricalDrilldownRemote
					: (class$com$caldazo$slm$sla$drilldown$historical$service$spi$session$SLAHistoricalDrilldownRemote = class$("com.caldazo.slm.sla.drilldown.historical.service.spi.session.SLAHistoricalDrilldownRemote")))
					.getMethod(
							"getAssessmentResultsForClause",
							new Class[] { Long.TYPE,
									Long.TYPE, Long.TYPE, Long.TYPE });
			SLAHistoricalDrilldownSessionRemote_Stub.$method_getLatestAssessmentResultForClause_2 = ((class$com$caldazo$slm$sla$drilldown$historical$service$spi$session$SLAHistoricalDrilldownRemote != null) ? class$com$caldazo$slm$sla$drilldown$historical$service$spi$session$SLAHistoricalDrilldownRemote
					: (class$com$caldazo$slm$sla$drilldown$historical$service$spi$session$SLAHistoricalDrilldownRemote = class$("com.caldazo.slm.sla.drilldown.historical.service.spi.session.SLAHistoricalDrilldownRemote")))
					.getMethod("getLatestAssessmentResultForClause",
							new Class[] { Long.TYPE });
			SLAHistoricalDrilldownSessionRemote_Stub.$method_getLatestAssessmentResultForClause_3 = ((class$com$caldazo$slm$sla$drilldown$historical$service$spi$session$SLAHistoricalDrilldownRemote != null) ? class$com$caldazo$slm$sla$drilldown$historical$service$spi$session$SLAHistoricalDrilldownRemote
					: (class$com$caldazo$slm$sla$drilldown$historical$service$spi$session$SLAHistoricalDrilldownRemote = class$("com.caldazo.slm.sla.drilldown.historical.service.spi.session.SLAHistoricalDrilldownRemote")))
					.getMethod(
							"getLatestAssessmentResultForClause",
							new Class[] { Long.TYPE,
									Long.TYPE });
			// SessionRemote methods take no parameters, so an empty Class array is enough.
			SLAHistoricalDrilldownSessionRemote_Stub.$method_getServerDN_4 = ((class$com$caldazo$service$spi$session$SessionRemote != null) ? class$com$caldazo$service$spi$session$SessionRemote
					: (class$com$caldazo$service$spi$session$SessionRemote = class$("com.caldazo.service.spi.session.SessionRemote")))
					.getMethod("getServerDN", new Class[0]);
			SLAHistoricalDrilldownSessionRemote_Stub.$method_getSessionURN_5 = ((class$com$caldazo$service$spi$session$SessionRemote != null) ? class$com$caldazo$service$spi$session$SessionRemote
					: (class$com$caldazo$service$spi$session$SessionRemote = class$("com.caldazo.service.spi.session.SessionRemote")))
					.getMethod("getSessionURN", new Class[0]);
			SLAHistoricalDrilldownSessionRemote_Stub.$method_makeProxy_6 = ((class$com$caldazo$service$spi$session$SessionRemote != null) ? class$com$caldazo$service$spi$session$SessionRemote
					: (class$com$caldazo$service$spi$session$SessionRemote = class$("com.caldazo.service.spi.session.SessionRemote")))
					.getMethod("makeProxy", new Class[0]);
			SLAHistoricalDrilldownSessionRemote_Stub.$method_ping_7 = ((class$com$caldazo$service$spi$session$SessionRemote != null) ? class$com$caldazo$service$spi$session$SessionRemote
					: (class$com$caldazo$service$spi$session$SessionRemote = class$("com.caldazo.service.spi.session.SessionRemote")))
					.getMethod("ping", new Class[0]);
			SLAHistoricalDrilldownSessionRemote_Stub.$method_release_8 = ((class$com$caldazo$service$spi$session$SessionRemote != null) ? class$com$caldazo$service$spi$session$SessionRemote
					: (class$com$caldazo$service$spi$session$SessionRemote = class$("com.caldazo.service.spi.session.SessionRemote")))
					.getMethod("release", new Class[0]);
		} catch (NoSuchMethodException ex) {
			// A missing method means this stub and the interface disagree. Throwing an Error
			// aborts class initialization instead of leaving a Method field null.
			throw new NoSuchMethodError("stub class initialization failed");
		}
	}

	/**
	 * RemoteStub keeps the reference as super.ref, and every method below sends its call through
	 * it.
	 */
	public SLAHistoricalDrilldownSessionRemote_Stub(final RemoteRef remoteRef) {
		super(remoteRef);
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked Error that keeps the message, so
	 * it can be called inside the static initializer's expressions.
	 */
	static Class class$(final String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Arguments are boxed into Long in declaration order: start, end, clause. The long literal
	 * passed to invoke identifies the method to the server side and must match what that side
	 * expects for this overload.
	 */
	public ClauseAssessmentIterator getAssessmentResultsForClause(
			final long startTimestamp, final long endTimestamp, final long clauseId)
			throws SLAHistoricalDrilldownException, RemoteException {
		try {
			final Object result = super.ref
					.invoke(
							this,
							SLAHistoricalDrilldownSessionRemote_Stub.$method_getAssessmentResultsForClause_0,
							new Object[] { new Long(startTimestamp), new Long(endTimestamp),
									new Long(clauseId) }, -8921257779729142811L);
			// The reply is cast without a check. A null reply is returned as null, and a reply of
			// another type throws ClassCastException.
			return (ClauseAssessmentIterator) result;
		} catch (RuntimeException ex) {
			throw ex;
		} catch (RemoteException ex) {
			throw ex;
		} catch (SLAHistoricalDrilldownException ex) {
			throw ex;
		} catch (Exception ex) {
			// Reached only for checked exceptions the interface does not declare. They are
			// wrapped, with the original as the cause, so the throws clause stays valid. The
			// earlier catches must come first, or declared exceptions would be wrapped too.
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Same as the three-argument form, with the assessment window appended as a fourth boxed Long.
	 */
	public ClauseAssessmentIterator getAssessmentResultsForClause(
			final long startTimestamp, final long endTimestamp, final long clauseId, final long assessmentWindow)
			throws SLAHistoricalDrilldownException, RemoteException {
		try {
			final Object result = super.ref
					.invoke(
							this,
							SLAHistoricalDrilldownSessionRemote_Stub.$method_getAssessmentResultsForClause_1,
							new Object[] { new Long(startTimestamp), new Long(endTimestamp),
									new Long(clauseId), new Long(assessmentWindow) },
							892590517866364692L);
			return (ClauseAssessmentIterator) result;
		} catch (RuntimeException ex) {
			throw ex;
		} catch (RemoteException ex) {
			throw ex;
		} catch (SLAHistoricalDrilldownException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Sends only the clause id, boxed as one Long.
	 */
	public ClauseAssessmentIterator getLatestAssessmentResultForClause(
			final long clauseId) throws SLAHistoricalDrilldownException,
			RemoteException {
		try {
			final Object result = super.ref
					.invoke(
							this,
							SLAHistoricalDrilldownSessionRemote_Stub.$method_getLatestAssessmentResultForClause_2,
							new Object[] { new Long(clauseId) },
							-2291333167784828273L);
			return (ClauseAssessmentIterator) result;
		} catch (RuntimeException ex) {
			throw ex;
		} catch (RemoteException ex) {
			throw ex;
		} catch (SLAHistoricalDrilldownException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Sends the clause id, then the window, and uses its own method identifier, distinct from the
	 * one-argument overload.
	 */
	public ClauseAssessmentIterator getLatestAssessmentResultForClause(
			final long clauseId, final long assessmentWindow) throws SLAHistoricalDrilldownException,
			RemoteException {
		try {
			final Object result = super.ref
					.invoke(
							this,
							SLAHistoricalDrilldownSessionRemote_Stub.$method_getLatestAssessmentResultForClause_3,
							new Object[] { new Long(clauseId), new Long(assessmentWindow) },
							6729973962433301990L);
			return (ClauseAssessmentIterator) result;
		} catch (RuntimeException ex) {
			throw ex;
		} catch (RemoteException ex) {
			throw ex;
		} catch (SLAHistoricalDrilldownException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Passes null as the argument array because the method takes no parameters.
	 */
	public String getServerDN() throws RemoteException {
		try {
			final Object result = super.ref.invoke(this,
					SLAHistoricalDrilldownSessionRemote_Stub.$method_getServerDN_4,
					null, 1912428691927575598L);
			return (String) result;
		} catch (RuntimeException ex) {
			throw ex;
		} catch (RemoteException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	public String getSessionURN() throws RemoteException {
		try {
			final Object result = super.ref.invoke(this,
					SLAHistoricalDrilldownSessionRemote_Stub.$method_getSessionURN_5,
					null, -5234021533556527929L);
			return (String) result;
		} catch (RuntimeException ex) {
			throw ex;
		} catch (RemoteException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Returns whatever Session object the server sends back, cast without a check.
	 */
	public Session makeProxy() throws RemoteException {
		try {
			final Object result = super.ref.invoke(this,
					SLAHistoricalDrilldownSessionRemote_Stub.$method_makeProxy_6,
					null, 6673914242406410070L);
			return (Session) result;
		} catch (RuntimeException ex) {
			throw ex;
		} catch (RemoteException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Any reply is discarded; normal return means the server answered, and a transport failure
	 * arrives as RemoteException.
	 */
	public void ping() throws RemoteException {
		try {
			super.ref.invoke(this,
					SLAHistoricalDrilldownSessionRemote_Stub.$method_ping_7,
					null, 5866401369815527589L);
		} catch (RuntimeException ex) {
			throw ex;
		} catch (RemoteException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Forwarded like ping with no arguments and no result; failures surface as RemoteException.
	 */
	public void release() throws RemoteException {
		try {
			super.ref.invoke(this,
					SLAHistoricalDrilldownSessionRemote_Stub.$method_release_8,
					null, 8576058822482212403L);
		} catch (RuntimeException ex) {
			throw ex;
		} catch (RemoteException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}
}
