/*
 * Writable pool type whose text form, write, is a name toPoolType accepts; PoolData uses it by
 * default.
 */
package com.caldazo.jdbc.pool;

public class WritePool extends PoolType {
  
  public static final String TYPE = "write";

  public WritePool() { }

  public boolean isReadOnly() { return false; }
  
  public String toString() {
    return TYPE;
  }

}
