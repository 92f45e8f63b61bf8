/*
 * Wraps a single namespace name that must be non-null and non-empty once set; the no-argument
 * constructor leaves it null, which NameSpaces.add then rejects.
 */
package com.caldazo.jdbc.namespace;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public class NameSpace {
  
  protected String    internal = null;
  protected CTLogger  category = null;
  
  public NameSpace() {
    category = LoggingManager.getLogger(getClass());
  }

  public NameSpace(String name) {
    category = LoggingManager.getLogger(getClass());
    setInternalName(name);
  }

  public String getInternalName() {
    return internal;
  }
  
  /**
   * Null and empty names are logged under numbered error codes and rejected with an
   * IllegalStateException; any other non-empty string is stored as given.
   */
  protected void setInternalName(String internal) {
    if (internal == null) {
      category.error(213);
      throw new IllegalStateException("The namespace name is null.");
    }
    if (internal.length() == 0) {
      category.error(214);
      throw new IllegalStateException("The namespace name is empty.");
    }
    this.internal = internal;
  }

  public String toString() {
    return internal;
  }
  
}
