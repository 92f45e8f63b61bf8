/*
 * Client-side proxy for a remote indicator drill-down session. Each public method packs its
 * arguments into an Object array and forwards them, with a prepared reflective Method and a fixed
 * method hash, to the RemoteRef given to the constructor; that reference makes the network call
 * and returns the reply. Before any call can run, the static initializer must finish: it resolves
 * the twenty-three Method handles from the remote interfaces that declare them and caches the
 * Class objects it loads in shared static fields. Each method then casts or unboxes the reply.
 * Runtime, remote and declared exceptions are rethrown unchanged, and any other checked exception
 * is wrapped in UnexpectedException.
 */
package com.caldazo.sm.drilldown.dom.session;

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
import com.valvalia.dd.rca.criteria.CriteriaDescriptor;
import com.valvalia.dd.rca.dom.common.RankedIndicatorDrilldownPath;
import com.valvalia.rca.spi.rank.Rankable;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Extends RemoteStub, whose inherited ref field carries every call. Besides
 * IndicatorDRLDSessionRemote, the Method handles below are looked up on ManagementSessionRemote,
 * CustomManagementSessionRemote, DiagnoseSessionFacadeRemote and SessionRemote.
 */
public final class IndicatorDRLDSessionServer_Stub extends RemoteStub implements IndicatorDRLDSessionRemote, Remote {
    /**
     * Fixes the serialized-form version of the stub, which matters because stubs are sent between
     * JVMs by serialization; serialized stubs stay compatible only while this value matches.
     */
    private static final long serialVersionUID = 2;
    /**
     * One Method handle per remote operation, numbered in alphabetical order of method name. Each
     * is assigned once in the static initializer and passed to RemoteRef.invoke to name the
     * operation being called.
     */
    private static Method $method_createEntitiesByValue_0;
    private static Method $method_createEntityByValue_1;
    private static Method $method_createEntityValue_2;
    private static Method $method_getCountConfiguration_3;
    private static Method $method_getCriteriaDescriptor_4;
    private static Method $method_getDefaultCriteriaDescriptor_5;
    private static Method $method_getEntityDescriptor_6;
    private static Method $method_getEntityType_7;
    private static Method $method_getEntityValueByKey_8;
    private static Method $method_getQueryTypes_9;
    private static Method $method_getRankedPaths_10;
    private static Method $method_getServerDN_11;
    private static Method $method_getSessionType_12;
    private static Method $method_isIdentical_13;
    private static Method $method_makeEntityValue_14;
    private static Method $method_makeProxy_15;
    private static Method $method_makeQueryValue_16;
    private static Method $method_ping_17;
    private static Method $method_queryEntityKeys_18;
    private static Method $method_queryEntityValues_19;
    private static Method $method_release_20;
    private static Method $method_removeEntityByKey_21;
    private static Method $method_setEntityByValue_22;
    /**
     * Class caches filled lazily: each is loaded through classForName the first time a lookup
     * needs it and reused afterwards, so a type named by several lookups is loaded once. Array
     * types use names ending in _array.
     */
    static Class class$com$caldazo$sm$drilldown$dom$session$IndicatorDRLDSessionRemote;
    static Class class$com$caldazo$om$common$EntityValue_array;
    static Class class$com$caldazo$om$sessions$ManagementSessionRemote;
    static Class class$com$caldazo$om$common$EntityValue;
    static Class class$com$caldazo$sm$drilldown$om$sessions$CustomManagementSessionRemote;
    static Class class$com$caldazo$sm$drilldown$dom$session$DiagnoseSessionFacadeRemote;
    static Class class$com$caldazo$om$sessions$SessionRemote;
    static Class class$com$caldazo$om$common$EntityKey;
    static Class class$java$lang$String_array;
    static Class class$com$valvalia$rca$spi$rank$Rankable;
    static Class class$com$valvalia$dd$rca$criteria$CriteriaDescriptor;
    static Class class$com$caldazo$om$sessions$Session;
    static Class class$java$lang$String;
    static Class class$com$caldazo$om$common$QueryValue;

