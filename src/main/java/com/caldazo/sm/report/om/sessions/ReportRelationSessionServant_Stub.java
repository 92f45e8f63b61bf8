/*
 * Acts as the client-side proxy for a remote report-relation session, turning each interface call
 * into a Java RMI call through the RemoteRef it was built with. When the class loads, the static
 * block finds 24 Method objects on the remote interfaces and keeps them in static fields. It loads
 * each needed Class through loadClass and caches it in a class$ field. Each method puts its
 * arguments into an Object array and passes it to ref.invoke with the cached Method and a fixed
 * long. It casts the reply to the declared return type and passes declared exceptions through
 * unchanged. Any other checked exception is wrapped in UnexpectedException.
 */
package com.caldazo.sm.report.om.sessions;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;
import com.caldazo.om.common.EntityKeyResult;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.CardinalityException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.reflection.RelationDescriptor;
import com.caldazo.om.sessions.Session;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.profile.UserProfileValue;
import com.caldazo.sm.report.om.ReportException;
import com.caldazo.sm.report.om.ReportKey;
import com.caldazo.sm.report.om.ReportValue;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Map;

/**
 * Extending RemoteStub gives the inherited ref field that every call goes through. Apart from that
 * ref, an instance holds no state, so calls share only the static Method and Class caches. Those
 * caches are written once, during class initialization.
 */
public final class ReportRelationSessionServant_Stub extends RemoteStub implements ReportRelationSessionRemote, Remote {
    /**
     * Fixes the serial form, because RemoteStub objects are Serializable and a stub can be written
     * to one JVM and read in another. A UID computed from the class shape could differ between two
     * builds of this class.
     */
    private static final long serialVersionUID = 2L;
    /**
     * There is one cached Method per remote operation, numbered in alphabetical order of the
     * method name. Each is set exactly once in the static block and only read after that. The
     * Method tells invoke which remote operation to marshal, so each field must be paired with its
     * own method below.
     */
    private static Method $method_addRelationByKeys_0;
    private static Method $method_checkRelationByKeys_1;
    private static Method $method_createAssocReport_2;
    private static Method $method_deleteAllAssocReport_3;
    private static Method $method_deleteAssocReport_4;
    private static Method $method_deleteDefaultReport_5;
    private static Method $method_getAssocReport_6;
    private static Method $method_getDefaultReport_7;
    private static Method $method_getEntityType_8;
    private static Method $method_getProvisioningAgents_9;
    private static Method $method_getQueryTypes_10;
    private static Method $method_getRelationDescriptor_11;
    private static Method $method_getRoleTypes_12;
    private static Method $method_getServerDN_13;
    private static Method $method_getSessionType_14;
    private static Method $method_isIdentical_15;
    private static Method $method_makeProxy_16;
    private static Method $method_makeQueryValue_17;
    private static Method $method_ping_18;
    private static Method $method_provision_19;
    private static Method $method_queryRelatedKeys_20;
    private static Method $method_release_21;
    private static Method $method_removeRelationByKeys_22;
    private static Method $method_setDefaultReport_23;
    /**
     * These Class caches are filled on first use by the "field == null ? (field = loadClass(...))
     * : field" pattern in the static block. A class that appears in many signatures, such as
     * String or EntityKey, goes through Class.forName only once. The fields are static and
     * package-visible, and nothing here writes them outside class initialization.
     */
    static Class class$com$caldazo$om$sessions$RelationSessionRemote;
    static Class class$com$caldazo$om$common$EntityKey;
    static Class class$java$lang$String;
    static Class class$com$caldazo$sm$report$om$sessions$ReportRelationSessionRemote;
    static Class class$com$caldazo$sm$report$om$ReportKey;
    static Class class$java$io$Serializable;
    static Class class$com$caldazo$sm$profile$UserProfileValue;
    static Class class$com$caldazo$om$sessions$SessionRemote;
    static Class class$com$caldazo$provision$core$agent$spi$session$ProvisioningAgentRemote;
    static Class class$com$caldazo$jaas$spi$SecurityContext;
    static Class class$com$caldazo$om$sessions$Session;
    static Class class$com$caldazo$provision$core$spi$ProvisioningRequest;
    static Class class$com$caldazo$om$common$QueryValue;

