package com.caldazo.util;

/**
 * <code>ProcessSystemParameters</code>.java
 *
 * This class handles the parameters common to an application from the jvm System.
 */

public class ProcessSystemParameters implements ApplicationParameters {

  public static final String CONTEXT      = "application.";
  public static final String PROCESS_NAME = CONTEXT.concat("name");

  /**
   * Returns the name of the process.
   *
   * @return the name of the process
   */

  public String getProcessName() throws SystemParametersException {
    String temp = System.getProperty(PROCESS_NAME);
    // A property that is unset and one set to "" are rejected alike, so callers always get a
    // non-empty name.
    if (temp == null) {
        throw new SystemParametersException("System property \"" + PROCESS_NAME + "\" isn't set");
    } else {
        if (temp.length() == 0) {
            throw new SystemParametersException("System property \"" + PROCESS_NAME + "\" isn't set");
        }
    }
    return temp;
  }

}
