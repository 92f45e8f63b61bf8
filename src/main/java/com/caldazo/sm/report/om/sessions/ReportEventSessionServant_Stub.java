/*
 * Client-side RMI stub for a report event session: each method forwards its call through the
 * inherited RemoteRef, passing the matching reflected Method, the arguments boxed in an Object
 * array (or null when there are none) and a long that identifies the method to the server side.
 * The Method objects are resolved once in the static initializer and shared by all instances.
 * Results are cast back to the declared return types. Every method sorts exceptions the same way:
 * runtime, RemoteException and each declared checked exception are rethrown unchanged, while any
 * other checked exception is wrapped in UnexpectedException.
 */
package com.caldazo.sm.report.om.sessions;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class ReportEventSessionServant_Stub extends RemoteStub implements ReportEventSessionRemote, Remote {

/**
 * Serialization version for the stub itself, which travels to clients as a serializable
 * RemoteStub; changing it breaks deserialization of stubs written with the old value.
 */
private static final long serialVersionUID = 2;

/**
 * Reflected interface methods used as the method identity in each ref.invoke call; they stay null
 * until the static block runs, and every remote call depends on that block having succeeded.
 */
private static Method getEntityTypeMethod = null;
private static Method getFilterTypesMethod = null;
private static Method getServerDNMethod = null;
private static Method getSessionTypeMethod = null;
private static Method isIdenticalMethod = null;
private static Method makeEventFilterMethod = null;
private static Method makeProxyMethod = null;
private static Method pingMethod = null;
private static Method releaseMethod = null;
private static Method subscribeMethod = null;
private static Method unsubscribeMethod = null;

/**
 * Looks up each method on SessionRemote or EventSessionRemote rather than on the report interface,
 * using the exact parameter types, so the names and signatures here must match those interfaces. A
 * missing class surfaces as NoClassDefFoundError from loadClass and a missing method as
 * NoSuchMethodError, and either one fails class initialization, so the stub can't be used at all.
 */
static 
{
	try 
	{
		getEntityTypeMethod = loadClass("com.caldazo.om.sessions.SessionRemote").getMethod("getEntityType");
		getFilterTypesMethod = loadClass("com.caldazo.om.sessions.EventSessionRemote").getMethod("getFilterTypes");
		getServerDNMethod = loadClass("com.caldazo.om.sessions.SessionRemote").getMethod("getServerDN");
		getSessionTypeMethod = loadClass("com.caldazo.om.sessions.SessionRemote").getMethod("getSessionType");
		isIdenticalMethod = loadClass("com.caldazo.om.sessions.SessionRemote").getMethod("isIdentical", new Class[]{loadClass("com.caldazo.om.sessions.Session")});
		makeEventFilterMethod = loadClass("com.caldazo.om.sessions.EventSessionRemote").getMethod("makeEventFilter", new Class[]{loadClass("java.lang.String")});
		makeProxyMethod = loadClass("com.caldazo.om.sessions.SessionRemote").getMethod("makeProxy");
		pingMethod = loadClass("com.caldazo.om.sessions.SessionRemote").getMethod("ping");
		releaseMethod = loadClass("com.caldazo.om.sessions.SessionRemote").getMethod("release");
		subscribeMethod = loadClass("com.caldazo.om.sessions.EventSessionRemote").getMethod("subscribe", new Class[]{loadClass("com.caldazo.om.events.EventFilter"), loadClass("com.caldazo.om.events.EventListener")});
		unsubscribeMethod = loadClass("com.caldazo.om.sessions.EventSessionRemote").getMethod("unsubscribe", new Class[]{loadClass("com.caldazo.om.events.Subscription")});
	} 
	catch (NoSuchMethodException e) 
	{
        	throw new NoSuchMethodError("stub class initialization failed");
       	}
} 

/**
 * Wraps the remote reference that carries every call; RemoteStub keeps it in the inherited ref
 * field used by all methods below.
 */
public ReportEventSessionServant_Stub(RemoteRef ref) 
{
	super(ref);
}

/**
 * Turns the checked ClassNotFoundException into an Error so it can be called from the static
 * initializer, whose catch only handles NoSuchMethodException.
 */
static Class loadClass(String className) 
{
	try 
	{
		return Class.forName(className);
	} 
	catch (ClassNotFoundException e) 
	{
		throw new NoClassDefFoundError(e.getMessage());
	}
}

public String getEntityType()
	throws com.caldazo.om.exceptions.OMIllegalStateException,
               java.rmi.RemoteException 
{
	try 
	{
		// There are no arguments, so null is passed as the argument array; the reply is cast to
		// String, and a ClassCastException would propagate through the RuntimeException branch.
		return (String) ref.invoke(this, getEntityTypeMethod, null, 4916219207383726994L);
	} 
	catch (RuntimeException e) 
	{
		throw e;
	} 
	catch (java.rmi.RemoteException e) 
	{
		throw e;
	} 
	catch (com.caldazo.om.exceptions.OMIllegalStateException e) 
	{
		throw e;
	} 
	catch (Exception e) 
	{
		// Reached only for checked exceptions outside the declared list; wrapping them means
		// callers never see a checked type the signature doesn't allow.
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}			
}

public String[] getFilterTypes()
	throws com.caldazo.om.exceptions.OMIllegalStateException,
               java.rmi.RemoteException 
{
	try 
	{
		return (String[]) ref.invoke(this, getFilterTypesMethod, null, -1405957598248088184L);
	} 
	catch (RuntimeException e) 
	{
		throw e;
	} 
	catch (java.rmi.RemoteException e) 
	{
		throw e;
	} 
	catch (com.caldazo.om.exceptions.OMIllegalStateException e) 
	{
		throw e;
	} 
	catch (Exception e) 
	{
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}			
}

public String getServerDN()
	throws com.caldazo.om.exceptions.OMIllegalStateException,
               java.rmi.RemoteException 
{
	try 
	{
		return (String) ref.invoke(this, getServerDNMethod, null, 1912428691927575598L);
	} 
	catch (RuntimeException e) 
	{
		throw e;
	} 
	catch (java.rmi.RemoteException e) 
	{
		throw e;
	} 
	catch (com.caldazo.om.exceptions.OMIllegalStateException e) 
	{
		throw e;
	} 
	catch (Exception e) 
	{
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}			
}

public String getSessionType()
	throws com.caldazo.om.exceptions.OMIllegalStateException,
               java.rmi.RemoteException 
{
	try 
	{
		return (String) ref.invoke(this, getSessionTypeMethod, null, -4760857899007492174L);
	} 
	catch (RuntimeException e) 
	{
		throw e;
	} 
	catch (java.rmi.RemoteException e) 
	{
		throw e;
	} 
	catch (com.caldazo.om.exceptions.OMIllegalStateException e) 
	{
		throw e;
	} 
	catch (Exception e) 
	{
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}			
}

public boolean isIdentical(com.caldazo.om.sessions.Session otherSession)
	throws com.caldazo.om.exceptions.OMIllegalArgumentException,
               com.caldazo.om.exceptions.OMIllegalStateException,
               java.rmi.RemoteException 
{
	try 
	{
		// The boolean result comes back boxed as a Boolean and is unwrapped here.
		return ((Boolean) ref.invoke(this, isIdenticalMethod, new java.lang.Object[]{otherSession}, -6872031704394867999L)).booleanValue();
	} 
	catch (RuntimeException e) 
	{
		throw e;
	} 
	catch (java.rmi.RemoteException e) 
	{
		throw e;
	} 
	catch (com.caldazo.om.exceptions.OMIllegalArgumentException e) 
	{
		throw e;
	} 
	catch (com.caldazo.om.exceptions.OMIllegalStateException e) 
	{
		throw e;
	} 
	catch (Exception e) 
	{
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}			
}

public com.caldazo.om.events.EventFilter makeEventFilter(String type)
	throws com.caldazo.om.exceptions.OMIllegalArgumentException,
               java.rmi.RemoteException,
               java.rmi.RemoteException 
{
	try 
	{
		// The single String argument goes in a one-element array, matching the parameter list the
		// static block resolved for makeEventFilter.
		return (com.caldazo.om.events.EventFilter) ref.invoke(this, makeEventFilterMethod, new java.lang.Object[]{type}, 4763612371644171838L);
	} 
	catch (RuntimeException e) 
	{
		throw e;
	} 
	catch (java.rmi.RemoteException e) 
	{
		throw e;
	} 
	catch (com.caldazo.om.exceptions.OMIllegalArgumentException e) 
	{
		throw e;
	} 
	catch (Exception e) 
	{
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}			
}

public com.caldazo.om.sessions.Session makeProxy()
	throws com.caldazo.om.exceptions.OMIllegalStateException,
               java.rmi.RemoteException 
{
	try 
	{
		return (com.caldazo.om.sessions.Session) ref.invoke(this, makeProxyMethod, null, 3572730763156631798L);
	} 
	catch (RuntimeException e) 
	{
		throw e;
	} 
	catch (java.rmi.RemoteException e) 
	{
		throw e;
	} 
	catch (com.caldazo.om.exceptions.OMIllegalStateException e) 
	{
		throw e;
	} 
	catch (Exception e) 
	{
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}			
}

public void ping()
	throws java.rmi.RemoteException 
{
	try 
	{
		// Void methods ignore the invoke result; only the exception handling below matters to
		// callers.
		ref.invoke(this, pingMethod, null, 5866401369815527589L);
	} 
	catch (RuntimeException e) 
	{
		throw e;
	} 
	catch (java.rmi.RemoteException e) 
	{
		throw e;
	} 
	catch (Exception e) 
	{
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}			
}

public void release()
	throws java.rmi.RemoteException 
{
	try 
	{
		ref.invoke(this, releaseMethod, null, 8576058822482212403L);
	} 
	catch (RuntimeException e) 
	{
		throw e;
	} 
	catch (java.rmi.RemoteException e) 
	{
		throw e;
	} 
	catch (Exception e) 
	{
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}			
}

public com.caldazo.om.events.Subscription subscribe(com.caldazo.om.events.EventFilter eventFilter, com.caldazo.om.events.EventListener eventListener)
	throws com.caldazo.om.exceptions.OMIllegalArgumentException,
               com.caldazo.om.exceptions.OMIllegalStateException,
               java.rmi.RemoteException 
{
	try 
	{
		// Filter and listener go in the order of the resolved subscribe signature; swapping them
		// would not match the Method passed alongside.
		return (com.caldazo.om.events.Subscription) ref.invoke(this, subscribeMethod, new java.lang.Object[]{eventFilter, eventListener}, -6583895034057701163L);
	} 
	catch (RuntimeException e) 
	{
		throw e;
	} 
	catch (java.rmi.RemoteException e) 
	{
		throw e;
	} 
	catch (com.caldazo.om.exceptions.OMIllegalArgumentException e) 
	{
		throw e;
	} 
	catch (com.caldazo.om.exceptions.OMIllegalStateException e) 
	{
		throw e;
	} 
	catch (Exception e) 
	{
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}			
}

public void unsubscribe(com.caldazo.om.events.Subscription subscription)
	throws com.caldazo.om.exceptions.OMIllegalArgumentException,
               com.caldazo.om.exceptions.OMIllegalStateException,
               java.rmi.RemoteException 
{
	try 
	{
		// As with the other void calls, success is signalled only by returning without an
		// exception.
		ref.invoke(this, unsubscribeMethod, new java.lang.Object[]{subscription}, -4842634294531127935L);
	} 
	catch (RuntimeException e) 
	{
		throw e;
	} 
	catch (java.rmi.RemoteException e) 
	{
		throw e;
	} 
	catch (com.caldazo.om.exceptions.OMIllegalArgumentException e) 
	{
		throw e;
	} 
	catch (com.caldazo.om.exceptions.OMIllegalStateException e) 
	{
		throw e;
	} 
	catch (Exception e) 
	{
		throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}			
}


}
