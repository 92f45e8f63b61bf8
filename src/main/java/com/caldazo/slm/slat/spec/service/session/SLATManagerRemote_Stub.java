/*
 * Client-side Java RMI proxy for a remote SLAT management session. Each interface method packs its
 * arguments into an Object array and passes them to the RemoteRef held by RemoteStub, together
 * with a reflected Method and a fixed long hash; the RemoteRef makes the call and returns the
 * server's result. A static initializer resolves every Method once when the class loads, and all
 * calls then share those lookups. Results are cast to the declared return type. Failures are
 * sorted into unchecked exceptions, RemoteException, the method's declared checked exception, or
 * an UnexpectedException wrapper for anything else.
 */
package com.caldazo.slm.slat.spec.service.session;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.service.category.spi.session.CategoryManagementRemote;
import com.caldazo.service.category.spi.transfer.Category;
import com.caldazo.service.category.veto.VetoingException;
import com.caldazo.service.spi.session.Session;
import com.caldazo.service.spi.session.SessionRemote;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.service.spi.transfer.OperationMode;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.slat.SLATManagementException;
import com.caldazo.slm.slat.spec.service.spi.session.SLATManagementRemote;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;
import com.caldazo.slm.slat.spec.service.spi.transfer.SlatFilter;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;

/**
 * Implements both the SLAT management and the session interfaces. One stub instance therefore
 * serves SLAT operations and session upkeep (ping, release, proxy creation) against the same
 * remote reference, and holds no per-call state beyond that reference.
 */
public final class SLATManagerRemote_Stub extends RemoteStub implements SLATManagementRemote, SessionRemote, Remote {

    /**
     * Fixed serialization id. RemoteStub is serializable through RemoteObject, so changing this
     * value breaks deserialization of stubs written with the old value.
     */
    private static final long serialVersionUID = 2L;
    /**
     * Reflected Method handles, one per remote operation. Only the static initializer assigns
     * them, and each is read only by the method of the same name below. This handle comes from the
     * Vetoer type, not from SLATManagementRemote.
     */
    private static Method canDeleteMethod;
    private static Method copySLATMethod;
    private static Method createSLATMethod;
    private static Method createSLATsMethod;
    private static Method deleteSLATMethod;
    private static Method deleteSLATsMethod;
    private static Method getCategoryManagerMethod;
    /**
     * This handle and provisionMethod are resolved on ProvisioningAgentRemote. That interface must
     * declare them with exactly these parameter types, or class initialization fails.
     */
    private static Method getProvisioningAgentsMethod;
    private static Method getSLATMethod;
    private static Method getSLATsInCategoryMethod;
    /**
     * The session handles here and below are looked up on SessionRemote with no parameter types,
     * matching the no-argument session methods.
     */
    private static Method getServerDNMethod;
    private static Method getSessionURNMethod;
    private static Method makeProxyMethod;
    private static Method moveSLATsMethod;
    private static Method pingMethod;
    private static Method provisionMethod;
    private static Method releaseMethod;
    private static Method retrieveMethod;
    private static Method updateSLATMethod;
    private static Method updateSLATsMethod;
    private static Method validateSLATsMethod;

    /**
     * Cache of Class objects used while the Method handles are built. Each field starts null and
     * is filled on first use by a ternary in the initializer. A type that appears in many
     * signatures, such as SecurityContext, therefore goes through loadClass once rather than once
     * per lookup.
     */
    static Class vetoerClass;
    static Class categoryClass;
    static Class slatManagementRemoteClass;
    static Class stringClass;
    static Class slatClass;
    static Class securityContextClass;
    static Class slatArrayClass;
    static Class operationModeClass;
    static Class stringArrayClass;
    static Class provisioningAgentRemoteClass;
    static Class slaViewClass;
    static Class entityKeyClass;
    static Class sessionRemoteClass;
    static Class provisioningRequestClass;
    static Class slatFilterClass;

