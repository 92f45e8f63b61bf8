/*
 * Client-side RMI stub for the schedule session: each method sends its call through the inherited
 * RemoteRef and returns the result cast to the declared type. The static block resolves the Method
 * objects once, getDayPattern from ScheduleManagementRemote and the rest from SessionRemote, so a
 * missing class or method fails class initialization rather than a later call. Every method lets
 * RuntimeException, RemoteException and its declared checked exceptions through unchanged, and
 * wraps any other checked exception in UnexpectedException.
 */
package com.caldazo.service.schedule.service.session;

import com.caldazo.service.schedule.ScheduleManagementException;
import com.caldazo.service.schedule.service.spi.session.ScheduleManagementRemote;
import com.caldazo.service.schedule.service.spi.transfer.GlobalDayPattern;
import com.caldazo.service.spi.session.SessionRemote;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class ScheduleManagerRemote_Stub extends RemoteStub implements
		ScheduleManagementRemote, SessionRemote, Remote {

	private static final long serialVersionUID = 2L;

	private static Method pingMethod;
	private static Method releaseMethod;
	private static Method getDayPatternMethod;
	private static Method getSessionURNMethod;
	private static Method getServerDNMethod;
	private static Method makeProxyMethod;

	/**
	 * These classes are loaded by name, so the strings in the static block must match the
	 * interface names exactly.
	 */
	static Class scheduleManagementRemoteClass;
	static Class stringClass;
	static Class securityContextClass;
	static Class sessionRemoteClass;

	static {
		try {
				//Classes
				scheduleManagementRemoteClass
				= classForName("com.caldazo.service.schedule.service.spi.session.ScheduleManagementRemote");
				stringClass
				= classForName("java.lang.String");
				securityContextClass
				= classForName("com.caldazo.jaas.spi.SecurityContext");
				sessionRemoteClass 
                = classForName("com.caldazo.service.spi.session.SessionRemote");
               	// ScheduleManagementRemote
				getDayPatternMethod = scheduleManagementRemoteClass.getMethod("getDayPattern", new Class[] { stringClass, securityContextClass });
				//SessionRemote
				pingMethod = sessionRemoteClass.getMethod("ping", new Class[] {});
				releaseMethod = sessionRemoteClass.getMethod("release", new Class[] {});
				getSessionURNMethod = sessionRemoteClass.getMethod("getSessionURN", new Class[] {});
				getServerDNMethod = sessionRemoteClass.getMethod("getServerDN", new Class[] {});
				makeProxyMethod = sessionRemoteClass.getMethod("makeProxy", new Class[] {});


		} catch (NoSuchMethodException e) {
			// Turns a missing method into an Error, so the stub class cannot be used at all.
			throw new NoSuchMethodError("stub class initialization failed");
		}
	}

	public ScheduleManagerRemote_Stub(RemoteRef ref) {
		super(ref);
	}

	/**
	 * Converts the checked ClassNotFoundException into NoClassDefFoundError so it can be thrown
	 * from the static initializer.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Sends both arguments to the server, so the security context is marshalled along with the
	 * name.
	 */
	public  GlobalDayPattern getDayPattern(java.lang.String name, com.caldazo.jaas.spi.SecurityContext ctx) throws ScheduleManagementException, java.rmi.RemoteException{
		try {
			
			// The cast expects the server to return a GlobalDayPattern or null; null casts without
			// error.
			GlobalDayPattern r = (GlobalDayPattern) ref.invoke(this, getDayPatternMethod, new Object[] { name, ctx }, -8974254065561023659L);
			return r;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		}  catch (ScheduleManagementException e) {
			// ScheduleManagementException is rethrown as itself so callers can tell a lookup
			// failure from a transport failure; this catch must stay before the Exception catch,
			// or the error would be wrapped in UnexpectedException.
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	///////////////// SessionRemote Methods
	public java.lang.String getServerDN() throws RemoteException {
		try {
			
			// Methods without arguments pass null as the argument array.
			java.lang.String r = (java.lang.String) ref.invoke(this, getServerDNMethod, null, 1912428691927575598L);
			return r;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public java.lang.String getSessionURN() throws RemoteException {
		try {
			java.lang.String r = (java.lang.String) ref.invoke(this, getSessionURNMethod, null, -5234021533556527929L);
			return r;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	public com.caldazo.service.spi.session.Session makeProxy() throws java.rmi.RemoteException {
		try {
			com.caldazo.service.spi.session.Session r = (com.caldazo.service.spi.session.Session) ref.invoke(this, makeProxyMethod, null, 6673914242406410070L);
			return r;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	

	/**
	 * Returns nothing; a normal return without an exception means the ping succeeded.
	 */
	public void ping() throws java.rmi.RemoteException {
		try {
			ref.invoke(this, pingMethod, null, 5866401369815527589L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void release() throws java.rmi.RemoteException {
		try {
			ref.invoke(this, releaseMethod, null, 8576058822482212403L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

}
