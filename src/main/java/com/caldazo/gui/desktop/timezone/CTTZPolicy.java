package com.caldazo.gui.desktop.timezone;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * How dates are shown: in the server's time zone, the client's, or the zone of the network
 * element each date belongs to.
 */
public final class CTTZPolicy implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Each value must equal the constant's index in VALUES, since readResolve looks it up there.
   */
  public static final CTTZPolicy SERVER = new CTTZPolicy(0, "server");
  public static final CTTZPolicy CLIENT = new CTTZPolicy(1, "client");
  public static final CTTZPolicy NETWORK = new CTTZPolicy(2, "network");

  /** All the policies. */
  public static final CTTZPolicy[] VALUES = {SERVER, CLIENT, NETWORK};

  private final int value;
  private final String name;

  private CTTZPolicy(int value, String name) {
    this.value = value;
    this.name = name;
  }

  public int getValue() {
    return value;
  }

  public String getName() {
    return name;
  }

  public String toString() {
    return name;
  }

  /** Keeps one instance per policy across serialization. */
  private Object readResolve() throws ObjectStreamException {
    // Returns the shared constant so that == comparisons still hold after deserialization. A value
    // outside 0 to 2 throws ArrayIndexOutOfBoundsException.
    return VALUES[value];
  }
}
