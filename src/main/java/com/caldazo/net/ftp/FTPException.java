package com.caldazo.net.ftp;

import java.io.IOException;

/**
 * Raised when the FTP server cannot be reached, answers a command with an
 * unexpected reply, or a data transfer fails.
 */
public class FTPException extends IOException {

  private static final long serialVersionUID = 1L;

  public FTPException(String message) {
    super(message);
  }

  public FTPException(Exception cause) {
    // A null cause gives an empty message, not a NullPointerException.
    super(cause == null ? "" : cause.getMessage(), cause);
  }
}