    static {
        // Every lookup calls getMethod with exact parameter types, so if a remote method's name or
        // parameters change, initialization fails instead of leaving a handle that points at the
        // wrong method.
        try {
            // createEntitiesByValue is looked up on IndicatorDRLDSessionRemote. Its parameter is
            // an array class, loaded by its binary name of the form
            // [Lcom.caldazo.om.common.EntityValue;, not by the element class name.
            $method_createEntitiesByValue_0 = (class$com$caldazo$sm$drilldown$dom$session$IndicatorDRLDSessionRemote != null ? class$com$caldazo$sm$drilldown$dom$session$IndicatorDRLDSessionRemote : (class$com$caldazo$sm$drilldown$dom$session$IndicatorDRLDSessionRemote = classForName("com.caldazo.sm.drilldown.dom.session.IndicatorDRLDSessionRemote"))).getMethod("createEntitiesByValue", class$com$caldazo$om$common$EntityValue_array != null ? class$com$caldazo$om$common$EntityValue_array : (class$com$caldazo$om$common$EntityValue_array = classForName("[Lcom.caldazo.om.common.EntityValue;")));
            // Each operand tests its cache field for null and assigns it inside the expression, so
            // a class loads at most once per field; this line loads ManagementSessionRemote and
            // EntityValue for the first time.
            $method_createEntityByValue_1 = (class$com$caldazo$om$sessions$ManagementSessionRemote != null ? class$com$caldazo$om$sessions$ManagementSessionRemote : (class$com$caldazo$om$sessions$ManagementSessionRemote = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("createEntityByValue", class$com$caldazo$om$common$EntityValue != null ? class$com$caldazo$om$common$EntityValue : (class$com$caldazo$om$common$EntityValue = classForName("com.caldazo.om.common.EntityValue")));
            // createEntityValue is resolved on CustomManagementSessionRemote and reuses the
            // EntityValue class cached by the previous line.
            $method_createEntityValue_2 = (class$com$caldazo$sm$drilldown$om$sessions$CustomManagementSessionRemote != null ? class$com$caldazo$sm$drilldown$om$sessions$CustomManagementSessionRemote : (class$com$caldazo$sm$drilldown$om$sessions$CustomManagementSessionRemote = classForName("com.caldazo.sm.drilldown.om.sessions.CustomManagementSessionRemote"))).getMethod("createEntityValue", class$com$caldazo$om$common$EntityValue != null ? class$com$caldazo$om$common$EntityValue : (class$com$caldazo$om$common$EntityValue = classForName("com.caldazo.om.common.EntityValue")));
            // No-argument methods pass an empty Class array. This lookup and the next two, plus
            // getRankedPaths, are resolved on DiagnoseSessionFacadeRemote.
            $method_getCountConfiguration_3 = (class$com$caldazo$sm$drilldown$dom$session$DiagnoseSessionFacadeRemote != null ? class$com$caldazo$sm$drilldown$dom$session$DiagnoseSessionFacadeRemote : (class$com$caldazo$sm$drilldown$dom$session$DiagnoseSessionFacadeRemote = classForName("com.caldazo.sm.drilldown.dom.session.DiagnoseSessionFacadeRemote"))).getMethod("getCountConfiguration", new Class[0]);
            $method_getCriteriaDescriptor_4 = (class$com$caldazo$sm$drilldown$dom$session$DiagnoseSessionFacadeRemote != null ? class$com$caldazo$sm$drilldown$dom$session$DiagnoseSessionFacadeRemote : (class$com$caldazo$sm$drilldown$dom$session$DiagnoseSessionFacadeRemote = classForName("com.caldazo.sm.drilldown.dom.session.DiagnoseSessionFacadeRemote"))).getMethod("getCriteriaDescriptor", new Class[0]);
            $method_getDefaultCriteriaDescriptor_5 = (class$com$caldazo$sm$drilldown$dom$session$DiagnoseSessionFacadeRemote != null ? class$com$caldazo$sm$drilldown$dom$session$DiagnoseSessionFacadeRemote : (class$com$caldazo$sm$drilldown$dom$session$DiagnoseSessionFacadeRemote = classForName("com.caldazo.sm.drilldown.dom.session.DiagnoseSessionFacadeRemote"))).getMethod("getDefaultCriteriaDescriptor", new Class[0]);
            $method_getEntityDescriptor_6 = (class$com$caldazo$om$sessions$ManagementSessionRemote != null ? class$com$caldazo$om$sessions$ManagementSessionRemote : (class$com$caldazo$om$sessions$ManagementSessionRemote = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("getEntityDescriptor", new Class[0]);
            // Session-level operations are resolved on SessionRemote: getEntityType, getServerDN,
            // getSessionType, isIdentical, makeProxy, ping and release.
            $method_getEntityType_7 = (class$com$caldazo$om$sessions$SessionRemote != null ? class$com$caldazo$om$sessions$SessionRemote : (class$com$caldazo$om$sessions$SessionRemote = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("getEntityType", new Class[0]);
            // getEntityValueByKey takes a key and a String array. The array class is loaded by the
            // binary name [Ljava.lang.String; and shared with the queryEntityValues lookup.
            $method_getEntityValueByKey_8 = (class$com$caldazo$om$sessions$ManagementSessionRemote != null ? class$com$caldazo$om$sessions$ManagementSessionRemote : (class$com$caldazo$om$sessions$ManagementSessionRemote = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("getEntityValueByKey", class$com$caldazo$om$common$EntityKey != null ? class$com$caldazo$om$common$EntityKey : (class$com$caldazo$om$common$EntityKey = classForName("com.caldazo.om.common.EntityKey")), class$java$lang$String_array != null ? class$java$lang$String_array : (class$java$lang$String_array = classForName("[Ljava.lang.String;")));
            $method_getQueryTypes_9 = (class$com$caldazo$om$sessions$ManagementSessionRemote != null ? class$com$caldazo$om$sessions$ManagementSessionRemote : (class$com$caldazo$om$sessions$ManagementSessionRemote = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("getQueryTypes", new Class[0]);
            // getRankedPaths takes a Rankable and a CriteriaDescriptor, both from the valvalia
            // libraries, in that order; the invoke call must send its arguments in the same order.
            $method_getRankedPaths_10 = (class$com$caldazo$sm$drilldown$dom$session$DiagnoseSessionFacadeRemote != null ? class$com$caldazo$sm$drilldown$dom$session$DiagnoseSessionFacadeRemote : (class$com$caldazo$sm$drilldown$dom$session$DiagnoseSessionFacadeRemote = classForName("com.caldazo.sm.drilldown.dom.session.DiagnoseSessionFacadeRemote"))).getMethod("getRankedPaths", class$com$valvalia$rca$spi$rank$Rankable != null ? class$com$valvalia$rca$spi$rank$Rankable : (class$com$valvalia$rca$spi$rank$Rankable = classForName("com.valvalia.rca.spi.rank.Rankable")), class$com$valvalia$dd$rca$criteria$CriteriaDescriptor != null ? class$com$valvalia$dd$rca$criteria$CriteriaDescriptor : (class$com$valvalia$dd$rca$criteria$CriteriaDescriptor = classForName("com.valvalia.dd.rca.criteria.CriteriaDescriptor")));
            $method_getServerDN_11 = (class$com$caldazo$om$sessions$SessionRemote != null ? class$com$caldazo$om$sessions$SessionRemote : (class$com$caldazo$om$sessions$SessionRemote = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("getServerDN", new Class[0]);
            $method_getSessionType_12 = (class$com$caldazo$om$sessions$SessionRemote != null ? class$com$caldazo$om$sessions$SessionRemote : (class$com$caldazo$om$sessions$SessionRemote = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("getSessionType", new Class[0]);
            // isIdentical is looked up with the Session interface as its parameter type, not
            // SessionRemote.
            $method_isIdentical_13 = (class$com$caldazo$om$sessions$SessionRemote != null ? class$com$caldazo$om$sessions$SessionRemote : (class$com$caldazo$om$sessions$SessionRemote = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("isIdentical", class$com$caldazo$om$sessions$Session != null ? class$com$caldazo$om$sessions$Session : (class$com$caldazo$om$sessions$Session = classForName("com.caldazo.om.sessions.Session")));
            $method_makeEntityValue_14 = (class$com$caldazo$om$sessions$ManagementSessionRemote != null ? class$com$caldazo$om$sessions$ManagementSessionRemote : (class$com$caldazo$om$sessions$ManagementSessionRemote = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("makeEntityValue", new Class[0]);
            $method_makeProxy_15 = (class$com$caldazo$om$sessions$SessionRemote != null ? class$com$caldazo$om$sessions$SessionRemote : (class$com$caldazo$om$sessions$SessionRemote = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("makeProxy", new Class[0]);
            // makeQueryValue takes a single String. The String class cache is filled only by this
            // lookup.
            $method_makeQueryValue_16 = (class$com$caldazo$om$sessions$ManagementSessionRemote != null ? class$com$caldazo$om$sessions$ManagementSessionRemote : (class$com$caldazo$om$sessions$ManagementSessionRemote = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("makeQueryValue", class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = classForName("java.lang.String")));
            $method_ping_17 = (class$com$caldazo$om$sessions$SessionRemote != null ? class$com$caldazo$om$sessions$SessionRemote : (class$com$caldazo$om$sessions$SessionRemote = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("ping", new Class[0]);
            $method_queryEntityKeys_18 = (class$com$caldazo$om$sessions$ManagementSessionRemote != null ? class$com$caldazo$om$sessions$ManagementSessionRemote : (class$com$caldazo$om$sessions$ManagementSessionRemote = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("queryEntityKeys", class$com$caldazo$om$common$QueryValue != null ? class$com$caldazo$om$common$QueryValue : (class$com$caldazo$om$common$QueryValue = classForName("com.caldazo.om.common.QueryValue")));
            $method_queryEntityValues_19 = (class$com$caldazo$om$sessions$ManagementSessionRemote != null ? class$com$caldazo$om$sessions$ManagementSessionRemote : (class$com$caldazo$om$sessions$ManagementSessionRemote = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("queryEntityValues", class$com$caldazo$om$common$QueryValue != null ? class$com$caldazo$om$common$QueryValue : (class$com$caldazo$om$common$QueryValue = classForName("com.caldazo.om.common.QueryValue")), class$java$lang$String_array != null ? class$java$lang$String_array : (class$java$lang$String_array = classForName("[Ljava.lang.String;")));
            $method_release_20 = (class$com$caldazo$om$sessions$SessionRemote != null ? class$com$caldazo$om$sessions$SessionRemote : (class$com$caldazo$om$sessions$SessionRemote = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("release", new Class[0]);
            $method_removeEntityByKey_21 = (class$com$caldazo$om$sessions$ManagementSessionRemote != null ? class$com$caldazo$om$sessions$ManagementSessionRemote : (class$com$caldazo$om$sessions$ManagementSessionRemote = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("removeEntityByKey", class$com$caldazo$om$common$EntityKey != null ? class$com$caldazo$om$common$EntityKey : (class$com$caldazo$om$common$EntityKey = classForName("com.caldazo.om.common.EntityKey")));
            $method_setEntityByValue_22 = (class$com$caldazo$om$sessions$ManagementSessionRemote != null ? class$com$caldazo$om$sessions$ManagementSessionRemote : (class$com$caldazo$om$sessions$ManagementSessionRemote = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("setEntityByValue", class$com$caldazo$om$common$EntityValue != null ? class$com$caldazo$om$common$EntityValue : (class$com$caldazo$om$common$EntityValue = classForName("com.caldazo.om.common.EntityValue")));
        } catch (NoSuchMethodException e) {
            // NoSuchMethodException is checked, and a static initializer cannot throw checked
            // exceptions, so it becomes an Error. The Error propagates out of class initialization
            // unwrapped, and later attempts to use the class fail with NoClassDefFoundError.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    /**
     * Receives the reference that carries calls to the exported server object. RemoteStub stores
     * it in the inherited ref field that every method below invokes through.
     */
    public IndicatorDRLDSessionServer_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * Converts ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the
     * initializer can call this inside expressions without a handler. The message is kept, but the
     * original exception is not attached as a cause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * The array goes as one element of a one-element Object array, so the whole array is the
     * single parameter rather than being spread as separate arguments; a null array is sent as a
     * null argument.
     */
    public void createEntitiesByValue(EntityValue[] values) throws CreateException, OMIllegalArgumentException, RemoteException {
        try {
            // The last argument is the method hash the remote runtime uses to pick the server-side
            // method. It has to agree with the hash the server derives for this same signature.
            this.ref.invoke(this, $method_createEntitiesByValue_0, new Object[]{values}, 4222648848981704387L);
        } catch (RuntimeException e) {
            // RuntimeException is caught first, so unchecked failures, including those delivered
            // back from the server, pass through unchanged instead of falling into the final catch
            // and being wrapped.
            throw e;
        } catch (RemoteException e2) {
            // RemoteException is checked but declared, so transport and marshalling failures reach
            // the caller as they are.
            throw e2;
        } catch (CreateException e3) {
            throw e3;
        } catch (OMIllegalArgumentException e4) {
            throw e4;
        } catch (Exception ex) {
            // Any other checked exception is absent from the signature. UnexpectedException is
            // itself a RemoteException and holds the original as its cause, so callers only ever
            // see declared types.
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Returns the key the server assigns to the new entity. By contrast, createEntitiesByValue
     * returns nothing and createEntityValue returns a value.
     */
    public EntityKey createEntityByValue(EntityValue value) throws CreateException, OMIllegalArgumentException, OMIllegalStateException, UnsupportedOperationException, RemoteException {
        try {
            Object result = this.ref.invoke(this, $method_createEntityByValue_1, new Object[]{value}, -6598858566513647692L);
            // If the reply is not an EntityKey, the cast throws ClassCastException, which leaves
            // through the RuntimeException clause. A null reply is returned as null.
            return (EntityKey) result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (CreateException e3) {
            throw e3;
        } catch (OMIllegalArgumentException e4) {
            throw e4;
        } catch (OMIllegalStateException e5) {
            throw e5;
        } catch (UnsupportedOperationException e6) {
            // UnsupportedOperationException here is the imported om.exceptions type. A single-type
            // import takes precedence over java.lang's class of the same name, so the JDK
            // exception is not the one caught.
            throw e6;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Sends an EntityValue and receives an EntityValue back rather than a key. It declares the
     * same exceptions as createEntityByValue but goes through its own handle and hash.
     */
    public EntityValue createEntityValue(EntityValue value) throws CreateException, OMIllegalArgumentException, OMIllegalStateException, UnsupportedOperationException, RemoteException {
        try {
            Object result = this.ref.invoke(this, $method_createEntityValue_2, new Object[]{value}, 492452921940909969L);
            return (EntityValue) result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (CreateException e3) {
            throw e3;
        } catch (OMIllegalArgumentException e4) {
            throw e4;
        } catch (OMIllegalStateException e5) {
            throw e5;
        } catch (UnsupportedOperationException e6) {
            throw e6;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    public int getCountConfiguration() throws OMIllegalStateException, RemoteException {
        try {
            // No-argument calls pass a null argument array instead of an empty one; the cast only
            // gives the null its Object[] type.
            Object result = this.ref.invoke(this, $method_getCountConfiguration_3, (Object[]) null, 9131797226841543745L);
            // An int cannot travel as an Object, so the reply arrives as an Integer and is unboxed
            // here. A reply of any other type raises ClassCastException.
            return ((Integer) result).intValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * The descriptor returned here has the same type that getRankedPaths takes as its second
     * argument.
     */
    public CriteriaDescriptor getCriteriaDescriptor() throws OMIllegalStateException, RemoteException {
        try {
            Object result = this.ref.invoke(this, $method_getCriteriaDescriptor_4, (Object[]) null, 7413775828202572139L);
            return (CriteriaDescriptor) result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Follows the same path as getCriteriaDescriptor; only the Method handle and hash differ, so
     * which descriptor comes back is decided entirely by the server.
     */
    public CriteriaDescriptor getDefaultCriteriaDescriptor() throws OMIllegalStateException, RemoteException {
        try {
            Object result = this.ref.invoke(this, $method_getDefaultCriteriaDescriptor_5, (Object[]) null, 2642505882547689325L);
            return (CriteriaDescriptor) result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * The reply is cast to the om reflection EntityDescriptor; the stub does nothing else with it.
     */
    public EntityDescriptor getEntityDescriptor() throws OMIllegalStateException, RemoteException {
        try {
            Object result = this.ref.invoke(this, $method_getEntityDescriptor_6, (Object[]) null, 4461465888739334700L);
            return (EntityDescriptor) result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Declares only OMIllegalStateException besides RemoteException, so any other checked failure
     * from the call surfaces as UnexpectedException.
     */
    public String getEntityType() throws OMIllegalStateException, RemoteException {
        try {
            Object result = this.ref.invoke(this, $method_getEntityType_7, (Object[]) null, 4916219207383726994L);
            return (String) result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    public EntityValue getEntityValueByKey(EntityKey key, String[] names) throws OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException, RemoteException {
        try {
            // Key and names go as separate elements in declaration order. This order must match
            // the parameter list used when the Method was looked up.
            Object result = this.ref.invoke(this, $method_getEntityValueByKey_8, new Object[]{key, names}, 7407381578218706743L);
            return (EntityValue) result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalArgumentException e3) {
            throw e3;
        } catch (OMIllegalStateException e4) {
            throw e4;
        } catch (ObjectNotFoundException e5) {
            throw e5;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    public String[] getQueryTypes() throws OMIllegalStateException, RemoteException {
        try {
            // Whatever array the server sends is cast to String[]; a null reply stays null.
            Object result = this.ref.invoke(this, $method_getQueryTypes_9, (Object[]) null, 1004456980730417823L);
            return (String[]) result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    public RankedIndicatorDrilldownPath[] getRankedPaths(Rankable rankable, CriteriaDescriptor descriptor) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
        try {
            // Rankable first, descriptor second, matching the lookup. The reply must be a
            // RankedIndicatorDrilldownPath array, or the cast fails with ClassCastException.
            Object result = this.ref.invoke(this, $method_getRankedPaths_10, new Object[]{rankable, descriptor}, -3949856843267796788L);
            return (RankedIndicatorDrilldownPath[]) result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalArgumentException e3) {
            throw e3;
        } catch (OMIllegalStateException e4) {
            throw e4;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    public String getServerDN() throws OMIllegalStateException, RemoteException {
        try {
            // Same single-cast pattern as getEntityType, with its own handle and hash.
            Object result = this.ref.invoke(this, $method_getServerDN_11, (Object[]) null, 1912428691927575598L);
            return (String) result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    public String getSessionType() throws OMIllegalStateException, RemoteException {
        try {
            // Same single-cast pattern as getEntityType, with its own handle and hash.
            Object result = this.ref.invoke(this, $method_getSessionType_12, (Object[]) null, -4760857899007492174L);
            return (String) result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    public boolean isIdentical(Session session) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
        try {
            // The Session argument is marshalled like any other, so it must be serializable or an
            // exported remote object.
            Object result = this.ref.invoke(this, $method_isIdentical_13, new Object[]{session}, -6872031704394867999L);
            // The boolean reply arrives boxed as a Boolean and is unboxed here.
            return ((Boolean) result).booleanValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalArgumentException e3) {
            throw e3;
        } catch (OMIllegalStateException e4) {
            throw e4;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    public EntityValue makeEntityValue() throws OMIllegalStateException, RemoteException {
        try {
            // Takes no arguments; the new EntityValue is built by the server and returned as the
            // reply object.
            Object result = this.ref.invoke(this, $method_makeEntityValue_14, (Object[]) null, -1499795496517295880L);
            return (EntityValue) result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    public Session makeProxy() throws OMIllegalStateException, RemoteException {
        try {
            // The reply is cast to Session; this stub does nothing further with the returned
            // object.
            Object result = this.ref.invoke(this, $method_makeProxy_15, (Object[]) null, 3572730763156631798L);
            return (Session) result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    public QueryValue makeQueryValue(String queryType) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
        try {
            // The QueryValue returned here has the type that queryEntityKeys and queryEntityValues
            // take as their query argument.
            Object result = this.ref.invoke(this, $method_makeQueryValue_16, new Object[]{queryType}, -1508428483308681509L);
            return (QueryValue) result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalArgumentException e3) {
            throw e3;
        } catch (OMIllegalStateException e4) {
            throw e4;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Declares only RemoteException. Apart from runtime failures, a call either returns normally
     * or throws a RemoteException, which includes the UnexpectedException wrapper.
     */
    public void ping() throws RemoteException {
        try {
            // The method is void, so the reply object from invoke is ignored.
            this.ref.invoke(this, $method_ping_17, (Object[]) null, 5866401369815527589L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * The iterator arrives as a single reply object and is only cast. This stub does no paging or
     * further fetching of its own.
     */
    public EntityKeyIterator queryEntityKeys(QueryValue query) throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedOperationException, RemoteException {
        try {
            Object result = this.ref.invoke(this, $method_queryEntityKeys_18, new Object[]{query}, 2026243326094009821L);
            return (EntityKeyIterator) result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalArgumentException e3) {
            throw e3;
        } catch (OMIllegalStateException e4) {
            throw e4;
        } catch (UnsupportedOperationException e5) {
            throw e5;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    public EntityValueIterator queryEntityValues(QueryValue query, String[] names) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
        try {
            // Query and names go in declaration order, as in getEntityValueByKey. Unlike
            // queryEntityKeys, this method does not declare UnsupportedOperationException.
            Object result = this.ref.invoke(this, $method_queryEntityValues_19, new Object[]{query, names}, 2206143366727523421L);
            return (EntityValueIterator) result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalArgumentException e3) {
            throw e3;
        } catch (OMIllegalStateException e4) {
            throw e4;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Declares only RemoteException, like ping. The stub keeps no flag of its own, so after
     * release it still forwards any call through the same ref.
     */
    public void release() throws RemoteException {
        try {
            this.ref.invoke(this, $method_release_20, (Object[]) null, 8576058822482212403L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    public void removeEntityByKey(EntityKey key) throws OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException, UnsupportedOperationException, RemoteException {
        try {
            // The reply is ignored because the method is void. Failures arrive only as the
            // exceptions caught below.
            this.ref.invoke(this, $method_removeEntityByKey_21, new Object[]{key}, -2964151541887574332L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalArgumentException e3) {
            throw e3;
        } catch (OMIllegalStateException e4) {
            throw e4;
        } catch (ObjectNotFoundException e5) {
            throw e5;
        } catch (UnsupportedOperationException e6) {
            throw e6;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Declares the widest set here: five exceptions besides RemoteException, each rethrown in its
     * own clause ahead of the catch-all.
     */
    public void setEntityByValue(EntityValue value) throws OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException, UnsupportedOperationException, UpdateException, RemoteException {
        try {
            this.ref.invoke(this, $method_setEntityByValue_22, new Object[]{value}, -5585108971019635869L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalArgumentException e3) {
            throw e3;
        } catch (OMIllegalStateException e4) {
            throw e4;
        } catch (ObjectNotFoundException e5) {
            throw e5;
        } catch (UnsupportedOperationException e6) {
            throw e6;
        } catch (UpdateException e7) {
            // UpdateException appears only in this method's clauses.
            throw e7;
        } catch (Exception ex) {
            // Reached only for a checked exception that is neither RemoteException nor one of the
            // five declared types.
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }
}
