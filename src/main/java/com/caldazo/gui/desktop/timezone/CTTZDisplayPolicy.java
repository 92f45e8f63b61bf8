package com.caldazo.gui.desktop.timezone;

import java.io.Serializable;

/**
 * The time zone display policy of an application (kept in the preferences).
 */
public class CTTZDisplayPolicy implements Serializable {

  private static final long serialVersionUID = 1L;

  private CTTZPolicy policy;

  /**
   * The default policy: dates in the server's time zone.
   */
  public CTTZDisplayPolicy() {
    this(CTTZPolicy.SERVER);
  }

  public CTTZDisplayPolicy(CTTZPolicy policy) {
    this.policy = policy;
  }

  public CTTZPolicy getPolicy() {
    return policy;
  }

  public boolean equals(Object o) {
    // Comparing policies by identity works because CTTZPolicy keeps one instance per value, even
    // after deserialization.
    return o instanceof CTTZDisplayPolicy && ((CTTZDisplayPolicy) o).policy == policy;
  }

  public int hashCode() {
    // The policy value (0 to 2) is used as the hash, which agrees with equals.
    return policy.getValue();
  }

  public String toString() {
    return policy.toString();
  }
}
