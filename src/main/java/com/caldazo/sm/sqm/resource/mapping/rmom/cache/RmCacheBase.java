/*
 * Base for the caches here, holding one map by key and one by name, read through get and find.
 * Subclasses decide how add, remove and update keep the two maps in step.
 */
package com.caldazo.sm.sqm.resource.mapping.rmom.cache;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.HashMap;

abstract public class RmCacheBase<Key, Impl>
{
  protected static final CTLogger trace = LoggingManager.getLogger(RmCacheBase.class);
  protected final HashMap<Key, Impl> idMap;
  protected final HashMap<String, Impl> nameMap;
  
  /**
   * The sizes only set initial capacities; the maps still grow as needed.
   */
  protected RmCacheBase(int idSize, int nameSize)
  {
    idMap = new HashMap<Key, Impl>(idSize);
    nameMap = new HashMap<String, Impl>(nameSize);
  }
  
  abstract public void add(Impl object);
  abstract public Impl remove(Key key);
  abstract public void update(Impl object);
  
  public Impl get(Key key)
  {
    return idMap.get(key);
  }
  
  public Impl find(String name)
  {
    return nameMap.get(name);
  }
}
