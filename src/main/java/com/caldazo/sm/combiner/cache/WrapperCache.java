/*
 * Holds Wrapper objects under two indexes, wrapper name and entity key, and keeps both maps in
 * step, with every method locking on the cache instance.
 */
package com.caldazo.sm.combiner.cache;

import com.caldazo.om.common.EntityKey;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class WrapperCache {

  private HashMap nameMapping;
  private HashMap keyMapping;

  public WrapperCache() {
    this.nameMapping = new HashMap(25000);
    this.keyMapping = new HashMap(25000);
  }

  /**
   * Only the name decides whether the wrapper is stored; once accepted, it is entered under both
   * its name and its key.
   */
  public synchronized boolean putNoOverwrite(Wrapper wrapper) {
    if (!nameMapping.containsKey(wrapper.getWrapperName())) {
      nameMapping.put(wrapper.getWrapperName(), wrapper);
      keyMapping.put(wrapper.getEntityKey(), wrapper);
      return true;
    }
    return false;
  }

  public synchronized Wrapper get(String modelName) {
    return (Wrapper) nameMapping.get(modelName);

  }

  public synchronized Wrapper remove(String modelName) {
    Wrapper old = (Wrapper) nameMapping.remove(modelName);
    if (old == null)
      return null;
    // Clears the key entry of the removed wrapper so the two maps stay matched.
    keyMapping.remove(old.getEntityKey());
    return old;
  }

  public synchronized Wrapper remove(EntityKey key) {
    Wrapper old = (Wrapper) keyMapping.remove(key);
    if (old == null)
      return null;
    nameMapping.remove(old.getWrapperName());
    return old;
  }

  public synchronized Set values() {
    // Returns a new set, so callers can iterate without holding the lock.
    return new HashSet(nameMapping.values());
  }

}
