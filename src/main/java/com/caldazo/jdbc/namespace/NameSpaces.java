/*
 * Registry of NameSpace objects keyed by their internal name in an unsynchronized HashMap. Each
 * method rejects null input with a logged error code and a NameSpaceException, while lookups and
 * removals of unknown names simply return null.
 */
package com.caldazo.jdbc.namespace;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.HashMap;

public class NameSpaces {
  
  protected HashMap   namespaces = null;
  protected CTLogger  category   = null;

  public NameSpaces() {
		category   = LoggingManager.getLogger(getClass());
    namespaces = new HashMap();
  }
  
  public void add(NameSpace space) throws NameSpaceException {
    if (space == null) {
      category.error(215);
      throw new NameSpaceException("The namespace is null.");
    }
    String name = space.getInternalName();
    if (name == null) {
      category.error(216);
      throw new NameSpaceException("The namespace identifier is null.");
    }
    // A second namespace with the same name replaces the first without error.
    namespaces.put(name, space);
  }
  
  public NameSpace remove(String name) throws NameSpaceException {
    if (name == null) {
      category.error(217);
      throw new NameSpaceException("The namespace identifier is null.");
    }
    return (NameSpace) namespaces.remove(name);
  }
  
  public NameSpace lookup(String name) throws NameSpaceException {
    if (name == null) {
      category.error(218);
      throw new NameSpaceException("The namespace identifier is null.");
    }
    return (NameSpace) namespaces.get(name);    
  }
  
  /**
   * Looks up by the argument's name rather than the object itself, so any NameSpace carrying a
   * matching name finds the stored one; one with a null name finds nothing because add never
   * stores a null key.
   */
  public NameSpace lookup(NameSpace name) throws NameSpaceException {
    if (name == null) {
      category.error(219);
      throw new NameSpaceException("The namespace is null.");
    }
    return (NameSpace) namespaces.get(name.getInternalName());    
  }
  
}
