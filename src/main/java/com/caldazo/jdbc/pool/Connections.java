/*
 * Bounded first-in, first-out list of idle connections: add appends at the tail, remove takes from
 * the head and returns null when empty, and close shuts every stored connection and empties the
 * list.
 */
package com.caldazo.jdbc.pool;

import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.GenericConnection;

import java.util.ArrayList;

public class Connections {

  private static final int    HEAD        = 0;
  
  protected       ArrayList connections = null;
  protected       int       maximum     = 1;
  
  public Connections(int max) {
    // A max below 1 keeps the capacity at 1, so Connections(0) still caches one connection.
    if (max >= 1) maximum = max;
    connections = new ArrayList(maximum);
  }
  
  public boolean add(GenericConnection connection) throws ConnectionException {
    if (connection == null) return false;
    if (connection.isClosed()) return false;
    // When full, the offered connection is closed instead of cached, and false tells the caller it
    // was not kept.
    if (connections.size() >= maximum) {
      connection.close();
      connection = null;
      return false;
    }
    connections.add(connection);
    return true;
  }

  public GenericConnection remove() {
    GenericConnection connection = null;
    if (connections.size() > 0) {
      connection = (GenericConnection) connections.remove(HEAD);
    }
    return connection;
  }
  
  public int size() {
    return connections.size();
  }
  
  public void close() {
    int    size = connections.size();
    GenericConnection connection = null;
    for (int i = 0; i < size; i++) {
      connection = (GenericConnection) connections.get(i);
      connection.close();
      connection = null;
    }
    connections.clear();
  }
  
}
