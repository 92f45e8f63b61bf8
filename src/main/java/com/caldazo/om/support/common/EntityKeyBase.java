package com.caldazo.om.support.common;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * The base of the entity keys: entity type, primary key and server DN. Its String form is
 * "entityType?primaryKey?serverDN".
 */
public class EntityKeyBase implements EntityKey
{
  private static final long serialVersionUID = 1L;

  protected String entityType = null;

  protected Object primaryKey = null;

  protected String serverDN = null;

  public EntityKeyBase()
  {
  }

  public Object getPrimaryKey() throws OMIllegalStateException
  {
    return primaryKey;
  }

  public void setPrimaryKey(Object primaryKey) throws OMIllegalArgumentException, OMIllegalStateException
  {
    this.primaryKey = primaryKey;
  }

  public String getEntityType() throws OMIllegalStateException
  {
    return entityType;
  }

  public void setEntityType(String entityType) throws OMIllegalArgumentException, OMIllegalStateException
  {
    this.entityType = entityType;
  }

  public String getServerDN() throws OMIllegalStateException
  {
    return serverDN;
  }

  public void setServerDN(String serverDN) throws OMIllegalArgumentException, OMIllegalStateException
  {
    this.serverDN = serverDN;
  }

  public String marshal() throws OMIllegalStateException
  {
    return entityType + "?" + primaryKey + "?" + serverDN;
  }

  /**
   * Sets this key from its String form; the primary key is kept as a String, and a field that
   * marshal wrote for null ("null") is read back as null.
   */
  public Object unmarshal(String data) throws OMIllegalStateException, OMIllegalArgumentException
  {
    if ((data == null) || (data.length() == 0))
      throw new OMIllegalArgumentException("No key to unmarshal");
    int first = data.indexOf('?');
    int last = data.lastIndexOf('?');
    if ((first < 0) || (last == first))
      throw new OMIllegalStateException("Not a marshalled key: " + data);
    entityType = field(data.substring(0, first));
    primaryKey = field(data.substring(first + 1, last));
    serverDN = field(data.substring(last + 1));
    return this;
  }

  public String toString()
  {
    return entityType + "?" + primaryKey + "?" + serverDN;
  }

  public Object clone()
  {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }

  /**
   * Keys are equal when their entity types and primary keys are.
   */
  public boolean equals(Object o)
  {
    if (o == this)
      return true;
    if (!(o instanceof EntityKeyBase))
      return false;
    EntityKeyBase k = (EntityKeyBase) o;
    return same(entityType, k.entityType) && same(primaryKey, k.primaryKey);
  }

  public int hashCode()
  {
    return (primaryKey == null ? 0 : primaryKey.hashCode()) ^ (entityType == null ? 0 : entityType.hashCode());
  }

  private static String field(String text)
  {
    return "null".equals(text) ? null : text;
  }

  private static boolean same(Object a, Object b)
  {
    return (a == null) ? (b == null) : a.equals(b);
  }
}
