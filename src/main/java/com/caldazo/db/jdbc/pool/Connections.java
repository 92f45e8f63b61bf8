/*
 * Holds up to a fixed number of idle connections and hands them out oldest first.
 */
package com.caldazo.db.jdbc.pool;

import com.caldazo.db.jdbc.connection.GenericConnection;

import java.util.ArrayList;

public class Connections {
  private static final int HEAD = 0;

  protected ArrayList connections = null;

  protected int maximum = 1;

  public Connections(int max) {
    // A maximum below 1 is ignored, so the store holds at most one connection.
    if (max >= 1) maximum = max;
    connections = new ArrayList(maximum);
  }

  public boolean add(GenericConnection conn) {
    if (conn == null) return false;
    if (conn.isClosed()) return false;
    // A connection that arrives when the store is full is closed here rather than kept, and false
    // tells the caller it was dropped.
    if (connections.size() >= maximum) {
      conn.close();
      conn = null;
      return false;
    }
    connections.add(conn);
    return true;
  }

  public GenericConnection remove() {
    GenericConnection conn = null;
    if (connections.size() > 0) {
      conn = (GenericConnection) connections.remove(HEAD);
    }

    return conn;
  }

  public int size() {
    return connections.size();
  }

  public void close() {
    int sz = connections.size();
    GenericConnection conn = null;
    for (int i = 0; i < sz; i++) {
      conn = (GenericConnection) connections.get(i);
      conn.close();
      conn = null;
    }
    connections.clear();
  }
}
