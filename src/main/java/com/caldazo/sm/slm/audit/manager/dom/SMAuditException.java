/*
 * Checked exception for audit operations, built empty, from a message or from another exception.
 */
package com.caldazo.sm.slm.audit.manager.dom;

public class SMAuditException extends Exception {

  public SMAuditException() {
    super();
  }

  public SMAuditException(String s) {
    super( s );
  }

  public SMAuditException(Exception source)	{
    // Keeps only the source's message, not the source as cause; null gives "".
    super( source == null ? "" : source.getMessage() );
  }

}
