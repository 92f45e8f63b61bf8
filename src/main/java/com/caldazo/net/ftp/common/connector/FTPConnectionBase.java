package com.caldazo.net.ftp.common.connector;

import com.caldazo.connector.GenericConnection;
import com.caldazo.connector.spi.ManagedConnection;
import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.net.ftp.FTPException;

import java.io.OutputStream;

/**
 * The file transfer operations common to the FTP and SFTP connections, so
 * that a collector uses either the same way.
 */
public abstract class FTPConnectionBase extends GenericConnection {

  private static final long serialVersionUID = 1L;

  /**
   * @param theManagedConnection The managed connection responsible for this
   *            connection.
   * @exception CTIllegalArgumentException if the managed connection is null.
   */
  public FTPConnectionBase(ManagedConnection theManagedConnection) throws CTIllegalArgumentException {
    // Subclasses fill in the descriptor (protocol, user, service) only after this call returns.
    super(theManagedConnection);
  }

  /**
   * Lists the remote files matching the mask, one a line: their names, or with
   * <code>detail</code> the long listing (as "ls -l" gives it).
   */
  public abstract String list(String mask, boolean detail) throws FTPException;

  /**
   * Writes the content of the remote file into the stream.
   */
  public abstract void get(String remoteFile, OutputStream local) throws FTPException;

  /**
   * Copies the remote file to the local file.
   */
  public abstract void get(String localFile, String remoteFile) throws FTPException;
}
