package com.caldazo.net.ftp;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The FTP data transfer types: ASCII ("A") and binary, or image ("I").
 */
public final class TransferType implements Serializable {

  private static final long serialVersionUID = 1L;

  public static final TransferType ASCII = new TransferType("A");

  public static final TransferType BINARY = new TransferType("I");

  private final String code;

  private TransferType(String code) {
    this.code = code;
  }

  /**
   * The argument of the TYPE command for this type.
   */
  public String getTransferType() {
    return code;
  }

  public boolean isBinary() {
    // An identity comparison holds only because readResolve keeps ASCII and BINARY the only
    // instances.
    return this == BINARY;
  }

  public String toString() {
    return code;
  }

  /**
   * Without this, deserializing would create a third instance and break ==; any code other than
   * "A" maps to BINARY.
   */
  private Object readResolve() throws ObjectStreamException {
    return "A".equals(code) ? ASCII : BINARY;
  }
}
