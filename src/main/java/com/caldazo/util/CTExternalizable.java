package com.caldazo.util;

import java.io.Externalizable;
import java.io.IOException;

/**
 * CTExternalizable.java
 * <p>
 *
 * Base interface for classes that want to implement <code>Externalizable</code>
 */

public interface CTExternalizable extends Externalizable {

  /**
   * Stores this object to a byte array.
   * 
   * @return The byte array
   */
  byte[] toByteArray() throws IOException;

}
