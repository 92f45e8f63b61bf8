/*
 * Client-side RMI proxy for the report management session: each public method packs its arguments
 * into an Object array, forwards them through the RemoteRef given to the constructor, and casts
 * the reply to the declared return type. The static initializer resolves one
 * java.lang.reflect.Method per remote operation when the class is initialized, and every call
 * reads those shared static fields, so all lookups must succeed before any instance is usable.
 * Operations are resolved against three interfaces: session basics, generic entity management and
 * report-specific calls. Exceptions follow one pattern: unchecked ones and RemoteException pass
 * through, checked exceptions the operation declares are rethrown unchanged, and any other checked
 * exception is wrapped in java.rmi.UnexpectedException.
 */
package com.caldazo.sm.report.om.sessions;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.exceptions.UpdateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.om.sessions.Session;
import com.caldazo.sm.profile.UserProfileValue;
import com.caldazo.sm.report.om.ReportException;
import com.caldazo.sm.report.om.ReportKey;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Map;

/**
 * Final and implementing ReportManagementSessionRemote, so callers hold it only through that
 * interface while every call crosses the wire.
 */
public final class ReportManagementSessionServant_Stub extends RemoteStub implements ReportManagementSessionRemote, Remote {

	/**
	 * RemoteStub is Serializable, and a stub travels to clients by serialization, so this value
	 * must match in the class on both ends or deserialization fails with InvalidClassException.
	 */
	private static final long serialVersionUID = 2L;
	/**
	 * One Method handle per remote operation, each assigned once in the static block and then only
	 * read; invoke needs it together with the long hash to describe which remote method is being
	 * called.
	 */
	private static Method createEntityByValueMethod;
    private static Method getAllReportsMethod;
    private static Method getEntityDescriptorMethod;
    private static Method getEntityTypeMethod;
    private static Method getEntityValueByKeyMethod;
    private static Method getExtReportInfoMethod;
    private static Method getParamValueMethod;
    private static Method getParamValuesMethod;
    private static Method getQueryTypesMethod;
    private static Method getServerDNMethod;
    private static Method getSessionTypeMethod;
    private static Method getmSureReportsMethod;
    private static Method isIdenticalMethod;
    private static Method isReportToolEnabledMethod;
    private static Method makeEntityValueMethod;
    private static Method makeProxyMethod;
    private static Method makeQueryValueMethod;
    private static Method pingMethod;
    private static Method queryEntityKeysMethod;
    private static Method queryEntityValuesMethod;
    private static Method releaseMethod;
    private static Method removeEntityByKeyMethod;
    private static Method setEntityByValueMethod;
    private static Method synchroniseReportsMethod;

