package com.caldazo.om.support.common;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMIllegalArgumentException;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the version of each entity of this server: 0 when first seen, one more at each update.
 */
public class EntityValueVersionManagerImpl
{
  private static EntityValueVersionManagerImpl manager = null;

  /** The versions by key. */
  private final Map versions = new HashMap();

  protected EntityValueVersionManagerImpl()
  {
  }

  /**
   * One manager per class loader, made on first use.
   */
  public static synchronized EntityValueVersionManagerImpl getEntityValueVersionManager()
  {
    if (manager == null)
      manager = new EntityValueVersionManagerImpl();
    return manager;
  }

  /**
   * Starts keeping the version of an entity, at 0 unless it is kept already.
   */
  public synchronized void add(EntityKey key) throws OMIllegalArgumentException
  {
    // Keys match by their equals and hashCode. For EntityKeyBase that means entity type and
    // primary key, not server DN.
    if (key == null)
      throw new OMIllegalArgumentException("A key must be given");
    if (!versions.containsKey(key))
      versions.put(key, Long.valueOf(0L));
  }

  /**
   * @return the current version of the entity, 0 for one not seen yet
   */
  public synchronized long getCurrentVersion(EntityKey key) throws OMIllegalArgumentException
  {
    if (key == null)
      throw new OMIllegalArgumentException("A key must be given");
    // Asking about an unseen key records it at 0, as add does.
    Long version = (Long) versions.get(key);
    if (version == null) {
      version = Long.valueOf(0L);
      versions.put(key, version);
    }
    return version.longValue();
  }

  /**
   * Moves the entity to its next version.
   *
   * @return the new version
   */
  public synchronized long getNextVersion(EntityKey key) throws OMIllegalArgumentException
  {
    if (key == null)
      throw new OMIllegalArgumentException("A key must be given");
    Long version = (Long) versions.get(key);
    // An unseen key goes straight to 1, so an entity runs 0, then 1, 2 and so on, one per update.
    long next = ((version == null) ? 0L : version.longValue()) + 1L;
    versions.put(key, Long.valueOf(next));
    return next;
  }

  /**
   * Forgets the entity (it was removed).
   */
  public synchronized void remove(EntityKey key)
  {
    if (key != null)
      versions.remove(key);
  }
}
