/*
 * Client-side RMI stub for the time zone session. Each method forwards through the inherited
 * RemoteRef by calling ref.invoke with a cached java.lang.reflect.Method, no arguments and a fixed
 * operation hash. The static initializer resolves all six Methods once, from
 * TimeZoneManagementRemote and SessionRemote, loading each interface class on first need through
 * classForName. Exceptions are sorted the same way in every method: runtime and remote exceptions,
 * plus TimeZoneManagementException for getAllTimeZones, pass through unchanged, and any other
 * checked exception is wrapped in UnexpectedException.
 */
package com.caldazo.service.timezone.service.session;

import com.caldazo.service.spi.session.Session;
import com.caldazo.service.spi.session.SessionRemote;
import com.caldazo.service.timezone.service.spi.session.TimeZoneManagementRemote;
import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.service.timezone.util.TimeZoneManagementException;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

final public class TimeZoneManagerRemote_Stub extends RemoteStub implements TimeZoneManagementRemote, SessionRemote, Remote
{
	private static final long serialVersionUID = 2;
	
	/**
	 * Reflective handles passed to ref.invoke; each is resolved once in the static block and
	 * shared by all stub instances.
	 */
	private static Method $method_getAllTimeZones_0;
	
	private static Method $method_getServerDN_3;
	
	private static Method $method_getSessionURN_2;
	
	private static Method $method_makeProxy_4;
	
	private static Method $method_ping_1;
	
	private static Method $method_release_5;
	
	/**
	 * Interface classes cached so the static block loads each one at most once and reuses it for
	 * every later lookup.
	 */
	static Class timeZoneManagementRemoteClass;
	
	static Class sessionRemoteClass;
	
	static
	{
		try
		{
			// If a name here is missing from the interface, getMethod throws
			// NoSuchMethodException, which becomes a NoSuchMethodError and makes initialization of
			// this stub class fail.
			TimeZoneManagerRemote_Stub.$method_getAllTimeZones_0 =  ( timeZoneManagementRemoteClass != null ? timeZoneManagementRemoteClass : ( timeZoneManagementRemoteClass = classForName( "com.caldazo.service.timezone.service.spi.session.TimeZoneManagementRemote" ) ) ).getMethod( "getAllTimeZones", new Class[] {} );
			// SessionRemote is loaded on this line and reused by the four lookups after it.
			TimeZoneManagerRemote_Stub.$method_getServerDN_3 =  ( sessionRemoteClass != null ? sessionRemoteClass : ( sessionRemoteClass = classForName( "com.caldazo.service.spi.session.SessionRemote" ) ) ).getMethod( "getServerDN", new Class[] {} );
			TimeZoneManagerRemote_Stub.$method_getSessionURN_2 =  ( sessionRemoteClass != null ? sessionRemoteClass : ( sessionRemoteClass = classForName( "com.caldazo.service.spi.session.SessionRemote" ) ) ).getMethod( "getSessionURN", new Class[] {} );
			TimeZoneManagerRemote_Stub.$method_makeProxy_4 =  ( sessionRemoteClass != null ? sessionRemoteClass : ( sessionRemoteClass = classForName( "com.caldazo.service.spi.session.SessionRemote" ) ) ).getMethod( "makeProxy", new Class[] {} );
			TimeZoneManagerRemote_Stub.$method_ping_1 =  ( sessionRemoteClass != null ? sessionRemoteClass : ( sessionRemoteClass = classForName( "com.caldazo.service.spi.session.SessionRemote" ) ) ).getMethod( "ping", new Class[] {} );
			TimeZoneManagerRemote_Stub.$method_release_5 =  ( sessionRemoteClass != null ? sessionRemoteClass : ( sessionRemoteClass = classForName( "com.caldazo.service.spi.session.SessionRemote" ) ) ).getMethod( "release", new Class[] {} );
		}
		catch ( java.lang.NoSuchMethodException $_e )
		{
			throw new java.lang.NoSuchMethodError( "stub class initialization failed" );
		}
	}
	
