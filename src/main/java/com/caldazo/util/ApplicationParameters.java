package com.caldazo.util;

/**
 * <code>ApplicationParameters</code> .java
 * <p>
 * 
 * This class handles the parameters common to an application in one place.
 */

public interface ApplicationParameters {

  /**
   * Obtain the process name
   * 
   * @return the name of the process
   */
  String getProcessName() throws Exception;

}