    static {
        // All 24 lookups sit in one try, so a single missing method aborts the whole
        // initialization. No stub can then exist with some Method fields still null.
        try {
            // getMethod matches parameter types exactly, so the array must list EntityKey,
            // EntityKey, String in declaration order. The second EntityKey entry reuses the field
            // the first entry has just filled.
            $method_addRelationByKeys_0 = (class$com$caldazo$om$sessions$RelationSessionRemote == null ? (class$com$caldazo$om$sessions$RelationSessionRemote = loadClass("com.caldazo.om.sessions.RelationSessionRemote")) : class$com$caldazo$om$sessions$RelationSessionRemote).getMethod("addRelationByKeys", new Class[]{class$com$caldazo$om$common$EntityKey == null ? (class$com$caldazo$om$common$EntityKey = loadClass("com.caldazo.om.common.EntityKey")) : class$com$caldazo$om$common$EntityKey, class$com$caldazo$om$common$EntityKey == null ? (class$com$caldazo$om$common$EntityKey = loadClass("com.caldazo.om.common.EntityKey")) : class$com$caldazo$om$common$EntityKey, class$java$lang$String == null ? (class$java$lang$String = loadClass("java.lang.String")) : class$java$lang$String});
            // checkRelationByKeys has the same parameter list as addRelationByKeys and
            // removeRelationByKeys, so only the method name tells these three lookups apart.
            $method_checkRelationByKeys_1 = (class$com$caldazo$om$sessions$RelationSessionRemote == null ? (class$com$caldazo$om$sessions$RelationSessionRemote = loadClass("com.caldazo.om.sessions.RelationSessionRemote")) : class$com$caldazo$om$sessions$RelationSessionRemote).getMethod("checkRelationByKeys", new Class[]{class$com$caldazo$om$common$EntityKey == null ? (class$com$caldazo$om$common$EntityKey = loadClass("com.caldazo.om.common.EntityKey")) : class$com$caldazo$om$common$EntityKey, class$com$caldazo$om$common$EntityKey == null ? (class$com$caldazo$om$common$EntityKey = loadClass("com.caldazo.om.common.EntityKey")) : class$com$caldazo$om$common$EntityKey, class$java$lang$String == null ? (class$java$lang$String = loadClass("java.lang.String")) : class$java$lang$String});
            // The lookup is on ReportRelationSessionRemote, not on RelationSessionRemote, because
            // the report operations are declared there. The last parameter type must be
            // Serializable exactly, not the type of any value a caller later passes.
            $method_createAssocReport_2 = (class$com$caldazo$sm$report$om$sessions$ReportRelationSessionRemote == null ? (class$com$caldazo$sm$report$om$sessions$ReportRelationSessionRemote = loadClass("com.caldazo.sm.report.om.sessions.ReportRelationSessionRemote")) : class$com$caldazo$sm$report$om$sessions$ReportRelationSessionRemote).getMethod("createAssocReport", new Class[]{class$com$caldazo$sm$report$om$ReportKey == null ? (class$com$caldazo$sm$report$om$ReportKey = loadClass("com.caldazo.sm.report.om.ReportKey")) : class$com$caldazo$sm$report$om$ReportKey, class$java$lang$String == null ? (class$java$lang$String = loadClass("java.lang.String")) : class$java$lang$String, class$java$io$Serializable == null ? (class$java$io$Serializable = loadClass("java.io.Serializable")) : class$java$io$Serializable});
            // deleteAllAssocReport has no ReportKey, so its array has just String and
            // Serializable, in that order.
            $method_deleteAllAssocReport_3 = (class$com$caldazo$sm$report$om$sessions$ReportRelationSessionRemote == null ? (class$com$caldazo$sm$report$om$sessions$ReportRelationSessionRemote = loadClass("com.caldazo.sm.report.om.sessions.ReportRelationSessionRemote")) : class$com$caldazo$sm$report$om$sessions$ReportRelationSessionRemote).getMethod("deleteAllAssocReport", new Class[]{class$java$lang$String == null ? (class$java$lang$String = loadClass("java.lang.String")) : class$java$lang$String, class$java$io$Serializable == null ? (class$java$io$Serializable = loadClass("java.io.Serializable")) : class$java$io$Serializable});
            // deleteAssocReport takes the same three parameter types as createAssocReport,
            // deleteDefaultReport and setDefaultReport.
            $method_deleteAssocReport_4 = (class$com$caldazo$sm$report$om$sessions$ReportRelationSessionRemote == null ? (class$com$caldazo$sm$report$om$sessions$ReportRelationSessionRemote = loadClass("com.caldazo.sm.report.om.sessions.ReportRelationSessionRemote")) : class$com$caldazo$sm$report$om$sessions$ReportRelationSessionRemote).getMethod("deleteAssocReport", new Class[]{class$com$caldazo$sm$report$om$ReportKey == null ? (class$com$caldazo$sm$report$om$ReportKey = loadClass("com.caldazo.sm.report.om.ReportKey")) : class$com$caldazo$sm$report$om$ReportKey, class$java$lang$String == null ? (class$java$lang$String = loadClass("java.lang.String")) : class$java$lang$String, class$java$io$Serializable == null ? (class$java$io$Serializable = loadClass("java.io.Serializable")) : class$java$io$Serializable});
            $method_deleteDefaultReport_5 = (class$com$caldazo$sm$report$om$sessions$ReportRelationSessionRemote == null ? (class$com$caldazo$sm$report$om$sessions$ReportRelationSessionRemote = loadClass("com.caldazo.sm.report.om.sessions.ReportRelationSessionRemote")) : class$com$caldazo$sm$report$om$sessions$ReportRelationSessionRemote).getMethod("deleteDefaultReport", new Class[]{class$com$caldazo$sm$report$om$ReportKey == null ? (class$com$caldazo$sm$report$om$ReportKey = loadClass("com.caldazo.sm.report.om.ReportKey")) : class$com$caldazo$sm$report$om$ReportKey, class$java$lang$String == null ? (class$java$lang$String = loadClass("java.lang.String")) : class$java$lang$String, class$java$io$Serializable == null ? (class$java$io$Serializable = loadClass("java.io.Serializable")) : class$java$io$Serializable});
            // getAssocReport is the only lookup that uses UserProfileValue, so this line is the
            // one that fills that Class field.
            $method_getAssocReport_6 = (class$com$caldazo$sm$report$om$sessions$ReportRelationSessionRemote == null ? (class$com$caldazo$sm$report$om$sessions$ReportRelationSessionRemote = loadClass("com.caldazo.sm.report.om.sessions.ReportRelationSessionRemote")) : class$com$caldazo$sm$report$om$sessions$ReportRelationSessionRemote).getMethod("getAssocReport", new Class[]{class$com$caldazo$sm$profile$UserProfileValue == null ? (class$com$caldazo$sm$profile$UserProfileValue = loadClass("com.caldazo.sm.profile.UserProfileValue")) : class$com$caldazo$sm$profile$UserProfileValue, class$java$lang$String == null ? (class$java$lang$String = loadClass("java.lang.String")) : class$java$lang$String, class$java$io$Serializable == null ? (class$java$io$Serializable = loadClass("java.io.Serializable")) : class$java$io$Serializable});
            // getDefaultReport takes String and Serializable, like deleteAllAssocReport, but
            // returns a value.
            $method_getDefaultReport_7 = (class$com$caldazo$sm$report$om$sessions$ReportRelationSessionRemote == null ? (class$com$caldazo$sm$report$om$sessions$ReportRelationSessionRemote = loadClass("com.caldazo.sm.report.om.sessions.ReportRelationSessionRemote")) : class$com$caldazo$sm$report$om$sessions$ReportRelationSessionRemote).getMethod("getDefaultReport", new Class[]{class$java$lang$String == null ? (class$java$lang$String = loadClass("java.lang.String")) : class$java$lang$String, class$java$io$Serializable == null ? (class$java$io$Serializable = loadClass("java.io.Serializable")) : class$java$io$Serializable});
            // An empty Class array selects the no-argument overload. Later, the call passes null
            // as its argument array instead.
            $method_getEntityType_8 = (class$com$caldazo$om$sessions$SessionRemote == null ? (class$com$caldazo$om$sessions$SessionRemote = loadClass("com.caldazo.om.sessions.SessionRemote")) : class$com$caldazo$om$sessions$SessionRemote).getMethod("getEntityType", new Class[0]);
            // The provisioning methods are found on ProvisioningAgentRemote. Its Class is cached
            // through loadClass, although that type is not imported for use anywhere else here.
            $method_getProvisioningAgents_9 = (class$com$caldazo$provision$core$agent$spi$session$ProvisioningAgentRemote == null ? (class$com$caldazo$provision$core$agent$spi$session$ProvisioningAgentRemote = loadClass("com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote")) : class$com$caldazo$provision$core$agent$spi$session$ProvisioningAgentRemote).getMethod("getProvisioningAgents", new Class[]{class$com$caldazo$jaas$spi$SecurityContext == null ? (class$com$caldazo$jaas$spi$SecurityContext = loadClass("com.caldazo.jaas.spi.SecurityContext")) : class$com$caldazo$jaas$spi$SecurityContext});
            $method_getQueryTypes_10 = (class$com$caldazo$om$sessions$RelationSessionRemote == null ? (class$com$caldazo$om$sessions$RelationSessionRemote = loadClass("com.caldazo.om.sessions.RelationSessionRemote")) : class$com$caldazo$om$sessions$RelationSessionRemote).getMethod("getQueryTypes", new Class[0]);
            $method_getRelationDescriptor_11 = (class$com$caldazo$om$sessions$RelationSessionRemote == null ? (class$com$caldazo$om$sessions$RelationSessionRemote = loadClass("com.caldazo.om.sessions.RelationSessionRemote")) : class$com$caldazo$om$sessions$RelationSessionRemote).getMethod("getRelationDescriptor", new Class[0]);
            $method_getRoleTypes_12 = (class$com$caldazo$om$sessions$RelationSessionRemote == null ? (class$com$caldazo$om$sessions$RelationSessionRemote = loadClass("com.caldazo.om.sessions.RelationSessionRemote")) : class$com$caldazo$om$sessions$RelationSessionRemote).getMethod("getRoleTypes", new Class[0]);
            // getServerDN, like getEntityType and getSessionType, takes no parameters and is found
            // on SessionRemote.
            $method_getServerDN_13 = (class$com$caldazo$om$sessions$SessionRemote == null ? (class$com$caldazo$om$sessions$SessionRemote = loadClass("com.caldazo.om.sessions.SessionRemote")) : class$com$caldazo$om$sessions$SessionRemote).getMethod("getServerDN", new Class[0]);
            $method_getSessionType_14 = (class$com$caldazo$om$sessions$SessionRemote == null ? (class$com$caldazo$om$sessions$SessionRemote = loadClass("com.caldazo.om.sessions.SessionRemote")) : class$com$caldazo$om$sessions$SessionRemote).getMethod("getSessionType", new Class[0]);
            // The parameter type is Session, the local-facing type, so the lookup must name
            // Session and not SessionRemote.
            $method_isIdentical_15 = (class$com$caldazo$om$sessions$SessionRemote == null ? (class$com$caldazo$om$sessions$SessionRemote = loadClass("com.caldazo.om.sessions.SessionRemote")) : class$com$caldazo$om$sessions$SessionRemote).getMethod("isIdentical", new Class[]{class$com$caldazo$om$sessions$Session == null ? (class$com$caldazo$om$sessions$Session = loadClass("com.caldazo.om.sessions.Session")) : class$com$caldazo$om$sessions$Session});
            $method_makeProxy_16 = (class$com$caldazo$om$sessions$SessionRemote == null ? (class$com$caldazo$om$sessions$SessionRemote = loadClass("com.caldazo.om.sessions.SessionRemote")) : class$com$caldazo$om$sessions$SessionRemote).getMethod("makeProxy", new Class[0]);
            // makeQueryValue takes a single String. Its result has the type that queryRelatedKeys
            // later takes as its second argument.
            $method_makeQueryValue_17 = (class$com$caldazo$om$sessions$RelationSessionRemote == null ? (class$com$caldazo$om$sessions$RelationSessionRemote = loadClass("com.caldazo.om.sessions.RelationSessionRemote")) : class$com$caldazo$om$sessions$RelationSessionRemote).getMethod("makeQueryValue", new Class[]{class$java$lang$String == null ? (class$java$lang$String = loadClass("java.lang.String")) : class$java$lang$String});
            $method_ping_18 = (class$com$caldazo$om$sessions$SessionRemote == null ? (class$com$caldazo$om$sessions$SessionRemote = loadClass("com.caldazo.om.sessions.SessionRemote")) : class$com$caldazo$om$sessions$SessionRemote).getMethod("ping", new Class[0]);
            // The order ProvisioningRequest then SecurityContext must match the declaration of
            // provision.
            $method_provision_19 = (class$com$caldazo$provision$core$agent$spi$session$ProvisioningAgentRemote == null ? (class$com$caldazo$provision$core$agent$spi$session$ProvisioningAgentRemote = loadClass("com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote")) : class$com$caldazo$provision$core$agent$spi$session$ProvisioningAgentRemote).getMethod("provision", new Class[]{class$com$caldazo$provision$core$spi$ProvisioningRequest == null ? (class$com$caldazo$provision$core$spi$ProvisioningRequest = loadClass("com.caldazo.provision.core.spi.ProvisioningRequest")) : class$com$caldazo$provision$core$spi$ProvisioningRequest, class$com$caldazo$jaas$spi$SecurityContext == null ? (class$com$caldazo$jaas$spi$SecurityContext = loadClass("com.caldazo.jaas.spi.SecurityContext")) : class$com$caldazo$jaas$spi$SecurityContext});
            // queryRelatedKeys is the only lookup that uses the QueryValue Class field.
            $method_queryRelatedKeys_20 = (class$com$caldazo$om$sessions$RelationSessionRemote == null ? (class$com$caldazo$om$sessions$RelationSessionRemote = loadClass("com.caldazo.om.sessions.RelationSessionRemote")) : class$com$caldazo$om$sessions$RelationSessionRemote).getMethod("queryRelatedKeys", new Class[]{class$com$caldazo$om$common$EntityKey == null ? (class$com$caldazo$om$common$EntityKey = loadClass("com.caldazo.om.common.EntityKey")) : class$com$caldazo$om$common$EntityKey, class$com$caldazo$om$common$QueryValue == null ? (class$com$caldazo$om$common$QueryValue = loadClass("com.caldazo.om.common.QueryValue")) : class$com$caldazo$om$common$QueryValue});
            $method_release_21 = (class$com$caldazo$om$sessions$SessionRemote == null ? (class$com$caldazo$om$sessions$SessionRemote = loadClass("com.caldazo.om.sessions.SessionRemote")) : class$com$caldazo$om$sessions$SessionRemote).getMethod("release", new Class[0]);
            // removeRelationByKeys mirrors addRelationByKeys and has the same three parameter
            // types.
            $method_removeRelationByKeys_22 = (class$com$caldazo$om$sessions$RelationSessionRemote == null ? (class$com$caldazo$om$sessions$RelationSessionRemote = loadClass("com.caldazo.om.sessions.RelationSessionRemote")) : class$com$caldazo$om$sessions$RelationSessionRemote).getMethod("removeRelationByKeys", new Class[]{class$com$caldazo$om$common$EntityKey == null ? (class$com$caldazo$om$common$EntityKey = loadClass("com.caldazo.om.common.EntityKey")) : class$com$caldazo$om$common$EntityKey, class$com$caldazo$om$common$EntityKey == null ? (class$com$caldazo$om$common$EntityKey = loadClass("com.caldazo.om.common.EntityKey")) : class$com$caldazo$om$common$EntityKey, class$java$lang$String == null ? (class$java$lang$String = loadClass("java.lang.String")) : class$java$lang$String});
            // setDefaultReport is the last lookup. Once it succeeds, every Method field is
            // non-null.
            $method_setDefaultReport_23 = (class$com$caldazo$sm$report$om$sessions$ReportRelationSessionRemote == null ? (class$com$caldazo$sm$report$om$sessions$ReportRelationSessionRemote = loadClass("com.caldazo.sm.report.om.sessions.ReportRelationSessionRemote")) : class$com$caldazo$sm$report$om$sessions$ReportRelationSessionRemote).getMethod("setDefaultReport", new Class[]{class$com$caldazo$sm$report$om$ReportKey == null ? (class$com$caldazo$sm$report$om$ReportKey = loadClass("com.caldazo.sm.report.om.ReportKey")) : class$com$caldazo$sm$report$om$ReportKey, class$java$lang$String == null ? (class$java$lang$String = loadClass("java.lang.String")) : class$java$lang$String, class$java$io$Serializable == null ? (class$java$io$Serializable = loadClass("java.io.Serializable")) : class$java$io$Serializable});
        } catch (NoSuchMethodException e) {
            // NoSuchMethodError is an Error, so it leaves the static initializer as it is rather
            // than wrapped. Any later attempt to use this class then fails with
            // NoClassDefFoundError.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    /**
     * The RMI runtime supplies the RemoteRef when the stub is made or read back from a stream.
     * Every method sends its call through it, so it must not be null.
     */
    public ReportRelationSessionServant_Stub(RemoteRef ref) {
        // RemoteStub keeps the reference in its protected ref field, which the methods below read
        // as this.ref.
        super(ref);
    }

    /**
     * Returns the EntityKeyResult the server sends back for adding a relation between two keys
     * under the given String. The catch list keeps the four declared checked exceptions apart from
     * RemoteException and from everything else.
     */
    @Override // com.caldazo.om.sessions.RelationSessionRemote
    public EntityKeyResult addRelationByKeys(EntityKey obj, EntityKey obj1, String str) throws CardinalityException, OMIllegalArgumentException, OMIllegalStateException, com.caldazo.om.exceptions.UnsupportedOperationException, RemoteException {
        try {
            // The long names the remote method to the server side. It must stay paired with the
            // addRelationByKeys Method, or the server could dispatch to a different operation.
            return (EntityKeyResult) this.ref.invoke(this, $method_addRelationByKeys_0, new Object[]{obj, obj1, str}, 1392670928837749583L);
        } catch (RuntimeException e) {
            // RuntimeException is caught first so that the final catch of Exception never wraps an
            // unchecked exception. The caller sees it unchanged.
            throw e;
        } catch (RemoteException e2) {
            // Network and marshalling failures already match the declared RemoteException, so they
            // pass through unwrapped.
            throw e2;
        } catch (CardinalityException e3) {
            throw e3;
        } catch (OMIllegalArgumentException e4) {
            throw e4;
        } catch (OMIllegalStateException e5) {
            throw e5;
        } catch (com.caldazo.om.exceptions.UnsupportedOperationException e6) {
            throw e6;
        } catch (Exception e7) {
            // RemoteRef.invoke is declared to throw Exception, so this catch is needed to compile.
            // UnexpectedException is a RemoteException, so a caller that handles only the declared
            // types still catches it, and it keeps the original exception as its cause.
            throw new UnexpectedException("undeclared checked exception", e7);
        }
    }

    /**
     * The server replies with a Boolean object, which is unboxed before the result is returned.
     * This method does not declare CardinalityException, unlike add and remove, so such an
     * exception would reach the caller wrapped in UnexpectedException.
     */
    @Override // com.caldazo.om.sessions.RelationSessionRemote
    public boolean checkRelationByKeys(EntityKey obj, EntityKey obj1, String str) throws OMIllegalArgumentException, OMIllegalStateException, com.caldazo.om.exceptions.UnsupportedOperationException, RemoteException {
        try {
            // The fixed long must match this Method. If it were swapped with another method's
            // value, the server would answer a different call.
            return ((Boolean) this.ref.invoke(this, $method_checkRelationByKeys_1, new Object[]{obj, obj1, str}, 5432797387644354166L)).booleanValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalArgumentException e3) {
            throw e3;
        } catch (OMIllegalStateException e4) {
            throw e4;
        } catch (com.caldazo.om.exceptions.UnsupportedOperationException e5) {
            throw e5;
        } catch (Exception e6) {
            // Any checked exception not declared by checkRelationByKeys ends up here, in the same
            // wrapper used by every other method.
            throw new UnexpectedException("undeclared checked exception", e6);
        }
    }

    /**
     * The class$ caches call this helper while the class initializes. It turns the checked
     * ClassNotFoundException into an Error, because a static initializer cannot throw a checked
     * exception.
     */
    static Class loadClass(String str) {
        try {
            // The one-argument Class.forName resolves the name through the class loader that
            // defined this class.
            return Class.forName(str);
        } catch (ClassNotFoundException ex) {
            // Only the message carries over, so the stack trace of the ClassNotFoundException is
            // not attached as a cause.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Sends the ReportKey, String and Serializable to the server. It returns nothing, so the value
     * from invoke is ignored, and errors come back only as exceptions.
     */
    @Override // com.caldazo.sm.report.om.sessions.ReportRelationSessionRemote
    public void createAssocReport(ReportKey obj, String str, Serializable obj1) throws OMIllegalStateException, ReportException, RemoteException {
        try {
            // The array order must match the declared parameter order of createAssocReport,
            // because the arguments are marshalled in array order.
            this.ref.invoke(this, $method_createAssocReport_2, new Object[]{obj, str, obj1}, 3750496370032671092L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (ReportException e4) {
            // ReportException is declared here, so a report failure on the server reaches the
            // caller as itself and is not wrapped.
            throw e4;
        } catch (Exception e5) {
            throw new UnexpectedException("undeclared checked exception", e5);
        }
    }

    /**
     * Takes two arguments, a String and a Serializable, with no ReportKey. It otherwise follows
     * the same void pattern as createAssocReport.
     */
    @Override // com.caldazo.sm.report.om.sessions.ReportRelationSessionRemote
    public void deleteAllAssocReport(String str, Serializable obj) throws OMIllegalStateException, ReportException, RemoteException {
        try {
            // The Object array holds just the two arguments, in declaration order.
            this.ref.invoke(this, $method_deleteAllAssocReport_3, new Object[]{str, obj}, 4835596451556508451L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (ReportException e4) {
            throw e4;
        } catch (Exception e5) {
            throw new UnexpectedException("undeclared checked exception", e5);
        }
    }

    /**
     * Same signature and exception list as createAssocReport. Only the cached Method and the long
     * passed to invoke differ.
     */
    @Override // com.caldazo.sm.report.om.sessions.ReportRelationSessionRemote
    public void deleteAssocReport(ReportKey obj, String str, Serializable obj1) throws OMIllegalStateException, ReportException, RemoteException {
        try {
            // The fixed long identifies deleteAssocReport to the server side.
            this.ref.invoke(this, $method_deleteAssocReport_4, new Object[]{obj, str, obj1}, -3483627388854597545L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (ReportException e4) {
            throw e4;
        } catch (Exception e5) {
            throw new UnexpectedException("undeclared checked exception", e5);
        }
    }

    /**
     * Follows the same three-argument void pattern. Mixing up this Method or its long with the one
     * used by setDefaultReport would run the opposite operation.
     */
    @Override // com.caldazo.sm.report.om.sessions.ReportRelationSessionRemote
    public void deleteDefaultReport(ReportKey obj, String str, Serializable obj1) throws OMIllegalStateException, ReportException, RemoteException {
        try {
            this.ref.invoke(this, $method_deleteDefaultReport_5, new Object[]{obj, str, obj1}, 7234098782151064497L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (ReportException e4) {
            throw e4;
        } catch (Exception e5) {
            throw new UnexpectedException("undeclared checked exception", e5);
        }
    }

    /**
     * Casts the reply to a raw Map, so the caller gets no typing of keys or values. A null reply
     * casts to null without error.
     */
    @Override // com.caldazo.sm.report.om.sessions.ReportRelationSessionRemote
    public Map getAssocReport(UserProfileValue userProfileValue, String str, Serializable obj) throws OMIllegalStateException, ReportException, RemoteException {
        try {
            // The UserProfileValue comes first in the array, matching the order used in the lookup
            // for getAssocReport.
            return (Map) this.ref.invoke(this, $method_getAssocReport_6, new Object[]{userProfileValue, str, obj}, -6220938125256614121L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (ReportException e4) {
            throw e4;
        } catch (Exception e5) {
            throw new UnexpectedException("undeclared checked exception", e5);
        }
    }

    /**
     * Returns the ReportValue the server sends for the given String and Serializable. A reply of
     * the wrong type would fail the cast with ClassCastException, which the first catch passes
     * through.
     */
    @Override // com.caldazo.sm.report.om.sessions.ReportRelationSessionRemote
    public ReportValue getDefaultReport(String str, Serializable obj) throws OMIllegalStateException, ReportException, RemoteException {
        try {
            // The array holds the String then the Serializable, matching the order in the
            // getDefaultReport lookup.
            return (ReportValue) this.ref.invoke(this, $method_getDefaultReport_7, new Object[]{str, obj}, -433704270559887689L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (ReportException e4) {
            throw e4;
        } catch (Exception e5) {
            throw new UnexpectedException("undeclared checked exception", e5);
        }
    }

    /**
     * This no-argument call declares only OMIllegalStateException beside RemoteException. Any
     * other checked exception therefore reaches the caller wrapped.
     */
    @Override // com.caldazo.om.sessions.SessionRemote
    public String getEntityType() throws OMIllegalStateException, RemoteException {
        try {
            // RemoteRef.invoke takes null to mean that the call has no arguments, so no empty
            // array is allocated.
            return (String) this.ref.invoke(this, $method_getEntityType_8, null, 4916219207383726994L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (Exception e4) {
            throw new UnexpectedException("undeclared checked exception", e4);
        }
    }

    /**
     * Declares only RemoteException, so the catch list has no application exceptions. Any checked
     * exception from the call comes back as UnexpectedException.
     */
    @Override // com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote
    public String[] getProvisioningAgents(SecurityContext securityContext) throws RemoteException {
        try {
            // The single SecurityContext is sent as a one-element array. The reply is cast to
            // String array.
            return (String[]) this.ref.invoke(this, $method_getProvisioningAgents_9, new Object[]{securityContext}, 8953669082437693551L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (Exception e3) {
            throw new UnexpectedException("undeclared checked exception", e3);
        }
    }

    /**
     * Casts the reply to a String array. Its entries are handed back unchanged, without checking.
     */
    @Override // com.caldazo.om.sessions.RelationSessionRemote
    public String[] getQueryTypes() throws OMIllegalStateException, RemoteException {
        try {
            return (String[]) this.ref.invoke(this, $method_getQueryTypes_10, null, 1004456980730417823L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (Exception e4) {
            throw new UnexpectedException("undeclared checked exception", e4);
        }
    }

    /**
     * The reply is cast to RelationDescriptor, a type from the reflection package, so that class
     * must also be present on the client.
     */
    @Override // com.caldazo.om.sessions.RelationSessionRemote
    public RelationDescriptor getRelationDescriptor() throws OMIllegalStateException, RemoteException {
        try {
            return (RelationDescriptor) this.ref.invoke(this, $method_getRelationDescriptor_11, null, 1458038252743706057L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (Exception e4) {
            throw new UnexpectedException("undeclared checked exception", e4);
        }
    }

    /**
     * Same shape as getQueryTypes: no arguments, a String array result, and
     * OMIllegalStateException as the only application exception.
     */
    @Override // com.caldazo.om.sessions.RelationSessionRemote
    public String[] getRoleTypes() throws OMIllegalStateException, RemoteException {
        try {
            return (String[]) this.ref.invoke(this, $method_getRoleTypes_12, null, 5754268772211804925L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (Exception e4) {
            throw new UnexpectedException("undeclared checked exception", e4);
        }
    }

    /**
     * Returns the String reply of a no-argument call and rethrows OMIllegalStateException
     * unchanged.
     */
    @Override // com.caldazo.om.sessions.SessionRemote
    public String getServerDN() throws OMIllegalStateException, RemoteException {
        try {
            return (String) this.ref.invoke(this, $method_getServerDN_13, null, 1912428691927575598L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (Exception e4) {
            throw new UnexpectedException("undeclared checked exception", e4);
        }
    }

    /**
     * Differs from getServerDN only in the cached Method and the long passed to invoke.
     */
    @Override // com.caldazo.om.sessions.SessionRemote
    public String getSessionType() throws OMIllegalStateException, RemoteException {
        try {
            return (String) this.ref.invoke(this, $method_getSessionType_14, null, -4760857899007492174L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (Exception e4) {
            throw new UnexpectedException("undeclared checked exception", e4);
        }
    }

    /**
     * Sends the given Session and unboxes the Boolean reply. OMIllegalArgumentException and
     * OMIllegalStateException are both declared, so each passes through unwrapped.
     */
    @Override // com.caldazo.om.sessions.SessionRemote
    public boolean isIdentical(Session session) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
        try {
            // Casting to Boolean before booleanValue is what turns the Object from invoke into the
            // primitive return value.
            return ((Boolean) this.ref.invoke(this, $method_isIdentical_15, new Object[]{session}, -6872031704394867999L)).booleanValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalArgumentException e3) {
            throw e3;
        } catch (OMIllegalStateException e4) {
            throw e4;
        } catch (Exception e5) {
            throw new UnexpectedException("undeclared checked exception", e5);
        }
    }

    /**
     * Returns whatever Session object the server replies with. It is cast to Session, not to the
     * stub type.
     */
    @Override // com.caldazo.om.sessions.SessionRemote
    public Session makeProxy() throws OMIllegalStateException, RemoteException {
        try {
            return (Session) this.ref.invoke(this, $method_makeProxy_16, null, 3572730763156631798L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (Exception e4) {
            throw new UnexpectedException("undeclared checked exception", e4);
        }
    }

    /**
     * Sends one String and casts the reply to QueryValue. That value can then be passed as the
     * second argument of queryRelatedKeys on this same stub.
     */
    @Override // com.caldazo.om.sessions.RelationSessionRemote
    public QueryValue makeQueryValue(String str) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
        try {
            return (QueryValue) this.ref.invoke(this, $method_makeQueryValue_17, new Object[]{str}, -1508428483308681509L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalArgumentException e3) {
            throw e3;
        } catch (OMIllegalStateException e4) {
            throw e4;
        } catch (Exception e5) {
            throw new UnexpectedException("undeclared checked exception", e5);
        }
    }

    /**
     * Has no result and declares only RemoteException. A successful return only means that the
     * remote call completed without throwing.
     */
    @Override // com.caldazo.om.sessions.SessionRemote
    public void ping() throws RemoteException {
        try {
            // No arguments are sent, and the value invoke returns for a void method is discarded.
            this.ref.invoke(this, $method_ping_18, null, 5866401369815527589L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (Exception e3) {
            throw new UnexpectedException("undeclared checked exception", e3);
        }
    }

    /**
     * Sends the request and security context, then casts the reply to ProvisioningStatus.
     * ProvisionException is the only application exception it declares, so it is the only one
     * rethrown unwrapped.
     */
    @Override // com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote
    public ProvisioningStatus provision(ProvisioningRequest provisioningRequest, SecurityContext securityContext) throws ProvisionException, RemoteException {
        try {
            // The request must come before the context, matching the order in the provision
            // lookup.
            return (ProvisioningStatus) this.ref.invoke(this, $method_provision_19, new Object[]{provisioningRequest, securityContext}, 7664275493931027828L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (ProvisionException e3) {
            throw e3;
        } catch (Exception e4) {
            throw new UnexpectedException("undeclared checked exception", e4);
        }
    }

    /**
     * Sends an EntityKey and a QueryValue, then casts the reply to EntityKeyIterator. Three
     * application exceptions are declared, and each passes through as itself.
     */
    @Override // com.caldazo.om.sessions.RelationSessionRemote
    public EntityKeyIterator queryRelatedKeys(EntityKey obj, QueryValue queryValue) throws OMIllegalArgumentException, OMIllegalStateException, com.caldazo.om.exceptions.UnsupportedOperationException, RemoteException {
        try {
            // The array order EntityKey then QueryValue must match the lookup, because the
            // arguments are marshalled in array order.
            return (EntityKeyIterator) this.ref.invoke(this, $method_queryRelatedKeys_20, new Object[]{obj, queryValue}, -9073799853681888058L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalArgumentException e3) {
            throw e3;
        } catch (OMIllegalStateException e4) {
            throw e4;
        } catch (com.caldazo.om.exceptions.UnsupportedOperationException e5) {
            throw e5;
        } catch (Exception e6) {
            throw new UnexpectedException("undeclared checked exception", e6);
        }
    }

    /**
     * Has the same shape as ping: no arguments, no result, and only RemoteException declared.
     * Nothing in this stub changes after the call, so the stub itself does not block later calls.
     */
    @Override // com.caldazo.om.sessions.SessionRemote
    public void release() throws RemoteException {
        try {
            // Any checked exception the server raises here is wrapped by the catch below, because
            // release declares none.
            this.ref.invoke(this, $method_release_21, null, 8576058822482212403L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (Exception e3) {
            throw new UnexpectedException("undeclared checked exception", e3);
        }
    }

    /**
     * The mirror of addRelationByKeys, with the same three arguments, the same four declared
     * checked exceptions and an EntityKeyResult reply. Only the Method and the long differ.
     */
    @Override // com.caldazo.om.sessions.RelationSessionRemote
    public EntityKeyResult removeRelationByKeys(EntityKey obj, EntityKey obj1, String str) throws CardinalityException, OMIllegalArgumentException, OMIllegalStateException, com.caldazo.om.exceptions.UnsupportedOperationException, RemoteException {
        try {
            // If this long were swapped with the one used by addRelationByKeys, a remove request
            // would be sent as an add.
            return (EntityKeyResult) this.ref.invoke(this, $method_removeRelationByKeys_22, new Object[]{obj, obj1, str}, 837069138310011746L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (CardinalityException e3) {
            throw e3;
        } catch (OMIllegalArgumentException e4) {
            throw e4;
        } catch (OMIllegalStateException e5) {
            throw e5;
        } catch (com.caldazo.om.exceptions.UnsupportedOperationException e6) {
            throw e6;
        } catch (Exception e7) {
            throw new UnexpectedException("undeclared checked exception", e7);
        }
    }

    /**
     * Uses the same three-argument void pattern as createAssocReport. Only its own Method field
     * and long tell the server side which operation to run.
     */
    @Override // com.caldazo.sm.report.om.sessions.ReportRelationSessionRemote
    public void setDefaultReport(ReportKey obj, String str, Serializable obj1) throws OMIllegalStateException, ReportException, RemoteException {
        try {
            // The ReportKey, String and Serializable go in the same order as in the
            // setDefaultReport lookup.
            this.ref.invoke(this, $method_setDefaultReport_23, new Object[]{obj, str, obj1}, -4973830075533543605L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e2) {
            throw e2;
        } catch (OMIllegalStateException e3) {
            throw e3;
        } catch (ReportException e4) {
            throw e4;
        } catch (Exception e5) {
            // Like every method here, the last catch wraps any undeclared checked exception, so
            // callers see only the declared types or RemoteException.
            throw new UnexpectedException("undeclared checked exception", e5);
        }
    }
}
