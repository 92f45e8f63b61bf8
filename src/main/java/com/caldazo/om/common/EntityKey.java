package com.caldazo.om.common;

import com.caldazo.om.common.marshal.StringMarshallable;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * The key of an entity: its entity type, its primary key and the DN of the server owning it.
 */
public interface EntityKey extends StringMarshallable, Cloneable
{
  /**
   * The whole key, including this value, is written to and rebuilt from a String through marshal
   * and unmarshal.
   */
  Object getPrimaryKey() throws OMIllegalStateException;

  String getEntityType() throws OMIllegalStateException;

  /**
   * This is the DN of the owning server, as given by ServerDN on that server.
   */
  String getServerDN() throws OMIllegalStateException;

  void setPrimaryKey(Object primaryKey) throws OMIllegalArgumentException, OMIllegalStateException;

  void setEntityType(String entityType) throws OMIllegalArgumentException, OMIllegalStateException;

  void setServerDN(String serverDN) throws OMIllegalArgumentException, OMIllegalStateException;

  /**
   * The clone is returned as Object, so callers cast it back to EntityKey.
   */
  Object clone();
}
