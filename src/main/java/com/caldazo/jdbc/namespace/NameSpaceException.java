/*
 * Checked exception that turns a null reason or source into an empty message and keeps only the
 * source's message text.
 */
package com.caldazo.jdbc.namespace;

public class NameSpaceException extends Exception {

  public NameSpaceException() {
    
  }

  public NameSpaceException(String reason) {
    super((reason == null) ? "" : reason);
  }

  public NameSpaceException(Exception source) {
    super((source == null) ? "" : source.getMessage());
  }

}
