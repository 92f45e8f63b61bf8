/*
 * Read-only pool type whose text form, read, is a name toPoolType accepts.
 */
package com.caldazo.jdbc.pool;

public class ReadPool extends PoolType {

  public static final String TYPE = "read";

  public ReadPool() { }

  public boolean isReadOnly() { return true; }
  
  public String toString() {
    return TYPE;
  }

}
