/*
 * Supplies a Dependency of typed keys and values, with release() to free whatever the resolver
 * holds.
 */
package com.caldazo.sm.rm.om.common;

import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.rm.util.Dependency;

public interface DependencyResolver<Key, Value> {
  public abstract Dependency<Key, Value> getDependencies() throws OMIllegalStateException;

  public abstract void release();
}
