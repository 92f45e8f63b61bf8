package com.caldazo.net.ftp;

/**
 * The control connection to an FTP server, as <code>FTPSession</code> drives it.
 */
public interface FTPServer {

  /**
   * Sends a command (a line ending is added when it has none) and reads
   * the reply.
   */
  public FTPReply send(String command) throws FTPException;

  /**
   * Reads the next reply without sending anything, such as the reply that
   * ends a data transfer.
   */
  public FTPReply read() throws FTPException;

  /**
   * Asks the server for a passive data port (PASV) and connects to it.
   */
  public FTPPASVSocket initPASVSocket() throws FTPException;

  /**
   * The host name of the server, as given when connecting.
   */
  public String getHostName();

  /**
   * Closes the control connection.
   */
  public void logout() throws FTPException;
}
