/*
 * Gives a client a management session for one entity type by forwarding each operation to a remote
 * session and turning RemoteException into the session's own exceptions. Entity descriptions and
 * new entity values come, with no remote call, from a value factory taken once from the subclass.
 * Query values come from the remote side, or failing that from a local class. The acting user's
 * name is written into a value before a create or update goes out. Most forwarding methods are
 * synchronized, so calls through one proxy reach the remote session one at a time.
 */
package com.caldazo.om.support.sessions;

import com.caldazo.jaas.AuthHelper;
import com.caldazo.jaas.spi.CaldazoPrincipal;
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
import com.caldazo.om.sessions.ManagementSessionProxy;
import com.caldazo.om.sessions.ManagementSessionRemote;
import com.caldazo.om.support.common.BeanEntityBase;
import com.caldazo.om.support.common.CombinedValueFactory;

import java.rmi.RemoteException;

/**
 * The client side of a management session: values are made locally by the subclass's value
 * factory, everything else is asked of the remote session.
 */
public abstract class AbstractManagementProxy extends GenericSession implements ManagementSessionProxy
{
  private static final long serialVersionUID = 1L;

  /** The server side of the session. */
  protected ManagementSessionRemote servant = null;

  /** The DN of the server, asked once. */
  protected String serverDN = null;

  /** Makes the entity values. */
  protected CombinedValueFactory valueFactory = null;

  public AbstractManagementProxy(String entityType, ManagementSessionRemote managementSessionRemote)
  {
    super("Management", entityType);
    // A missing remote session is refused at once, since every later call goes through it.
    if (managementSessionRemote == null)
      throw new IllegalArgumentException("The remote management session of " + entityType + " must be given");
    servant = managementSessionRemote;
    // The abstract method runs inside this constructor, before the subclass's own field
    // initializers, so an implementation cannot rely on the subclass's fields being set.
    valueFactory = getCombinedValueFactory();
  }

  /**
   * @return the value factory of the entity type.
   */
  protected abstract CombinedValueFactory getCombinedValueFactory();

  public String getServerDN() throws OMIllegalStateException
  {
    // The server is asked at most once after a success; a failed call leaves the field null, and
    // the next call asks again.
    if (serverDN == null) {
      try {
        serverDN = servant.getServerDN();
      } catch (RemoteException e) {
        throw new OMIllegalStateException(e.getMessage(), e);
      }
    }
    return serverDN;
  }

  public EntityDescriptor getEntityDescriptor() throws OMIllegalStateException
  {
    return valueFactory.getEntityDescriptor();
  }

  public EntityValue makeEntityValue() throws OMIllegalStateException
  {
    return valueFactory.makeEntityValue();
  }

  public String[] getQueryTypes() throws OMIllegalStateException
  {
    try {
      return servant.getQueryTypes();
    } catch (RemoteException e) {
      throw new OMIllegalStateException(e.getMessage(), e);
    }
  }

  /**
   * Asks the remote session; a session that makes no query values (null) leaves them to the query
   * class named by the type, built on the entity descriptor.
   */
  public QueryValue makeQueryValue(String queryType) throws OMIllegalArgumentException, OMIllegalStateException
  {
    QueryValue query;
    try {
      query = servant.makeQueryValue(queryType);
    } catch (RemoteException e) {
      throw new OMIllegalStateException(e.getMessage(), e);
    }
    // A null query type is passed to the remote session but never looked up locally, so it can
    // come back as null.
    if (query == null && queryType != null) {
      try {
        // The named class must be a QueryValue with a public constructor taking an
        // EntityDescriptor, and it is given this session's entity descriptor.
        query = (QueryValue)Class.forName(queryType).getConstructor(EntityDescriptor.class).newInstance(getEntityDescriptor());
      } catch (ReflectiveOperationException e) {
        // Any reflection failure, such as a missing class, no matching constructor or a
        // constructor that threw, is reported as an unknown type without the cause.
        throw new OMIllegalArgumentException("Unknown query type " + queryType + " for " + entityType);
      }
    }
    return query;
  }

