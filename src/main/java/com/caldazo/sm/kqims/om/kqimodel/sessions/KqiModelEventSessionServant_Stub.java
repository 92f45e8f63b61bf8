/*
 * Client-side RMI stub for the KQI event session: each interface method forwards its call and
 * arguments through the inherited RemoteRef to the remote object and casts the result back to the
 * declared type. A static initialiser resolves one java.lang.reflect.Method per remote operation
 * before any call can run. SessionRemote supplies the common session operations and
 * EventSessionRemote supplies the filter and subscription operations. The Class objects behind
 * those lookups are cached in static fields through class$. Every method handles exceptions in the
 * same order: runtime, remote and declared checked exceptions pass through unchanged, and any
 * other checked exception is wrapped in UnexpectedException.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions;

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

public final class KqiModelEventSessionServant_Stub
    extends RemoteStub
    implements KqiModelEventSessionRemote, Remote
{
    /**
     * Fixed serialization version for the stub; a peer whose class has a different value fails to
     * deserialize it with InvalidClassException.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Each of these eleven Method handles is set once by the static initialiser and passed to
     * RemoteRef.invoke on every call of the matching operation.
     */
    private static Method $method_getEntityType_0;
    
    private static Method $method_getFilterTypes_1;
    
    private static Method $method_getServerDN_2;
    
    private static Method $method_getSessionType_3;
    
    private static Method $method_isIdentical_4;
    
    private static Method $method_makeEventFilter_5;
    
    private static Method $method_makeProxy_6;
    
    private static Method $method_ping_7;
    
    private static Method $method_release_8;
    
    private static Method $method_subscribe_9;
    
    private static Method $method_unsubscribe_10;
    
    /**
     * Lazily filled Class caches: the first lookup that finds a field null loads the class through
     * class$ and stores it, and later lookups in the initialiser reuse the stored value instead of
     * calling Class.forName again.
     */
    static java.lang.Class class$com$caldazo$om$sessions$SessionRemote;
    
    static java.lang.Class class$com$caldazo$om$sessions$EventSessionRemote;
    
    static java.lang.Class class$com$caldazo$om$sessions$Session;
    
    static java.lang.Class class$java$lang$String;
    
    static java.lang.Class class$com$caldazo$om$events$EventFilter;
    
    static java.lang.Class class$com$caldazo$om$events$EventListener;
    
    static java.lang.Class class$com$caldazo$om$events$Subscription;
    
    static {
	// Resolving every Method up front means a method missing from SessionRemote or
	// EventSessionRemote, or one with other parameter types, stops the stub class from loading
	// rather than failing on a first remote call.
	try {
	    // Same null-check-then-load pattern as every lookup below; this first use of SessionRemote
	    // loads and caches it, so the later SessionRemote lookups just read the field.
	    $method_getEntityType_0 = ((class$com$caldazo$om$sessions$SessionRemote != null)
				       ? class$com$caldazo$om$sessions$SessionRemote
				       : (class$com$caldazo$om$sessions$SessionRemote = class$("com.caldazo.om.sessions.SessionRemote"))).getMethod("getEntityType", new java.lang.Class[] {});
	    $method_getFilterTypes_1 = ((class$com$caldazo$om$sessions$EventSessionRemote != null)
					? class$com$caldazo$om$sessions$EventSessionRemote
					: (class$com$caldazo$om$sessions$EventSessionRemote = class$("com.caldazo.om.sessions.EventSessionRemote"))).getMethod("getFilterTypes", new java.lang.Class[] {});
	    $method_getServerDN_2 = ((class$com$caldazo$om$sessions$SessionRemote != null)
				      ? class$com$caldazo$om$sessions$SessionRemote
				      : (class$com$caldazo$om$sessions$SessionRemote = class$("com.caldazo.om.sessions.SessionRemote"))).getMethod("getServerDN", new java.lang.Class[] {});
	    $method_getSessionType_3 = ((class$com$caldazo$om$sessions$SessionRemote != null)
					? class$com$caldazo$om$sessions$SessionRemote
					: (class$com$caldazo$om$sessions$SessionRemote = class$("com.caldazo.om.sessions.SessionRemote"))).getMethod("getSessionType", new java.lang.Class[] {});
	    // getMethod matches exact parameter types, so isIdentical is looked up with Session as its
	    // one parameter type, which must agree with the interface signature.
	    $method_isIdentical_4 = ((class$com$caldazo$om$sessions$SessionRemote != null)
				     ? class$com$caldazo$om$sessions$SessionRemote
				     : (class$com$caldazo$om$sessions$SessionRemote = class$("com.caldazo.om.sessions.SessionRemote"))).getMethod("isIdentical", new java.lang.Class[] { ((class$com$caldazo$om$sessions$Session != null)
															  ? class$com$caldazo$om$sessions$Session
															  : (class$com$caldazo$om$sessions$Session = class$("com.caldazo.om.sessions.Session"))) });
	    // makeEventFilter is resolved on EventSessionRemote with a single String parameter.
	    $method_makeEventFilter_5 = ((class$com$caldazo$om$sessions$EventSessionRemote != null)
					 ? class$com$caldazo$om$sessions$EventSessionRemote
					 : (class$com$caldazo$om$sessions$EventSessionRemote = class$("com.caldazo.om.sessions.EventSessionRemote"))).getMethod("makeEventFilter", new java.lang.Class[] { ((class$java$lang$String != null)
																								     ? class$java$lang$String
																								     : (class$java$lang$String = class$("java.lang.String"))) });
	    $method_makeProxy_6 = ((class$com$caldazo$om$sessions$SessionRemote != null)
				   ? class$com$caldazo$om$sessions$SessionRemote
				   : (class$com$caldazo$om$sessions$SessionRemote = class$("com.caldazo.om.sessions.SessionRemote"))).getMethod("makeProxy", new java.lang.Class[] {});
	    $method_ping_7 = ((class$com$caldazo$om$sessions$SessionRemote != null)
			      ? class$com$caldazo$om$sessions$SessionRemote
			      : (class$com$caldazo$om$sessions$SessionRemote = class$("com.caldazo.om.sessions.SessionRemote"))).getMethod("ping", new java.lang.Class[] {});
	    $method_release_8 = ((class$com$caldazo$om$sessions$SessionRemote != null)
				 ? class$com$caldazo$om$sessions$SessionRemote
				 : (class$com$caldazo$om$sessions$SessionRemote = class$("com.caldazo.om.sessions.SessionRemote"))).getMethod("release", new java.lang.Class[] {});
	    // The parameter array lists EventFilter then EventListener, the same order in which
	    // subscribe below packs its arguments.
	    $method_subscribe_9 = ((class$com$caldazo$om$sessions$EventSessionRemote != null)
				   ? class$com$caldazo$om$sessions$EventSessionRemote
				   : (class$com$caldazo$om$sessions$EventSessionRemote = class$("com.caldazo.om.sessions.EventSessionRemote"))).getMethod("subscribe", new java.lang.Class[] { ((class$com$caldazo$om$events$EventFilter != null)
																												 ? class$com$caldazo$om$events$EventFilter
																												 : (class$com$caldazo$om$events$EventFilter = class$("com.caldazo.om.events.EventFilter"))),
																									    ((class$com$caldazo$om$events$EventListener != null)
																									     ? class$com$caldazo$om$events$EventListener
																									     : (class$com$caldazo$om$events$EventListener = class$("com.caldazo.om.events.EventListener"))) });
	    $method_unsubscribe_10 = ((class$com$caldazo$om$sessions$EventSessionRemote != null)
				      ? class$com$caldazo$om$sessions$EventSessionRemote
				      : (class$com$caldazo$om$sessions$EventSessionRemote = class$("com.caldazo.om.sessions.EventSessionRemote"))).getMethod("unsubscribe", new java.lang.Class[] { ((class$com$caldazo$om$events$Subscription != null)
																															       ? class$com$caldazo$om$events$Subscription
																															       : (class$com$caldazo$om$events$Subscription = class$("com.caldazo.om.events.Subscription"))) });
	} catch (java.lang.NoSuchMethodException nsme) {
	    // A static initialiser cannot throw a checked exception, so the lookup failure becomes an
	    // Error; the class then fails to initialise and any later attempt to use it also fails.
	    throw new java.lang.NoSuchMethodError("stub class initialization failed");
	}
    }
    
    /**
     * The RemoteRef lands in the inherited ref field, which every method below uses to reach the
     * remote object.
     */
    public KqiModelEventSessionServant_Stub(RemoteRef ref) {
	super(ref);
    }
    
    public String getEntityType()
	throws OMIllegalStateException, RemoteException {
	try {
	    // No arguments, so null is passed instead of an array; the long is the operation number
	    // RemoteRef.invoke takes along with the Method, and it is passed through unchanged.
	    Object object = ref.invoke(this, $method_getEntityType_0, null,
				       4916219207383726994L);
	    // A result of another type makes the cast throw ClassCastException, which the
	    // RuntimeException branch rethrows unchanged.
	    return (String) object;
	} catch (RuntimeException runtimeexception) {
	    // RuntimeException and RemoteException are caught before the final Exception branch;
	    // otherwise RemoteException, being a checked Exception, would be wrapped instead of passed
	    // on.
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (OMIllegalStateException omillegalstateexception) {
	    throw omillegalstateexception;
	} catch (java.lang.Exception exception) {
	    // UnexpectedException is a RemoteException, so wrapping a checked exception the interface
	    // does not declare keeps it within the declared throws clause.
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    public String[] getFilterTypes()
	throws OMIllegalStateException, RemoteException {
	try {
	    Object object
		= ref.invoke(this, $method_getFilterTypes_1, null,
			     -1405957598248088184L);
	    // A null result casts to null, so callers may see a null array as well as an empty one.
	    return (String[]) object;
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (OMIllegalStateException omillegalstateexception) {
	    // An OMIllegalStateException raised on the remote side is rethrown as is, because it is
	    // declared by getFilterTypes.
	    throw omillegalstateexception;
	} catch (java.lang.Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    public String getServerDN()
	throws OMIllegalStateException, RemoteException {
	try {
	    Object object = ref.invoke(this, $method_getServerDN_2, null,
				       1912428691927575598L);
	    return (String) object;
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (OMIllegalStateException omillegalstateexception) {
	    // Declared exceptions come through unchanged, so a remote OMIllegalStateException, such as
	    // a missing server name, reaches the caller as itself.
	    throw omillegalstateexception;
	} catch (java.lang.Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    public String getSessionType()
	throws OMIllegalStateException, RemoteException {
	try {
	    Object object = ref.invoke(this, $method_getSessionType_3, null,
				       -4760857899007492174L);
	    return (String) object;
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (OMIllegalStateException omillegalstateexception) {
	    throw omillegalstateexception;
	} catch (java.lang.Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    public boolean isIdentical(Session session)
	throws OMIllegalArgumentException, OMIllegalStateException,
	       RemoteException {
	try {
	    // The single Session argument is sent inside an Object array for marshalling, so it must
	    // be serializable or a remote object for the call to go out.
	    Object object = ref.invoke(this, $method_isIdentical_4,
				       new java.lang.Object[] { session },
				       -6872031704394867999L);
	    // The result comes back boxed; a null result would throw NullPointerException on unboxing,
	    // and that passes out through the runtime branch.
	    return ((Boolean) object).booleanValue();
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (OMIllegalArgumentException omillegalargumentexception) {
	    throw omillegalargumentexception;
	} catch (OMIllegalStateException omillegalstateexception) {
	    throw omillegalstateexception;
	} catch (java.lang.Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    public EventFilter makeEventFilter(String type)
	throws OMIllegalArgumentException, RemoteException, RemoteException {
	try {
	    // The filter type string is the only argument and is marshalled in a one-element array.
	    Object object = ref.invoke(this, $method_makeEventFilter_5,
				       new java.lang.Object[] { type },
				       4763612371644171838L);
	    // A null result casts to null without error, so no filter may come back.
	    return (EventFilter) object;
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (OMIllegalArgumentException omillegalargumentexception) {
	    // makeEventFilter does not declare OMIllegalStateException, so one raised remotely falls
	    // into the last branch and reaches the caller wrapped in UnexpectedException.
	    throw omillegalargumentexception;
	} catch (java.lang.Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    public Session makeProxy()
	throws OMIllegalStateException, RemoteException {
	try {
	    // makeProxy takes no arguments; the Session it returns is whatever the remote object
	    // marshals back.
	    Object object = ref.invoke(this, $method_makeProxy_6, null,
				       3572730763156631798L);
	    return (Session) object;
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (OMIllegalStateException omillegalstateexception) {
	    throw omillegalstateexception;
	} catch (java.lang.Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    public void ping() throws RemoteException {
	try {
	    // ping discards the invoke result; a normal return only shows that the call reached the
	    // remote side and completed.
	    ref.invoke(this, $method_ping_7, null, 5866401369815527589L);
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (java.lang.Exception exception) {
	    // ping declares only RemoteException, so every other checked exception is wrapped here.
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    public void release() throws RemoteException {
	try {
	    // release likewise sends no arguments and ignores any result.
	    ref.invoke(this, $method_release_8, null, 8576058822482212403L);
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (java.lang.Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    public Subscription subscribe(EventFilter filter, EventListener listener)
	throws OMIllegalArgumentException, OMIllegalStateException,
	       RemoteException {
	try {
	    // Arguments are packed in the order filter then listener, matching the parameter types
	    // resolved for subscribe in the static initialiser.
	    Object object = ref.invoke(this, $method_subscribe_9,
				       new java.lang.Object[] { filter, listener },
				       -6583895034057701163L);
	    // A null result is returned as a null Subscription.
	    return (Subscription) object;
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (OMIllegalArgumentException omillegalargumentexception) {
	    throw omillegalargumentexception;
	} catch (OMIllegalStateException omillegalstateexception) {
	    throw omillegalstateexception;
	} catch (java.lang.Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    public void unsubscribe(Subscription subscription)
	throws OMIllegalArgumentException, OMIllegalStateException,
	       RemoteException {
	try {
	    // The subscription is the only argument; nothing is returned, so only exceptions report
	    // the outcome.
	    ref.invoke(this, $method_unsubscribe_10,
		       new java.lang.Object[] { subscription },
		       -4842634294531127935L);
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (OMIllegalArgumentException omillegalargumentexception) {
	    throw omillegalargumentexception;
	} catch (OMIllegalStateException omillegalstateexception) {
	    throw omillegalstateexception;
	} catch (java.lang.Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Loads a class by name for the static initialiser and turns ClassNotFoundException into
     * NoClassDefFoundError, so the failure can leave static code without a checked throws clause.
     */
    static java.lang.Class class$(String string) {
	try {
	    return java.lang.Class.forName(string);
	} catch (ClassNotFoundException classnotfoundexception) {
	    throw new NoClassDefFoundError(classnotfoundexception
					       .getMessage());
	}
    }
}
