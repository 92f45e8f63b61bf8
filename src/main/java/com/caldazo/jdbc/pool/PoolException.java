/*
 * Checked pool error; a null reason or source becomes an empty message and a source contributes
 * only its message.
 */
package com.caldazo.jdbc.pool;

public class PoolException extends Exception {

  public PoolException() {
    
  }
  
  public PoolException(String reason) {
    super((reason == null) ? "" : reason);
  }
  
  public PoolException(Exception source) {
    super((source == null) ? "" : source.getMessage());
  }
  
}
