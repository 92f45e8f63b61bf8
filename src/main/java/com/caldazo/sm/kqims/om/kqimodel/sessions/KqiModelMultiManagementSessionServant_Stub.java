/*
 * Client-side RMI proxy that forwards each call on the KqiModelMultiManagementSessionRemote
 * interface, and the session, management, multi-management and provisioning interfaces it exposes,
 * to a remote server object. Each public method packs its arguments into an Object array and calls
 * RemoteRef.invoke with a cached Method and a fixed per-method hash. It then casts the returned
 * object to the declared type. Declared exceptions and unchecked ones pass through unchanged, and
 * any other checked exception is wrapped in UnexpectedException. All Method and Class lookups
 * happen once, in the static initializer, so a signature mismatch fails class initialization
 * before any call is made.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.exceptions.UpdateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.om.sessions.Session;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.kqims.om.kqimodel.support.CompressedModelSet;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;

/**
 * Each instance holds no state of its own beyond the inherited RemoteRef, so one stub can serve
 * any number of calls. Thread safety and connection handling rest with that reference.
 */
public final class KqiModelMultiManagementSessionServant_Stub extends RemoteStub implements KqiModelMultiManagementSessionRemote, Remote {
   /**
    * Reflective handles for every remote operation, resolved once at class initialization and
    * shared by all instances. RemoteRef.invoke takes one of them to say which method runs on the
    * server, so each method below must use the field that matches its own signature.
    */
   private static Method methodCreateCategory;
   private static Method methodCreateEntityByValue;
   private static Method methodCreateEntityValues;
   private static Method methodGetCategories;
   private static Method methodGetEntityDescriptor;
   private static Method methodGetEntityDescriptorByName;
   private static Method methodGetEntityType;
   private static Method methodGetEntityTypes;
   private static Method methodGetEntityValueByKey;
   private static Method methodGetModelCache;
   private static Method methodGetProvisioningAgents;
   private static Method methodGetQueryTypes;
   private static Method methodGetQueryTypesByName;
   private static Method methodGetServerDN;
   private static Method methodGetSessionType;
   private static Method methodIsIdentical;
   private static Method methodMakeEntityValue;
   private static Method methodMakeEntityValueByName;
   private static Method methodMakeProxy;
   private static Method methodMakeQueryValue;
   private static Method methodModelsExist;
   private static Method methodPing;
   private static Method methodProvision;
   private static Method methodQueryEntityKeys;
   private static Method methodQueryEntityValues;
   private static Method methodRelease;
   private static Method methodRemoveCategory;
   private static Method methodRemoveEntityByKey;
   private static Method methodSearchEntityValues;
   private static Method methodSetEntityByValue;

   /**
    * Lazily filled class cache used by the static initializer. Each field is loaded on first need
    * and reused by later lookups in the same block, so a class that several methods share is
    * resolved by Class.forName only once.
    */
   static Class kqiModelSessionRemoteClass;
   static Class stringClass;
   static Class managementSessionRemoteClass;
   static Class entityValueClass;
   static Class entityValueArrayClass;
   static Class multiManagementSessionRemoteClass;
   static Class sessionRemoteClass;
   static Class entityKeyClass;
   static Class stringArrayClass;
   static Class provisioningAgentRemoteClass;
   static Class securityContextClass;
   static Class sessionClass;
   static Class listClass;
   static Class provisioningRequestClass;
   static Class queryValueClass;
   /**
    * The stub is serializable through RemoteStub, because RMI sends stubs themselves across the
    * wire. Client and server copies must agree on this value or deserializing a passed stub fails.
    */
   private static final long serialVersionUID = 2L;