    /**
     * Class caches filled lazily by the ternaries in the static block, so a type needed by several
     * lookups, such as EntityValue for both createEntityByValue and setEntityByValue, is loaded
     * once and reused; they are package-visible, not private.
     */
    static Class managementSessionRemoteClass;
    static Class entityValueClass;
    static Class reportManagementSessionRemoteClass;
    static Class userProfileValueClass;
    static Class sessionRemoteClass;
    static Class entityKeyClass;
    static Class stringArrayClass;
    static Class reportKeyClass;
    static Class stringClass;
    static Class mapClass;
    static Class sessionClass;
    static Class queryValueClass;
    static {
        // Every lookup sits in one try, so a single missing method aborts initialization of the
        // whole class rather than leaving some handles null.
        try {
            // First use of the caches: managementSessionRemoteClass and entityValueClass are null
            // here, so both are loaded and stored; later lookups such as getEntityDescriptor and
            // getEntityValueByKey take the non-null branch and reuse the cached
            // ManagementSessionRemote.
            createEntityByValueMethod = (managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("createEntityByValue", new Class[] {entityValueClass != null ? entityValueClass : (entityValueClass = classForName("com.caldazo.om.common.EntityValue"))});
            getAllReportsMethod = (reportManagementSessionRemoteClass != null ? reportManagementSessionRemoteClass : (reportManagementSessionRemoteClass = classForName("com.caldazo.sm.report.om.sessions.ReportManagementSessionRemote"))).getMethod("getAllReports", new Class[] {userProfileValueClass != null ? userProfileValueClass : (userProfileValueClass = classForName("com.caldazo.sm.profile.UserProfileValue"))});
            getEntityDescriptorMethod = (managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("getEntityDescriptor", new Class[0]);
            getEntityTypeMethod = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("getEntityType", new Class[0]);
            // getMethod matches on exact parameter types in order, so this array must read
            // EntityKey then String[]; swapping them would throw NoSuchMethodException.
            // "[Ljava.lang.String;" is the binary name Class.forName accepts for a String array.
            getEntityValueByKeyMethod = (managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("getEntityValueByKey", new Class[] {entityKeyClass != null ? entityKeyClass : (entityKeyClass = classForName("com.caldazo.om.common.EntityKey")), stringArrayClass != null ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;"))});
            getExtReportInfoMethod = (reportManagementSessionRemoteClass != null ? reportManagementSessionRemoteClass : (reportManagementSessionRemoteClass = classForName("com.caldazo.sm.report.om.sessions.ReportManagementSessionRemote"))).getMethod("getExtReportInfo", new Class[] {reportKeyClass != null ? reportKeyClass : (reportKeyClass = classForName("com.caldazo.sm.report.om.ReportKey"))});
            getParamValueMethod = (reportManagementSessionRemoteClass != null ? reportManagementSessionRemoteClass : (reportManagementSessionRemoteClass = classForName("com.caldazo.sm.report.om.sessions.ReportManagementSessionRemote"))).getMethod("getParamValue", new Class[] {reportKeyClass != null ? reportKeyClass : (reportKeyClass = classForName("com.caldazo.sm.report.om.ReportKey")), stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), mapClass != null ? mapClass : (mapClass = classForName("java.util.Map"))});
            getParamValuesMethod = (reportManagementSessionRemoteClass != null ? reportManagementSessionRemoteClass : (reportManagementSessionRemoteClass = classForName("com.caldazo.sm.report.om.sessions.ReportManagementSessionRemote"))).getMethod("getParamValues", new Class[] {reportKeyClass != null ? reportKeyClass : (reportKeyClass = classForName("com.caldazo.sm.report.om.ReportKey")), mapClass != null ? mapClass : (mapClass = classForName("java.util.Map"))});
            getQueryTypesMethod = (managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("getQueryTypes", new Class[0]);
            getServerDNMethod = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("getServerDN", new Class[0]);
            getSessionTypeMethod = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("getSessionType", new Class[0]);
            getmSureReportsMethod = (reportManagementSessionRemoteClass != null ? reportManagementSessionRemoteClass : (reportManagementSessionRemoteClass = classForName("com.caldazo.sm.report.om.sessions.ReportManagementSessionRemote"))).getMethod("getmSureReports", new Class[] {userProfileValueClass != null ? userProfileValueClass : (userProfileValueClass = classForName("com.caldazo.sm.profile.UserProfileValue"))});
            // The parameter type is Session, not SessionRemote, and it must equal the type in the
            // interface declaration for the lookup to succeed.
            isIdenticalMethod = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("isIdentical", new Class[] {sessionClass != null ? sessionClass : (sessionClass = classForName("com.caldazo.om.sessions.Session"))});
            isReportToolEnabledMethod = (reportManagementSessionRemoteClass != null ? reportManagementSessionRemoteClass : (reportManagementSessionRemoteClass = classForName("com.caldazo.sm.report.om.sessions.ReportManagementSessionRemote"))).getMethod("isReportToolEnabled", new Class[0]);
            makeEntityValueMethod = (managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("makeEntityValue", new Class[0]);
            makeProxyMethod = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("makeProxy", new Class[0]);
            makeQueryValueMethod = (managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("makeQueryValue", new Class[] {stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))});
            pingMethod = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("ping", new Class[0]);
            queryEntityKeysMethod = (managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("queryEntityKeys", new Class[] {queryValueClass != null ? queryValueClass : (queryValueClass = classForName("com.caldazo.om.common.QueryValue"))});
            queryEntityValuesMethod = (managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("queryEntityValues", new Class[] {queryValueClass != null ? queryValueClass : (queryValueClass = classForName("com.caldazo.om.common.QueryValue")), stringArrayClass != null ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;"))});
            releaseMethod = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = classForName("com.caldazo.om.sessions.SessionRemote"))).getMethod("release", new Class[0]);
            removeEntityByKeyMethod = (managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("removeEntityByKey", new Class[] {entityKeyClass != null ? entityKeyClass : (entityKeyClass = classForName("com.caldazo.om.common.EntityKey"))});
            setEntityByValueMethod = (managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = classForName("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("setEntityByValue", new Class[] {entityValueClass != null ? entityValueClass : (entityValueClass = classForName("com.caldazo.om.common.EntityValue"))});
            // Last lookup; after this every Method field is non-null, which all the forwarding
            // methods below rely on without checking.
            synchroniseReportsMethod = (reportManagementSessionRemoteClass != null ? reportManagementSessionRemoteClass : (reportManagementSessionRemoteClass = classForName("com.caldazo.sm.report.om.sessions.ReportManagementSessionRemote"))).getMethod("synchroniseReports", new Class[] {userProfileValueClass != null ? userProfileValueClass : (userProfileValueClass = classForName("com.caldazo.sm.profile.UserProfileValue"))});
        } catch (NoSuchMethodException e) {
            // NoSuchMethodError is an Error, so it leaves the initializer unwrapped; the JVM then
            // marks the class erroneous and any later attempt to use it throws
            // NoClassDefFoundError.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    /**
     * RemoteObject keeps the reference in its protected field ref, which every operation below
     * calls; a stub built with a null reference would fail on its first call.
     */
    public ReportManagementSessionServant_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying the
     * same message, so the ternaries in the static block need no catch of their own and a missing
     * class also stops initialization.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * Forwards a new entity value to the session and returns the key the server assigns; four
     * checked exceptions besides RemoteException are passed through.
     */
    public EntityKey createEntityByValue(EntityValue ev) throws CreateException, OMIllegalArgumentException, OMIllegalStateException, com.caldazo.om.exceptions.UnsupportedOperationException, RemoteException {
        try {
            // invoke sends the argument array plus the long method hash, which the server compares
            // with its own hash of the same signature; if the signature changes this number must
            // change with it or the call cannot be dispatched. The cast sits inside the try, so a
            // ClassCastException leaves through the RuntimeException clause.
            return (EntityKey)ref.invoke(this, createEntityByValueMethod, new Object[] {ev}, -6598858566513647692L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (CreateException e) {
            throw e;
        } catch (OMIllegalArgumentException e) {
            throw e;
        } catch (OMIllegalStateException e) {
            throw e;
        } catch (com.caldazo.om.exceptions.UnsupportedOperationException e) {
            throw e;
        } catch (Exception e) {
            // Any other checked exception, such as one the server threw that this signature does
            // not declare, arrives wrapped in UnexpectedException; that type is a RemoteException,
            // so callers already handling RemoteException also see it.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends the user profile as the only argument and casts the reply to a raw Map, whose key and
     * value types are fixed only by what the server puts in it.
     */
    public Map getAllReports(UserProfileValue userProfile) throws OMIllegalStateException, ReportException, RemoteException {
        try {
            return (Map)ref.invoke(this, getAllReportsMethod, new Object[] {userProfile}, -4843495311362340369L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMIllegalStateException e) {
            throw e;
        } catch (ReportException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public EntityDescriptor getEntityDescriptor() throws OMIllegalStateException, RemoteException {
        try {
            // Zero-parameter operations pass null instead of an empty array, which
            // RemoteRef.invoke accepts; the same holds for every other no-argument call here.
            return (EntityDescriptor)ref.invoke(this, getEntityDescriptorMethod, null, 4461465888739334700L);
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

    /**
     * Resolved against SessionRemote rather than ManagementSessionRemote, as the lookup in the
     * static block shows; only OMIllegalStateException is declared besides RemoteException.
     */
    public String getEntityType() throws OMIllegalStateException, RemoteException {
        try {
            return (String)ref.invoke(this, getEntityTypeMethod, null, 4916219207383726994L);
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

    /**
     * The two arguments go in the declared order, key then propertyTypes, matching the Method's
     * parameter list; ObjectNotFoundException is among the three checked types that reach the
     * caller unwrapped.
     */
    public EntityValue getEntityValueByKey(EntityKey key, String[] propertyTypes) throws OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException, RemoteException {
        try {
            return (EntityValue)ref.invoke(this, getEntityValueByKeyMethod, new Object[] {key, propertyTypes}, 7407381578218706743L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMIllegalArgumentException e) {
            throw e;
        } catch (OMIllegalStateException e) {
            throw e;
        } catch (ObjectNotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Declares the broader OMException, so the single clause at its position passes any
     * OMException subtype through unchanged instead of wrapping it.
     */
    public Map getExtReportInfo(ReportKey reportKey) throws OMException, RemoteException {
        try {
            return (Map)ref.invoke(this, getExtReportInfoMethod, new Object[] {reportKey}, 4934321268627585154L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Three arguments in order report key, parameter key and locales map; the reply is only
     * required to be Serializable, and the caller must cast it further.
     */
    public Serializable getParamValue(ReportKey reportKey, String paramKey, Map locales) throws OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException, RemoteException {
        try {
            return (Serializable)ref.invoke(this, getParamValueMethod, new Object[] {reportKey, paramKey, locales}, -739538973828100746L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMIllegalArgumentException e) {
            throw e;
        } catch (OMIllegalStateException e) {
            throw e;
        } catch (ObjectNotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same shape as getParamValue without the parameter key, but a separate Method and hash, so
     * the two calls are dispatched independently.
     */
    public Serializable getParamValues(ReportKey reportKey, Map locales) throws OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException, RemoteException {
        try {
            return (Serializable)ref.invoke(this, getParamValuesMethod, new Object[] {reportKey, locales}, 4270553300355222731L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMIllegalArgumentException e) {
            throw e;
        } catch (OMIllegalStateException e) {
            throw e;
        } catch (ObjectNotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The reply is cast to String[]; a null reply passes the cast and is returned as null.
     */
    public String[] getQueryTypes() throws OMIllegalStateException, RemoteException {
        try {
            return (String[])ref.invoke(this, getQueryTypesMethod, null, 1004456980730417823L);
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

    /**
     * Resolved against SessionRemote with no arguments; the reply is cast to String.
     */
    public String getServerDN() throws OMIllegalStateException, RemoteException {
        try {
            return (String)ref.invoke(this, getServerDNMethod, null, 1912428691927575598L);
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

    /**
     * Another SessionRemote operation with no arguments, sharing the same exception pattern as
     * getServerDN.
     */
    public String getSessionType() throws OMIllegalStateException, RemoteException {
        try {
            return (String)ref.invoke(this, getSessionTypeMethod, null, -4760857899007492174L);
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

    /**
     * Same argument and exception shape as getAllReports, with its own Method handle and hash.
     */
    public Map getmSureReports(UserProfileValue userProfile) throws OMIllegalStateException, ReportException, RemoteException {
        try {
            return (Map)ref.invoke(this, getmSureReportsMethod, new Object[] {userProfile}, -2811630193719745171L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMIllegalStateException e) {
            throw e;
        } catch (ReportException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Resolved against SessionRemote with a Session parameter; the reply is an object, so it is
     * cast to Boolean and unboxed into the primitive result.
     */
    public boolean isIdentical(Session session) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
        try {
            return (Boolean)ref.invoke(this, isIdenticalMethod, new Object[] {session}, -6872031704394867999L);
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

    /**
     * Declares only RemoteException, so any checked exception the server raises, including the OM
     * exceptions other calls pass through, reaches the caller wrapped in UnexpectedException.
     */
    public boolean isReportToolEnabled() throws RemoteException {
        try {
            return (Boolean)ref.invoke(this, isReportToolEnabledMethod, null, -6166269605819182120L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * No arguments; the reply is cast to EntityValue.
     */
    public EntityValue makeEntityValue() throws OMIllegalStateException, RemoteException {
        try {
            return (EntityValue)ref.invoke(this, makeEntityValueMethod, null, -1499795496517295880L);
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

    /**
     * The reply is cast to Session, the same type isIdentical takes as its parameter.
     */
    public Session makeProxy() throws OMIllegalStateException, RemoteException {
        try {
            return (Session)ref.invoke(this, makeProxyMethod, null, 3572730763156631798L);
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

    /**
     * The single query type string is the only argument; OMIllegalArgumentException and
     * OMIllegalStateException pass through unchanged.
     */
    public QueryValue makeQueryValue(String queryType) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
        try {
            return (QueryValue)ref.invoke(this, makeQueryValueMethod, new Object[] {queryType}, -1508428483308681509L);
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

    /**
     * The reply of invoke is ignored; a normal return means the remote call completed, and any
     * failure surfaces as RemoteException or a runtime exception.
     */
    public void ping() throws RemoteException {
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

    /**
     * Declares UnsupportedOperationException from the om.exceptions package, written fully
     * qualified because the simple name would otherwise resolve to
     * java.lang.UnsupportedOperationException.
     */
    public EntityKeyIterator queryEntityKeys(QueryValue query) throws OMIllegalArgumentException, OMIllegalStateException, com.caldazo.om.exceptions.UnsupportedOperationException, RemoteException {
        try {
            return (EntityKeyIterator)ref.invoke(this, queryEntityKeysMethod, new Object[] {query}, 2026243326094009821L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMIllegalArgumentException e) {
            throw e;
        } catch (OMIllegalStateException e) {
            throw e;
        } catch (com.caldazo.om.exceptions.UnsupportedOperationException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Unlike queryEntityKeys it has no UnsupportedOperationException clause, so unless that type
     * is unchecked it would arrive here wrapped in UnexpectedException.
     */
    public EntityValueIterator queryEntityValues(QueryValue query, String[] propertyTypes) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
        try {
            return (EntityValueIterator)ref.invoke(this, queryEntityValuesMethod, new Object[] {query, propertyTypes}, 2206143366727523421L);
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

    /**
     * No arguments and no result; only RemoteException is declared, so checked exceptions from the
     * server come back wrapped.
     */
    public void release() throws RemoteException {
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

    /**
     * The key is the only argument; four checked exceptions plus RemoteException are passed
     * through, and invoke's reply is ignored.
     */
    public void removeEntityByKey(EntityKey key) throws OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException, com.caldazo.om.exceptions.UnsupportedOperationException, RemoteException {
        try {
            ref.invoke(this, removeEntityByKeyMethod, new Object[] {key}, -2964151541887574332L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMIllegalArgumentException e) {
            throw e;
        } catch (OMIllegalStateException e) {
            throw e;
        } catch (ObjectNotFoundException e) {
            throw e;
        } catch (com.caldazo.om.exceptions.UnsupportedOperationException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Declares the most checked exceptions of any operation here, including UpdateException, each
     * with its own clause above the final Exception catch.
     */
    public void setEntityByValue(EntityValue ev) throws OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException, com.caldazo.om.exceptions.UnsupportedOperationException, UpdateException, RemoteException {
        try {
            ref.invoke(this, setEntityByValueMethod, new Object[] {ev}, -5585108971019635869L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMIllegalArgumentException e) {
            throw e;
        } catch (OMIllegalStateException e) {
            throw e;
        } catch (ObjectNotFoundException e) {
            throw e;
        } catch (com.caldazo.om.exceptions.UnsupportedOperationException e) {
            throw e;
        } catch (UpdateException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends the user profile and ignores the reply; OMIllegalStateException and ReportException
     * pass through, anything else checked is wrapped.
     */
    public void synchroniseReports(UserProfileValue userProfile) throws OMIllegalStateException, ReportException, RemoteException {
        try {
            ref.invoke(this, synchroniseReportsMethod, new Object[] {userProfile}, 2837203492864993019L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (OMIllegalStateException e) {
            throw e;
        } catch (ReportException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
}
