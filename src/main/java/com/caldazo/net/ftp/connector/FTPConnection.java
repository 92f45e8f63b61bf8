package com.caldazo.net.ftp.connector;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.net.ftp.FTPException;
import com.caldazo.net.ftp.FTPSession;
import com.caldazo.net.ftp.common.connector.FTPConnectionBase;

import java.io.OutputStream;

/**
 * The FTP <code>Connection</code> handed out by <code>FTPManagedConnection</code>:
 * it works through the managed connection's logged in session. Closing it
 * logs the session out.
 */
public class FTPConnection extends FTPConnectionBase {

  private static final long serialVersionUID = 1L;

  /*
   * The FTP session handle, shared with the managed connection.
   */
  protected transient FTPSession handle = null;

  /**
   * @param handle - the logged in session.
   * @param managedConnection - the managed connection owning the session.
   * @param userName - the user the session is logged in as.
   * @exception CTIllegalArgumentException if the managed connection is null.
   */
  public FTPConnection(FTPSession handle, FTPManagedConnection managedConnection, String userName)
    throws CTIllegalArgumentException {

    super(managedConnection);
    // The handle is transient, so a deserialized connection has a null handle and its operations
    // fail.
    this.handle = handle;
    descriptor.setProtocolName("ftp");
    descriptor.setUserName(userName);
    // A null handle fails here, after the managed connection has been accepted. The service name
    // is the FTP host; SFTPConnection sets none.
    descriptor.setServiceName(handle.getHostName());
  }

  public String list(String mask, boolean detail) throws FTPException {
    // Calls the managed connection's session directly; a connection shares that session with its
    // managed connection.
    return handle.list(mask, detail);
  }

  public void get(String remoteFile, OutputStream local) throws FTPException {
    handle.get(remoteFile, local);
  }

  public void get(String localFile, String remoteFile) throws FTPException {
    handle.get(localFile, remoteFile);
  }
}