	static Class classForName( String $_clsName )
	{
		try
		{
			// The checked ClassNotFoundException is turned into an Error, because the static
			// initializer that calls this cannot throw checked exceptions.
			return Class.forName( $_clsName );
		}
		catch ( java.lang.ClassNotFoundException $_ex )
		{
			throw new java.lang.NoClassDefFoundError( $_ex.getMessage() );
		}
	}
	
	public TimeZoneManagerRemote_Stub( RemoteRef ref )
	{
		// The RemoteRef given here becomes the ref field that every method below invokes through.
		super( ref );
	}
	
	public TimeZone[] getAllTimeZones() throws TimeZoneManagementException, RemoteException
	{
		try
		{
			// The arguments are null because getAllTimeZones takes none, and the long constant is
			// the operation hash RemoteRef.invoke takes for this method; the remote side must
			// return a TimeZone[] or the cast fails with ClassCastException.
			return ( (TimeZone[]) ref.invoke( this, $method_getAllTimeZones_0, null, 795297506562529318L ) );
		}
		catch ( RuntimeException $_e )
		{
			throw $_e;
		}
		catch ( RemoteException $_e )
		{
			throw $_e;
		}
		catch ( TimeZoneManagementException $_e )
		{
			throw $_e;
		}
		catch ( Exception $_e )
		{
			// ref.invoke is declared to throw Exception, so anything outside the interface's
			// throws clause ends up here and is wrapped, keeping the declared contract.
			throw new UnexpectedException( "undeclared checked exception", $_e );
		}
	}
	
	public String getServerDN() throws RemoteException
	{
		try
		{
			// Same pattern as getAllTimeZones, but the SessionRemote methods declare only
			// RemoteException, so there is no domain exception to pass through.
			return ( (String) ref.invoke( this, $method_getServerDN_3, null, 1912428691927575598L ) );
		}
		catch ( RuntimeException $_e )
		{
			throw $_e;
		}
		catch ( RemoteException $_e )
		{
			throw $_e;
		}
		catch ( Exception $_e )
		{
			throw new UnexpectedException( "undeclared checked exception", $_e );
		}
	}
	
	public String getSessionURN() throws RemoteException
	{
		try
		{
			return ( (String) ref.invoke( this, $method_getSessionURN_2, null, -5234021533556527929L ) );
		}
		catch ( RuntimeException $_e )
		{
			throw $_e;
		}
		catch ( RemoteException $_e )
		{
			throw $_e;
		}
		catch ( Exception $_e )
		{
			throw new UnexpectedException( "undeclared checked exception", $_e );
		}
	}
	
	public Session makeProxy() throws RemoteException
	{
		try
		{
			// The result can be null, since TimeZoneManagerRemote.makeProxy returns null when
			// building its local wrapper fails.
			return ( (Session) ref.invoke( this, $method_makeProxy_4, null, 6673914242406410070L ) );
		}
		catch ( RuntimeException $_e )
		{
			throw $_e;
		}
		catch ( RemoteException $_e )
		{
			throw $_e;
		}
		catch ( Exception $_e )
		{
			throw new UnexpectedException( "undeclared checked exception", $_e );
		}
	}
	
	public void ping() throws RemoteException
	{
		try
		{
			// Nothing is returned, so a normal return only shows that the remote call completed
			// without an exception.
			ref.invoke( this, $method_ping_1, null, 5866401369815527589L );
		}
		catch ( RuntimeException $_e )
		{
			throw $_e;
		}
		catch ( RemoteException $_e )
		{
			throw $_e;
		}
		catch ( Exception $_e )
		{
			throw new UnexpectedException( "undeclared checked exception", $_e );
		}
	}
	
	public void release() throws RemoteException
	{
		try
		{
			ref.invoke( this, $method_release_5, null, 8576058822482212403L );
		}
		catch ( RuntimeException $_e )
		{
			throw $_e;
		}
		catch ( RemoteException $_e )
		{
			throw $_e;
		}
		catch ( Exception $_e )
		{
			throw new UnexpectedException( "undeclared checked exception", $_e );
		}
	}
}