    static {
        // A class named here that cannot be found makes loadClass throw NoClassDefFoundError. That
        // error escapes this try, because only NoSuchMethodException is caught. In either case the
        // stub class fails to initialize, and later attempts to use it fail as well.
        try {
            // getMethod matches public methods by name and exact parameter types. Each Class array
            // must list the remote method's parameters in declared order; adding, removing or
            // reordering a parameter in the interface makes this lookup throw
            // NoSuchMethodException.
            canDeleteMethod = (vetoerClass != null ? vetoerClass : (vetoerClass = loadClass("com.caldazo.service.category.veto.Vetoer"))).getMethod("canDelete", new Class[] { categoryClass != null ? categoryClass : (categoryClass = loadClass("com.caldazo.service.category.spi.transfer.Category")) });
            // copySLAT takes a String, a SLAT and a SecurityContext in that order. This is also
            // the order in which copySLAT below packs its argument array.
            copySLATMethod = (slatManagementRemoteClass != null ? slatManagementRemoteClass : (slatManagementRemoteClass = loadClass("com.caldazo.slm.slat.spec.service.spi.session.SLATManagementRemote"))).getMethod("copySLAT", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), slatClass != null ? slatClass : (slatClass = loadClass("com.caldazo.slm.slat.spec.service.spi.transfer.SLAT")), securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")) });
            createSLATMethod = (slatManagementRemoteClass != null ? slatManagementRemoteClass : (slatManagementRemoteClass = loadClass("com.caldazo.slm.slat.spec.service.spi.session.SLATManagementRemote"))).getMethod("createSLAT", new Class[] { slatClass != null ? slatClass : (slatClass = loadClass("com.caldazo.slm.slat.spec.service.spi.transfer.SLAT")), securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")) });
            // Array parameter types are loaded by their JVM binary names; for example, the SLAT[]
            // class is named with a leading [L and a trailing semicolon. Class.forName accepts
            // this form for array classes, and it must be spelled exactly.
            createSLATsMethod = (slatManagementRemoteClass != null ? slatManagementRemoteClass : (slatManagementRemoteClass = loadClass("com.caldazo.slm.slat.spec.service.spi.session.SLATManagementRemote"))).getMethod("createSLATs", new Class[] { slatArrayClass != null ? slatArrayClass : (slatArrayClass = loadClass("[Lcom.caldazo.slm.slat.spec.service.spi.transfer.SLAT;")), operationModeClass != null ? operationModeClass : (operationModeClass = loadClass("com.caldazo.service.spi.transfer.OperationMode")), securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")) });
            deleteSLATMethod = (slatManagementRemoteClass != null ? slatManagementRemoteClass : (slatManagementRemoteClass = loadClass("com.caldazo.slm.slat.spec.service.spi.session.SLATManagementRemote"))).getMethod("deleteSLAT", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")) });
            deleteSLATsMethod = (slatManagementRemoteClass != null ? slatManagementRemoteClass : (slatManagementRemoteClass = loadClass("com.caldazo.slm.slat.spec.service.spi.session.SLATManagementRemote"))).getMethod("deleteSLATs", new Class[] { stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;")), operationModeClass != null ? operationModeClass : (operationModeClass = loadClass("com.caldazo.service.spi.transfer.OperationMode")), securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")) });
            getCategoryManagerMethod = (slatManagementRemoteClass != null ? slatManagementRemoteClass : (slatManagementRemoteClass = loadClass("com.caldazo.slm.slat.spec.service.spi.session.SLATManagementRemote"))).getMethod("getCategoryManager", new Class[] { securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")) });
            // This operation is looked up on the provisioning agent interface. The stub's
            // getProvisioningAgents is dispatched through the Method declared there.
            getProvisioningAgentsMethod = (provisioningAgentRemoteClass != null ? provisioningAgentRemoteClass : (provisioningAgentRemoteClass = loadClass("com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote"))).getMethod("getProvisioningAgents", new Class[] { securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")) });
            getSLATMethod = (slatManagementRemoteClass != null ? slatManagementRemoteClass : (slatManagementRemoteClass = loadClass("com.caldazo.slm.slat.spec.service.spi.session.SLATManagementRemote"))).getMethod("getSLAT", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), slaViewClass != null ? slaViewClass : (slaViewClass = loadClass("com.caldazo.slm.sla.common.spi.transfer.SlaView")), securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")) });
            getSLATsInCategoryMethod = (slatManagementRemoteClass != null ? slatManagementRemoteClass : (slatManagementRemoteClass = loadClass("com.caldazo.slm.slat.spec.service.spi.session.SLATManagementRemote"))).getMethod("getSLATsInCategory", new Class[] { entityKeyClass != null ? entityKeyClass : (entityKeyClass = loadClass("com.caldazo.service.spi.transfer.EntityKey")), slaViewClass != null ? slaViewClass : (slaViewClass = loadClass("com.caldazo.slm.sla.common.spi.transfer.SlaView")), securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")) });
            // Session operations take no arguments, so they are looked up with an empty Class
            // array. Their stub methods pass null instead of an argument array.
            getServerDNMethod = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.service.spi.session.SessionRemote"))).getMethod("getServerDN", new Class[0]);
            getSessionURNMethod = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.service.spi.session.SessionRemote"))).getMethod("getSessionURN", new Class[0]);
            makeProxyMethod = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.service.spi.session.SessionRemote"))).getMethod("makeProxy", new Class[0]);
            // moveSLATs takes the target EntityKey first, then the SLAT array, then the security
            // context. The stub method packs its arguments in the same order.
            moveSLATsMethod = (slatManagementRemoteClass != null ? slatManagementRemoteClass : (slatManagementRemoteClass = loadClass("com.caldazo.slm.slat.spec.service.spi.session.SLATManagementRemote"))).getMethod("moveSLATs", new Class[] { entityKeyClass != null ? entityKeyClass : (entityKeyClass = loadClass("com.caldazo.service.spi.transfer.EntityKey")), slatArrayClass != null ? slatArrayClass : (slatArrayClass = loadClass("[Lcom.caldazo.slm.slat.spec.service.spi.transfer.SLAT;")), securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")) });
            pingMethod = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.service.spi.session.SessionRemote"))).getMethod("ping", new Class[0]);
            provisionMethod = (provisioningAgentRemoteClass != null ? provisioningAgentRemoteClass : (provisioningAgentRemoteClass = loadClass("com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote"))).getMethod("provision", new Class[] { provisioningRequestClass != null ? provisioningRequestClass : (provisioningRequestClass = loadClass("com.caldazo.provision.core.spi.ProvisioningRequest")), securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")) });
            releaseMethod = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.service.spi.session.SessionRemote"))).getMethod("release", new Class[0]);
            // retrieve shares the filter, view and context shape with getSLATsInCategory, but
            // takes a SlatFilter where that method takes an EntityKey.
            retrieveMethod = (slatManagementRemoteClass != null ? slatManagementRemoteClass : (slatManagementRemoteClass = loadClass("com.caldazo.slm.slat.spec.service.spi.session.SLATManagementRemote"))).getMethod("retrieve", new Class[] { slatFilterClass != null ? slatFilterClass : (slatFilterClass = loadClass("com.caldazo.slm.slat.spec.service.spi.transfer.SlatFilter")), slaViewClass != null ? slaViewClass : (slaViewClass = loadClass("com.caldazo.slm.sla.common.spi.transfer.SlaView")), securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")) });
            updateSLATMethod = (slatManagementRemoteClass != null ? slatManagementRemoteClass : (slatManagementRemoteClass = loadClass("com.caldazo.slm.slat.spec.service.spi.session.SLATManagementRemote"))).getMethod("updateSLAT", new Class[] { slatClass != null ? slatClass : (slatClass = loadClass("com.caldazo.slm.slat.spec.service.spi.transfer.SLAT")), securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")) });
            updateSLATsMethod = (slatManagementRemoteClass != null ? slatManagementRemoteClass : (slatManagementRemoteClass = loadClass("com.caldazo.slm.slat.spec.service.spi.session.SLATManagementRemote"))).getMethod("updateSLATs", new Class[] { slatArrayClass != null ? slatArrayClass : (slatArrayClass = loadClass("[Lcom.caldazo.slm.slat.spec.service.spi.transfer.SLAT;")), operationModeClass != null ? operationModeClass : (operationModeClass = loadClass("com.caldazo.service.spi.transfer.OperationMode")), securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")) });
            validateSLATsMethod = (slatManagementRemoteClass != null ? slatManagementRemoteClass : (slatManagementRemoteClass = loadClass("com.caldazo.slm.slat.spec.service.spi.session.SLATManagementRemote"))).getMethod("validateSLATs", new Class[] { slatArrayClass != null ? slatArrayClass : (slatArrayClass = loadClass("[Lcom.caldazo.slm.slat.spec.service.spi.transfer.SLAT;")), securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext")) });
        } catch (NoSuchMethodException e) {
            // Turns a missing method into an Error so that class initialization stops at once.
            // Otherwise a Method field would stay null, and the failure would only surface later
            // when the first call reached invoke.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    /**
     * Wraps the given remote reference. Every call on this stub goes through the inherited ref
     * field, so the stub is only as usable as that reference.
     */
    public SLATManagerRemote_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * Sends the category to the remote canDelete and returns the EntityValueIterator the server
     * sends back. The long argument is the hash RMI uses to name this operation to the server. It
     * must stay paired with canDeleteMethod, because a different hash would select a different
     * operation or none.
     */
    public EntityValueIterator canDelete(Category category) throws VetoingException, RemoteException {
        try {
            Object result = ref.invoke(this, canDeleteMethod, new Object[] { category }, 533394747727488263L);
            // If the server returns another type, this cast throws ClassCastException inside the
            // try. The catch below rethrows it unchanged as a RuntimeException.
            return (EntityValueIterator) result;
        } catch (Exception e) {
            // Failures are unwrapped in a fixed order. Unchecked exceptions pass through first,
            // then RemoteException, then the declared VetoingException is rethrown with its own
            // type. Any other checked exception is wrapped in UnexpectedException, which is itself
            // a RemoteException, so callers only ever see types the signature declares.
            if (!(e instanceof RuntimeException)) {
                if (!(e instanceof RemoteException)) {
                    if (!(e instanceof VetoingException)) {
                        // Example: a checked exception the server side raises but this signature
                        // does not declare arrives here and becomes the cause of the
                        // UnexpectedException.
                        throw new UnexpectedException("undeclared checked exception", e);
                    } else {
                        throw (VetoingException) e;
                    }
                } else {
                    throw (RemoteException) e;
                }
            } else {
                throw (RuntimeException) e;
            }
        }
    }

    /**
     * Resolves a class by name for the static initializer. ClassNotFoundException is turned into
     * NoClassDefFoundError, which needs no declaration and aborts initialization just as a missing
     * class would at link time.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Asks the server to copy the given SLAT under the supplied name, within the caller's security
     * context. The method is void, so whatever invoke returns is discarded; success means only
     * that invoke returned without throwing.
     */
    public void copySLAT(String name, SLAT slat, SecurityContext context) throws SLATManagementException, RemoteException {
        try {
            ref.invoke(this, copySLATMethod, new Object[] { name, slat, context }, -6915580438840476476L);
        } catch (Exception e) {
            // Same unwrapping order as canDelete, with SLATManagementException as the declared
            // checked exception. Code that catches SLATManagementException here receives the
            // server's exception with its type intact.
            if (!(e instanceof RuntimeException)) {
                if (!(e instanceof RemoteException)) {
                    if (!(e instanceof SLATManagementException)) {
                        throw new UnexpectedException("undeclared checked exception", e);
                    } else {
                        throw (SLATManagementException) e;
                    }
                } else {
                    throw (RemoteException) e;
                }
            } else {
                throw (RuntimeException) e;
            }
        }
    }

    /**
     * Creates one SLAT remotely and returns the SLAT object the server sends back. Callers should
     * use the returned value, because the argument was serialized out and the server's changes are
     * carried only in the result.
     */
    public SLAT createSLAT(SLAT slat, SecurityContext context) throws SLATManagementException, RemoteException {
        try {
            // The argument order, slat then context, must match the Class array used to resolve
            // createSLATMethod.
            Object result = ref.invoke(this, createSLATMethod, new Object[] { slat, context }, -7741238197786390172L);
            return (SLAT) result;
        } catch (Exception e) {
            if (!(e instanceof RuntimeException)) {
                if (!(e instanceof RemoteException)) {
                    if (!(e instanceof SLATManagementException)) {
                        throw new UnexpectedException("undeclared checked exception", e);
                    } else {
                        throw (SLATManagementException) e;
                    }
                } else {
                    throw (RemoteException) e;
                }
            } else {
                throw (RuntimeException) e;
            }
        }
    }

    /**
     * Batch creation: the whole array travels in one call together with the OperationMode, and the
     * server's SLAT array is returned as is. This stub does not check the length of that array
     * against the input.
     */
    public SLAT[] createSLATs(SLAT[] slats, OperationMode mode, SecurityContext context) throws SLATManagementException, RemoteException {
        try {
            Object result = ref.invoke(this, createSLATsMethod, new Object[] { slats, mode, context }, -7976322445211713683L);
            // A result that is not a SLAT array fails this cast with ClassCastException, which the
            // catch rethrows as a runtime exception.
            return (SLAT[]) result;
        } catch (Exception e) {
            if (!(e instanceof RuntimeException)) {
                if (!(e instanceof RemoteException)) {
                    if (!(e instanceof SLATManagementException)) {
                        throw new UnexpectedException("undeclared checked exception", e);
                    } else {
                        throw (SLATManagementException) e;
                    }
                } else {
                    throw (RemoteException) e;
                }
            } else {
                throw (RuntimeException) e;
            }
        }
    }

    /**
     * Deletes a single SLAT by id. Only the id and the context are sent, and nothing is returned
     * on success.
     */
    public void deleteSLAT(String id, SecurityContext context) throws SLATManagementException, RemoteException {
        try {
            ref.invoke(this, deleteSLATMethod, new Object[] { id, context }, 3432517508150140464L);
        } catch (Exception e) {
            if (!(e instanceof RuntimeException)) {
                if (!(e instanceof RemoteException)) {
                    if (!(e instanceof SLATManagementException)) {
                        throw new UnexpectedException("undeclared checked exception", e);
                    } else {
                        throw (SLATManagementException) e;
                    }
                } else {
                    throw (RemoteException) e;
                }
            } else {
                throw (RuntimeException) e;
            }
        }
    }

    /**
     * Batch delete by an array of ids, applied according to the OperationMode. Like the other void
     * operations, it completes normally only when invoke returns without throwing.
     */
    public void deleteSLATs(String[] ids, OperationMode mode, SecurityContext context) throws SLATManagementException, RemoteException {
        try {
            ref.invoke(this, deleteSLATsMethod, new Object[] { ids, mode, context }, -4494826076265814537L);
        } catch (Exception e) {
            if (!(e instanceof RuntimeException)) {
                if (!(e instanceof RemoteException)) {
                    if (!(e instanceof SLATManagementException)) {
                        throw new UnexpectedException("undeclared checked exception", e);
                    } else {
                        throw (SLATManagementException) e;
                    }
                } else {
                    throw (RemoteException) e;
                }
            } else {
                throw (RuntimeException) e;
            }
        }
    }

    /**
     * Returns the category manager for the session as a CategoryManagementRemote. Only
     * RemoteException is declared, so any other checked exception reaching the catch is wrapped in
     * UnexpectedException.
     */
    public CategoryManagementRemote getCategoryManager(SecurityContext context) throws RemoteException {
        try {
            Object result = ref.invoke(this, getCategoryManagerMethod, new Object[] { context }, -1494966435667079981L);
            return (CategoryManagementRemote) result;
        } catch (Exception e) {
            if (!(e instanceof RuntimeException)) {
                if (!(e instanceof RemoteException)) {
                    // With no application exception declared, this branch catches every checked
                    // exception that is not a RemoteException.
                    throw new UnexpectedException("undeclared checked exception", e);
                } else {
                    throw (RemoteException) e;
                }
            } else {
                throw (RuntimeException) e;
            }
        }
    }

    /**
     * Returns the agent name array from the ProvisioningAgentRemote operation resolved in the
     * initializer. As with the other calls, the array the server sends back is returned without
     * further checks.
     */
    public String[] getProvisioningAgents(SecurityContext context) throws RemoteException {
        try {
            Object result = ref.invoke(this, getProvisioningAgentsMethod, new Object[] { context }, 8953669082437693551L);
            return (String[]) result;
        } catch (Exception e) {
            if (!(e instanceof RuntimeException)) {
                if (!(e instanceof RemoteException)) {
                    throw new UnexpectedException("undeclared checked exception", e);
                } else {
                    throw (RemoteException) e;
                }
            } else {
                throw (RuntimeException) e;
            }
        }
    }

    /**
     * Fetches one SLAT by id, shaped by the SlaView argument that travels with the request. The
     * result is cast straight to SLAT, so a null reply from the server is returned as null.
     */
    public SLAT getSLAT(String id, SlaView view, SecurityContext context) throws SLATManagementException, RemoteException {
        try {
            Object result = ref.invoke(this, getSLATMethod, new Object[] { id, view, context }, 4789781041264565025L);
            return (SLAT) result;
        } catch (Exception e) {
            if (!(e instanceof RuntimeException)) {
                if (!(e instanceof RemoteException)) {
                    if (!(e instanceof SLATManagementException)) {
                        throw new UnexpectedException("undeclared checked exception", e);
                    } else {
                        throw (SLATManagementException) e;
                    }
                } else {
                    throw (RemoteException) e;
                }
            } else {
                throw (RuntimeException) e;
            }
        }
    }

    /**
     * Lists the SLATs under the category identified by the EntityKey, shaped by the SlaView.
     * Results come back as an EntityValueIterator rather than an array.
     */
    public EntityValueIterator getSLATsInCategory(EntityKey key, SlaView view, SecurityContext context) throws SLATManagementException, RemoteException {
        try {
            Object result = ref.invoke(this, getSLATsInCategoryMethod, new Object[] { key, view, context }, 7113539391283653432L);
            return (EntityValueIterator) result;
        } catch (Exception e) {
            if (!(e instanceof RuntimeException)) {
                if (!(e instanceof RemoteException)) {
                    if (!(e instanceof SLATManagementException)) {
                        throw new UnexpectedException("undeclared checked exception", e);
                    } else {
                        throw (SLATManagementException) e;
                    }
                } else {
                    throw (RemoteException) e;
                }
            } else {
                throw (RuntimeException) e;
            }
        }
    }

    /**
     * No-argument session calls pass null as the parameter array instead of an empty array. This
     * matches the empty parameter list used when getServerDNMethod was resolved.
     */
    public String getServerDN() throws RemoteException {
        try {
            Object result = ref.invoke(this, getServerDNMethod, null, 1912428691927575598L);
            return (String) result;
        } catch (Exception e) {
            if (!(e instanceof RuntimeException)) {
                if (!(e instanceof RemoteException)) {
                    throw new UnexpectedException("undeclared checked exception", e);
                } else {
                    throw (RemoteException) e;
                }
            } else {
                throw (RuntimeException) e;
            }
        }
    }

    /**
     * Returns the session URN string the server reports. Failure handling matches getServerDN:
     * only RemoteException and unchecked exceptions pass through as they are.
     */
    public String getSessionURN() throws RemoteException {
        try {
            Object result = ref.invoke(this, getSessionURNMethod, null, -5234021533556527929L);
            return (String) result;
        } catch (Exception e) {
            if (!(e instanceof RuntimeException)) {
                if (!(e instanceof RemoteException)) {
                    throw new UnexpectedException("undeclared checked exception", e);
                } else {
                    throw (RemoteException) e;
                }
            } else {
                throw (RuntimeException) e;
            }
        }
    }

    /**
     * Asks the server for a Session object and returns it after a cast. A result that is not a
     * Session fails the cast with ClassCastException, which is rethrown as a runtime exception.
     */
    public Session makeProxy() throws RemoteException {
        try {
            Object result = ref.invoke(this, makeProxyMethod, null, 6673914242406410070L);
            return (Session) result;
        } catch (Exception e) {
            if (!(e instanceof RuntimeException)) {
                if (!(e instanceof RemoteException)) {
                    throw new UnexpectedException("undeclared checked exception", e);
                } else {
                    throw (RemoteException) e;
                }
            } else {
                throw (RuntimeException) e;
            }
        }
    }

    /**
     * Moves the given SLATs to the entity identified by key. The key goes first in the argument
     * array, matching the parameter order used to resolve moveSLATsMethod.
     */
    public void moveSLATs(EntityKey key, SLAT[] slats, SecurityContext context) throws SLATManagementException, RemoteException {
        try {
            ref.invoke(this, moveSLATsMethod, new Object[] { key, slats, context }, 6230834674197446002L);
        } catch (Exception e) {
            if (!(e instanceof RuntimeException)) {
                if (!(e instanceof RemoteException)) {
                    if (!(e instanceof SLATManagementException)) {
                        throw new UnexpectedException("undeclared checked exception", e);
                    } else {
                        throw (SLATManagementException) e;
                    }
                } else {
                    throw (RemoteException) e;
                }
            } else {
                throw (RuntimeException) e;
            }
        }
    }

    /**
     * Lightweight session call with no arguments and no result. A normal return shows only that
     * the remote call completed; a RemoteException signals that the server could not be reached or
     * the call failed in transit.
     */
    public void ping() throws RemoteException {
        try {
            ref.invoke(this, pingMethod, null, 5866401369815527589L);
        } catch (Exception e) {
            if (!(e instanceof RuntimeException)) {
                if (!(e instanceof RemoteException)) {
                    throw new UnexpectedException("undeclared checked exception", e);
                } else {
                    throw (RemoteException) e;
                }
            } else {
                throw (RuntimeException) e;
            }
        }
    }

    /**
     * Sends a provisioning request through the provisioning agent operation and returns the
     * server's ProvisioningStatus. Unlike the SLAT operations, the declared checked exception here
     * is ProvisionException.
     */
    public ProvisioningStatus provision(ProvisioningRequest request, SecurityContext context) throws ProvisionException, RemoteException {
        try {
            Object result = ref.invoke(this, provisionMethod, new Object[] { request, context }, 7664275493931027828L);
            return (ProvisioningStatus) result;
        } catch (Exception e) {
            if (!(e instanceof RuntimeException)) {
                if (!(e instanceof RemoteException)) {
                    // ProvisionException is the only application exception passed through with its
                    // own type. A SLATManagementException arriving here would be wrapped in
                    // UnexpectedException.
                    if (!(e instanceof ProvisionException)) {
                        throw new UnexpectedException("undeclared checked exception", e);
                    } else {
                        throw (ProvisionException) e;
                    }
                } else {
                    throw (RemoteException) e;
                }
            } else {
                throw (RuntimeException) e;
            }
        }
    }

    /**
     * Releases the remote session. Because it goes through the same stub, a RemoteException here
     * can leave the caller unsure whether the server finished the release.
     */
    public void release() throws RemoteException {
        try {
            ref.invoke(this, releaseMethod, null, 8576058822482212403L);
        } catch (Exception e) {
            if (!(e instanceof RuntimeException)) {
                if (!(e instanceof RemoteException)) {
                    throw new UnexpectedException("undeclared checked exception", e);
                } else {
                    throw (RemoteException) e;
                }
            } else {
                throw (RuntimeException) e;
            }
        }
    }

    /**
     * Runs a filtered query described by SlatFilter and SlaView, and returns the server's
     * EntityValueIterator. SLATManagementException is passed through as declared.
     */
    public EntityValueIterator retrieve(SlatFilter filter, SlaView view, SecurityContext context) throws SLATManagementException, RemoteException {
        try {
            Object result = ref.invoke(this, retrieveMethod, new Object[] { filter, view, context }, 1493641569084518136L);
            return (EntityValueIterator) result;
        } catch (Exception e) {
            if (!(e instanceof RuntimeException)) {
                if (!(e instanceof RemoteException)) {
                    if (!(e instanceof SLATManagementException)) {
                        throw new UnexpectedException("undeclared checked exception", e);
                    } else {
                        throw (SLATManagementException) e;
                    }
                } else {
                    throw (RemoteException) e;
                }
            } else {
                throw (RuntimeException) e;
            }
        }
    }

    /**
     * Sends a single modified SLAT for update. The method is void, so the caller gets no updated
     * copy back and must fetch it with getSLAT if needed.
     */
    public void updateSLAT(SLAT slat, SecurityContext context) throws SLATManagementException, RemoteException {
        try {
            ref.invoke(this, updateSLATMethod, new Object[] { slat, context }, -887526250944839520L);
        } catch (Exception e) {
            if (!(e instanceof RuntimeException)) {
                if (!(e instanceof RemoteException)) {
                    if (!(e instanceof SLATManagementException)) {
                        throw new UnexpectedException("undeclared checked exception", e);
                    } else {
                        throw (SLATManagementException) e;
                    }
                } else {
                    throw (RemoteException) e;
                }
            } else {
                throw (RuntimeException) e;
            }
        }
    }

    /**
     * Batch update: the SLAT array and the OperationMode travel together in one call. Nothing is
     * returned, so partial results are visible to the caller only through exceptions.
     */
    public void updateSLATs(SLAT[] slats, OperationMode mode, SecurityContext context) throws SLATManagementException, RemoteException {
        try {
            ref.invoke(this, updateSLATsMethod, new Object[] { slats, mode, context }, 8696657194634753332L);
        } catch (Exception e) {
            if (!(e instanceof RuntimeException)) {
                if (!(e instanceof RemoteException)) {
                    if (!(e instanceof SLATManagementException)) {
                        throw new UnexpectedException("undeclared checked exception", e);
                    } else {
                        throw (SLATManagementException) e;
                    }
                } else {
                    throw (RemoteException) e;
                }
            } else {
                throw (RuntimeException) e;
            }
        }
    }

    /**
     * Asks the server to validate the SLATs and returns its reply as a raw List. The element type
     * is not checked here, so callers must cast each element themselves.
     */
    public List validateSLATs(SLAT[] slats, SecurityContext context) throws SLATManagementException, RemoteException {
        try {
            Object result = ref.invoke(this, validateSLATsMethod, new Object[] { slats, context }, 6465919084653581745L);
            return (List) result;
        } catch (Exception e) {
            if (!(e instanceof RuntimeException)) {
                if (!(e instanceof RemoteException)) {
                    if (!(e instanceof SLATManagementException)) {
                        // As with every SLAT operation, only SLATManagementException keeps its own
                        // type. Any other checked exception is wrapped so that the signature's
                        // throws clause still holds.
                        throw new UnexpectedException("undeclared checked exception", e);
                    } else {
                        throw (SLATManagementException) e;
                    }
                } else {
                    throw (RemoteException) e;
                }
            } else {
                throw (RuntimeException) e;
            }
        }
    }
}