   // Resolve the remote interface methods used for RMI invocation.
   static {
      try {
         // Each lookup targets the interface that declares the method, not this class. Here that
         // is the model interface, and elsewhere it is SessionRemote, ManagementSessionRemote,
         // MultiManagementSessionRemote or ProvisioningAgentRemote. getMethod on the wrong
         // interface would throw NoSuchMethodException.
         methodCreateCategory = (kqiModelSessionRemoteClass != null ? kqiModelSessionRemoteClass : (kqiModelSessionRemoteClass = loadClass("com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSessionRemote"))).getMethod("createCategory", new Class[]{stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))});
         methodCreateEntityByValue = (managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = loadClass("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("createEntityByValue", new Class[]{entityValueClass != null ? entityValueClass : (entityValueClass = loadClass("com.caldazo.om.common.EntityValue"))});
         // Class.forName needs the JVM binary name for array types, so EntityValue[] is loaded as
         // the "[L...;" form. The plain element name would resolve to the element class and select
         // no matching method.
         methodCreateEntityValues = (kqiModelSessionRemoteClass != null ? kqiModelSessionRemoteClass : (kqiModelSessionRemoteClass = loadClass("com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSessionRemote"))).getMethod("createEntityValues", new Class[]{entityValueArrayClass != null ? entityValueArrayClass : (entityValueArrayClass = loadClass("[Lcom.caldazo.om.common.EntityValue;"))});
         methodGetCategories = (kqiModelSessionRemoteClass != null ? kqiModelSessionRemoteClass : (kqiModelSessionRemoteClass = loadClass("com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSessionRemote"))).getMethod("getCategories", new Class[0]);
         methodGetEntityDescriptor = (managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = loadClass("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("getEntityDescriptor", new Class[0]);
         // This is the String-taking overload of getEntityDescriptor, kept apart from the
         // no-argument form above by its parameter list. Swapping the two fields would send calls
         // to the wrong server method.
         methodGetEntityDescriptorByName = (multiManagementSessionRemoteClass != null ? multiManagementSessionRemoteClass : (multiManagementSessionRemoteClass = loadClass("com.caldazo.om.sessions.MultiManagementSessionRemote"))).getMethod("getEntityDescriptor", new Class[]{stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))});
         methodGetEntityType = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).getMethod("getEntityType", new Class[0]);
         methodGetEntityTypes = (multiManagementSessionRemoteClass != null ? multiManagementSessionRemoteClass : (multiManagementSessionRemoteClass = loadClass("com.caldazo.om.sessions.MultiManagementSessionRemote"))).getMethod("getEntityTypes", new Class[0]);
         methodGetEntityValueByKey = (managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = loadClass("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("getEntityValueByKey", new Class[]{entityKeyClass != null ? entityKeyClass : (entityKeyClass = loadClass("com.caldazo.om.common.EntityKey")), stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;"))});
         // The parameter is the primitive long, so the lookup uses Long.TYPE rather than
         // Long.class. getModelCache boxes its argument only for transport.
         methodGetModelCache = (kqiModelSessionRemoteClass != null ? kqiModelSessionRemoteClass : (kqiModelSessionRemoteClass = loadClass("com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSessionRemote"))).getMethod("getModelCache", new Class[]{Long.TYPE});
         // Both provisioning operations come from ProvisioningAgentRemote and take a
         // SecurityContext, which is marshalled as an ordinary argument.
         methodGetProvisioningAgents = (provisioningAgentRemoteClass != null ? provisioningAgentRemoteClass : (provisioningAgentRemoteClass = loadClass("com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote"))).getMethod("getProvisioningAgents", new Class[]{securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext"))});
         methodGetQueryTypes = (managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = loadClass("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("getQueryTypes", new Class[0]);
         methodGetQueryTypesByName = (multiManagementSessionRemoteClass != null ? multiManagementSessionRemoteClass : (multiManagementSessionRemoteClass = loadClass("com.caldazo.om.sessions.MultiManagementSessionRemote"))).getMethod("getQueryTypes", new Class[]{stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))});
         methodGetServerDN = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).getMethod("getServerDN", new Class[0]);
         methodGetSessionType = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).getMethod("getSessionType", new Class[0]);
         methodIsIdentical = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).getMethod("isIdentical", new Class[]{sessionClass != null ? sessionClass : (sessionClass = loadClass("com.caldazo.om.sessions.Session"))});
         methodMakeEntityValue = (managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = loadClass("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("makeEntityValue", new Class[0]);
         methodMakeEntityValueByName = (multiManagementSessionRemoteClass != null ? multiManagementSessionRemoteClass : (multiManagementSessionRemoteClass = loadClass("com.caldazo.om.sessions.MultiManagementSessionRemote"))).getMethod("makeEntityValue", new Class[]{stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))});
         methodMakeProxy = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).getMethod("makeProxy", new Class[0]);
         methodMakeQueryValue = (managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = loadClass("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("makeQueryValue", new Class[]{stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))});
         methodModelsExist = (kqiModelSessionRemoteClass != null ? kqiModelSessionRemoteClass : (kqiModelSessionRemoteClass = loadClass("com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSessionRemote"))).getMethod("modelsExist", new Class[]{listClass != null ? listClass : (listClass = loadClass("java.util.List"))});
         methodPing = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).getMethod("ping", new Class[0]);
         methodProvision = (provisioningAgentRemoteClass != null ? provisioningAgentRemoteClass : (provisioningAgentRemoteClass = loadClass("com.caldazo.provision.core.agent.spi.session.ProvisioningAgentRemote"))).getMethod("provision", new Class[]{provisioningRequestClass != null ? provisioningRequestClass : (provisioningRequestClass = loadClass("com.caldazo.provision.core.spi.ProvisioningRequest")), securityContextClass != null ? securityContextClass : (securityContextClass = loadClass("com.caldazo.jaas.spi.SecurityContext"))});
         methodQueryEntityKeys = (managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = loadClass("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("queryEntityKeys", new Class[]{queryValueClass != null ? queryValueClass : (queryValueClass = loadClass("com.caldazo.om.common.QueryValue"))});
         methodQueryEntityValues = (managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = loadClass("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("queryEntityValues", new Class[]{queryValueClass != null ? queryValueClass : (queryValueClass = loadClass("com.caldazo.om.common.QueryValue")), stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;"))});
         methodRelease = (sessionRemoteClass != null ? sessionRemoteClass : (sessionRemoteClass = loadClass("com.caldazo.om.sessions.SessionRemote"))).getMethod("release", new Class[0]);
         methodRemoveCategory = (kqiModelSessionRemoteClass != null ? kqiModelSessionRemoteClass : (kqiModelSessionRemoteClass = loadClass("com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSessionRemote"))).getMethod("removeCategory", new Class[]{stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))});
         methodRemoveEntityByKey = (managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = loadClass("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("removeEntityByKey", new Class[]{entityKeyClass != null ? entityKeyClass : (entityKeyClass = loadClass("com.caldazo.om.common.EntityKey"))});
         methodSearchEntityValues = (kqiModelSessionRemoteClass != null ? kqiModelSessionRemoteClass : (kqiModelSessionRemoteClass = loadClass("com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSessionRemote"))).getMethod("searchEntityValues", new Class[]{queryValueClass != null ? queryValueClass : (queryValueClass = loadClass("com.caldazo.om.common.QueryValue")), stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;"))});
         methodSetEntityByValue = (managementSessionRemoteClass != null ? managementSessionRemoteClass : (managementSessionRemoteClass = loadClass("com.caldazo.om.sessions.ManagementSessionRemote"))).getMethod("setEntityByValue", new Class[]{entityValueClass != null ? entityValueClass : (entityValueClass = loadClass("com.caldazo.om.common.EntityValue"))});
      } catch (NoSuchMethodException e) {
         // Turns a missing method into an Error thrown from the class initializer. The JVM then
         // marks the class as failed, and every later attempt to use the stub raises
         // NoClassDefFoundError instead of failing call by call.
         throw new NoSuchMethodError("stub class initialization failed");
      }
   }

   /**
    * The RemoteRef is stored by RemoteStub and read as this.ref by every method. A stub built with
    * a reference to the wrong server object would send every call there.
    */
   public KqiModelMultiManagementSessionServant_Stub(RemoteRef ref) {
      super(ref);
   }

   /**
    * Called only from the static initializer. A missing class becomes NoClassDefFoundError
    * carrying the original message, which aborts stub initialization the same way a missing method
    * does.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Sends the category name as the only argument and discards the return value. Catch order
    * matters: RuntimeException and RemoteException are rethrown first, then the declared
    * application exceptions. Only an undeclared checked exception reaches the last clause, where
    * UnexpectedException, itself a RemoteException, keeps it inside the declared throws list.
    */
   public void createCategory(String category) throws CreateException, CreateException, OMIllegalArgumentException, RemoteException {
      try {
         this.ref.invoke(this, methodCreateCategory, new Object[]{category}, 1731255762247447317L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (CreateException e) {
         throw e;
      } catch (OMIllegalArgumentException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The returned object is cast to EntityKey inside the try block. A type mismatch therefore
    * raises ClassCastException, which the RuntimeException clause rethrows unchanged rather than
    * wrapping.
    */
   public EntityKey createEntityByValue(EntityValue value) throws CreateException, OMIllegalArgumentException, OMIllegalStateException, com.caldazo.om.exceptions.UnsupportedOperationException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodCreateEntityByValue, new Object[]{value}, -6598858566513647692L);
         return (EntityKey)result;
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
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The whole EntityValue array is marshalled in one call, and the server's EntityKey array comes
    * back as one result. Any exception from the server covers the entire batch, not a single
    * element.
    */
   public EntityKey[] createEntityValues(EntityValue[] values) throws CreateException, OMIllegalArgumentException, OMIllegalStateException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodCreateEntityValues, new Object[]{values}, -3650383765119380461L);
         return (EntityKey[])result;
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
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * No-argument calls pass a null argument array, which RemoteRef.invoke accepts for methods
    * without parameters. The result is an untyped List whose element type is decided by the
    * server.
    */
   public List getCategories() throws OMIllegalArgumentException, OMIllegalStateException, OMIllegalStateException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetCategories, (Object[])null, -3467463417791979480L);
         return (List)result;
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
    * Uses the no-argument descriptor method from ManagementSessionRemote, so the server answers
    * for the session's own entity type.
    */
   public EntityDescriptor getEntityDescriptor() throws OMIllegalStateException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetEntityDescriptor, (Object[])null, 4461465888739334700L);
         return (EntityDescriptor)result;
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
    * The overload that names an entity type and can also raise OMIllegalArgumentException, which
    * the no-argument form cannot.
    */
   public EntityDescriptor getEntityDescriptor(String entityType) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetEntityDescriptorByName, new Object[]{entityType}, 7243960479850759304L);
         return (EntityDescriptor)result;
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
    * Returns the server's String unchanged. Only OMIllegalStateException and transport or runtime
    * failures can reach the caller.
    */
   public String getEntityType() throws OMIllegalStateException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetEntityType, (Object[])null, 4916219207383726994L);
         return (String)result;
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
    * The String array returned by the server is the list of entity types this multi-type session
    * handles. It can be passed to the String-taking overloads in this class.
    */
   public String[] getEntityTypes() throws OMIllegalStateException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetEntityTypes, (Object[])null, -505838098204879548L);
         return (String[])result;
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
    * Both the key and the attribute-name array are sent in one argument array, in declared order.
    * ObjectNotFoundException from the server reaches the caller unwrapped, so callers can catch it
    * apart from other failures.
    */
   public EntityValue getEntityValueByKey(EntityKey key, String[] attributes) throws OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetEntityValueByKey, new Object[]{key, attributes}, 7407381578218706743L);
         return (EntityValue)result;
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
    * invoke takes only objects, so the primitive timestamp is boxed into a Long for marshalling.
    * It is unboxed to long on the server because the Method was resolved with Long.TYPE.
    */
   public CompressedModelSet getModelCache(long timestamp) throws OMIllegalStateException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetModelCache, new Object[]{new Long(timestamp)}, 4941445255306871039L);
         return (CompressedModelSet)result;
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
    * Declares no application exceptions, so any checked exception other than RemoteException from
    * the server arrives as UnexpectedException.
    */
   public String[] getProvisioningAgents(SecurityContext context) throws RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetProvisioningAgents, new Object[]{context}, 8953669082437693551L);
         return (String[])result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The no-argument form uses the ManagementSessionRemote method and is answered for the
    * session's own entity type.
    */
   public String[] getQueryTypes() throws OMIllegalStateException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetQueryTypes, (Object[])null, 1004456980730417823L);
         return (String[])result;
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
    * The String-taking form comes from MultiManagementSessionRemote and adds
    * OMIllegalArgumentException to the exceptions that pass through.
    */
   public String[] getQueryTypes(String entityType) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetQueryTypesByName, new Object[]{entityType}, 878070108300824082L);
         return (String[])result;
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
    * Returns the server-side string as received; the stub neither parses nor caches it.
    */
   public String getServerDN() throws OMIllegalStateException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetServerDN, (Object[])null, 1912428691927575598L);
         return (String)result;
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
    * Every call reaches the server; nothing is cached in the stub, so repeated calls cost one
    * remote round trip each.
    */
   public String getSessionType() throws OMIllegalStateException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetSessionType, (Object[])null, -4760857899007492174L);
         return (String)result;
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
    * The session argument is marshalled to the server, so the comparison happens remotely rather
    * than against this stub. The result arrives as a boxed Boolean and is unboxed for the
    * primitive return type.
    */
   public boolean isIdentical(Session session) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodIsIdentical, new Object[]{session}, -6872031704394867999L);
         return (Boolean)result;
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
    * The EntityValue is built on the server and returned by value. Changes made to it locally have
    * no effect until it is sent back, for example through createEntityByValue or setEntityByValue.
    */
   public EntityValue makeEntityValue() throws OMIllegalStateException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodMakeEntityValue, (Object[])null, -1499795496517295880L);
         return (EntityValue)result;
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
    * The same as the no-argument form, but for a named entity type, which the server can reject
    * with OMIllegalArgumentException.
    */
   public EntityValue makeEntityValue(String entityType) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodMakeEntityValueByName, new Object[]{entityType}, -7781254901819040880L);
         return (EntityValue)result;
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
    * Returns whatever Session object the server hands back. The stub applies only the cast.
    */
   public Session makeProxy() throws OMIllegalStateException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodMakeProxy, (Object[])null, 3572730763156631798L);
         return (Session)result;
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
    * The query type name selects which QueryValue the server builds. The result is returned by
    * value for the caller to fill in before passing it to the query methods below.
    */
   public QueryValue makeQueryValue(String queryType) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodMakeQueryValue, new Object[]{queryType}, -1508428483308681509L);
         return (QueryValue)result;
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
    * The input List is marshalled whole, so its elements must be transmittable. A List returned by
    * the server is cast without checking its elements.
    */
   public List modelsExist(List models) throws OMIllegalArgumentException, OMIllegalStateException, OMIllegalStateException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodModelsExist, new Object[]{models}, -5571610256312567672L);
         return (List)result;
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
    * Uses the shortest exception path of any method here. A successful return means the call
    * reached the server and completed there.
    */
   public void ping() throws RemoteException {
      try {
         this.ref.invoke(this, methodPing, (Object[])null, 5866401369815527589L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Sends the request and the security context together in the declared parameter order. A
    * server-side ProvisionException passes through unwrapped, and the returned ProvisioningStatus
    * is cast like any other result.
    */
   public ProvisioningStatus provision(ProvisioningRequest request, SecurityContext context) throws ProvisionException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodProvision, new Object[]{request, context}, 7664275493931027828L);
         return (ProvisioningStatus)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ProvisionException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The EntityKeyIterator comes back as whatever object the server returns for it; only the cast
    * is applied here.
    */
   public EntityKeyIterator queryEntityKeys(QueryValue query) throws OMIllegalArgumentException, OMIllegalStateException, com.caldazo.om.exceptions.UnsupportedOperationException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodQueryEntityKeys, new Object[]{query}, 2026243326094009821L);
         return (EntityKeyIterator)result;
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
    * Sends the query and the attribute list as two separate arguments in the order the resolved
    * Method expects. Reordering them in the array would fail on the server side.
    */
   public EntityValueIterator queryEntityValues(QueryValue query, String[] attributes) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodQueryEntityValues, new Object[]{query, attributes}, 2206143366727523421L);
         return (EntityValueIterator)result;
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
    * Has no declared application exceptions, so a server-side checked failure other than
    * RemoteException reaches the caller as UnexpectedException.
    */
   public void release() throws RemoteException {
      try {
         this.ref.invoke(this, methodRelease, (Object[])null, 8576058822482212403L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Mirrors createCategory, but the exception set differs: a missing category is reported as
    * ObjectNotFoundException rather than an argument error.
    */
   public void removeCategory(String category) throws OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException, RemoteException {
      try {
         this.ref.invoke(this, methodRemoveCategory, new Object[]{category}, -4639390450189108481L);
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
    * Forwards the key alone. The four declared application exceptions are each rethrown as thrown,
    * ahead of the catch-all.
    */
   public void removeEntityByKey(EntityKey key) throws OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException, com.caldazo.om.exceptions.UnsupportedOperationException, RemoteException {
      try {
         this.ref.invoke(this, methodRemoveEntityByKey, new Object[]{key}, -2964151541887574332L);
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
    * Uses the same argument layout as queryEntityValues but a separate Method from the model
    * interface, so the two are distinct remote operations even though their signatures match.
    */
   public EntityValueIterator searchEntityValues(QueryValue query, String[] attributes) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodSearchEntityValues, new Object[]{query, attributes}, 6504022101440308378L);
         return (EntityValueIterator)result;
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
    * Has the widest declared exception set in the class, five application types plus
    * RemoteException. All five must stay listed before the catch-all, or they would be wrapped in
    * UnexpectedException.
    */
   public void setEntityByValue(EntityValue value) throws OMIllegalArgumentException, OMIllegalStateException, ObjectNotFoundException, com.caldazo.om.exceptions.UnsupportedOperationException, UpdateException, RemoteException {
      try {
         this.ref.invoke(this, methodSetEntityByValue, new Object[]{value}, -5585108971019635869L);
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
}
