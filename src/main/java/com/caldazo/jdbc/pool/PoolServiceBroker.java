/*
 * Single shared PoolManager, created eagerly at class load and reachable only through
 * getPoolServiceBroker.
 */
package com.caldazo.jdbc.pool;

public class PoolServiceBroker extends PoolManager {

  private static PoolServiceBroker broker = new PoolServiceBroker();

  private PoolServiceBroker() {
    super();
  }

  public static PoolServiceBroker getPoolServiceBroker() {
    return broker;
  }

}