  public synchronized EntityValueIterator queryEntityValues(QueryValue queryValue, String[] attributeNames)
    throws OMIllegalStateException, OMIllegalArgumentException
  {
    // Arguments are checked here, so a bad call costs no remote round trip.
    if (queryValue == null)
      throw new OMIllegalArgumentException("A query must be given");
    try {
      return servant.queryEntityValues(queryValue, attributeNames);
    } catch (RemoteException e) {
      throw new OMIllegalStateException(e.getMessage(), e);
    }
  }

  public synchronized EntityKeyIterator queryEntityKeys(QueryValue queryValue)
    throws OMIllegalStateException, OMIllegalArgumentException, UnsupportedOperationException
  {
    if (queryValue == null)
      throw new OMIllegalArgumentException("A query must be given");
    try {
      return servant.queryEntityKeys(queryValue);
    } catch (RemoteException e) {
      throw new OMIllegalStateException(e.getMessage(), e);
    }
  }

  public synchronized EntityValue getEntityValueByKey(EntityKey entityKey, String[] attributeNames)
    throws OMIllegalStateException, OMIllegalArgumentException, ObjectNotFoundException
  {
    if (entityKey == null)
      throw new OMIllegalArgumentException("A key must be given");
    try {
      return servant.getEntityValueByKey(entityKey, attributeNames);
    } catch (RemoteException e) {
      throw new OMIllegalStateException(e.getMessage(), e);
    }
  }

  public synchronized EntityKey createEntityByValue(EntityValue entityValue)
    throws OMIllegalStateException, OMIllegalArgumentException, CreateException, UnsupportedOperationException
  {
    if (entityValue == null)
      throw new OMIllegalArgumentException("A value must be given");
    // The name is set on the caller's own value object before it is sent, so the caller also sees
    // the stamp afterwards.
    setUserNameOnEntity(entityValue);
    try {
      return servant.createEntityByValue(entityValue);
    } catch (RemoteException e) {
      // A transport failure during create is reported as a CreateException rather than as a state
      // error.
      throw new CreateException(e.getMessage(), e);
    }
  }

  public synchronized void removeEntityByKey(EntityKey entityKey)
    throws OMIllegalStateException, OMIllegalArgumentException, ObjectNotFoundException, UnsupportedOperationException
  {
    if (entityKey == null)
      throw new OMIllegalArgumentException("A key must be given");
    try {
      servant.removeEntityByKey(entityKey);
    } catch (RemoteException e) {
      throw new OMIllegalStateException(e.getMessage(), e);
    }
  }

  public synchronized void setEntityByValue(EntityValue entityValue)
    throws OMIllegalStateException, OMIllegalArgumentException, UpdateException, ObjectNotFoundException,
      UnsupportedOperationException
  {
    if (entityValue == null)
      throw new OMIllegalArgumentException("A value must be given");
    setUserNameOnEntity(entityValue);
    try {
      servant.setEntityByValue(entityValue);
    } catch (RemoteException e) {
      throw new OMIllegalStateException(e.getMessage(), e);
    }
  }

  /**
   * @return true when the remote session answered.
   */
  public synchronized boolean ping()
  {
    try {
      servant.ping();
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Stamps the acting user (the signed in principal, else the account running this process)
   * on the values that carry one.
   */
  protected void setUserNameOnEntity(EntityValue entityValue)
  {
    String userName = null;
    try {
      CaldazoPrincipal principal = AuthHelper.getAuthHelper().getPrincipal();
      if (principal != null)
        userName = principal.getFullName();
    } catch (RuntimeException e) {
      // no sign in here
    }
    if (userName == null)
      userName = System.getProperty("user.name");
    // Values that are not BeanEntityBase have nowhere to hold the name and are sent unchanged.
    if (entityValue instanceof BeanEntityBase)
      ((BeanEntityBase) entityValue).setUserName(userName);
  }
}
