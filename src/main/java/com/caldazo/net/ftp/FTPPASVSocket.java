package com.caldazo.net.ftp;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The data connection of one passive mode transfer: connected to the port
 * the server gave in its PASV reply, it carries one file or one listing.
 * The server takes the end of the data from the close of the connection.
 */
public class FTPPASVSocket {

  private static final int BUFFER_SIZE = 8192;

  private static final String CHARSET = "UTF-8";

  private final Socket socket;

  /**
   * Connects to the server's passive data port.
   *
   * @param timeout - The time out in milliseconds to connect and to wait for
   *                data; 0 waits for ever.
   */
  public FTPPASVSocket(String host, int port, int timeout) throws FTPException {
    // The socket is created before connect, so close() in the catch below also releases a socket
    // whose connect failed.
    socket = new Socket();
    try {
      socket.connect(new InetSocketAddress(host, port), timeout);
      // The same timeout bounds every later read; a read that times out surfaces as an
      // FTPException.
      socket.setSoTimeout(timeout);
    } catch (IOException e) {
      close();
      throw new FTPException("cannot connect to the FTP data port " + host + ":" + port + ": " + e.getMessage());
    }
  }

  /**
   * Sends the content of a local file.
   */
  public void put(String localFile) throws FTPException {
    InputStream in = null;
    try {
      in = new FileInputStream(localFile);
      // The data socket stays open here; the caller's close() is what ends the data for the
      // server.
      copy(in, socket.getOutputStream());
    } catch (IOException e) {
      throw new FTPException(e);
    } finally {
      closeQuietly(in);
    }
  }

  /**
   * Sends the given bytes.
   */
  public void put(byte[] source) throws FTPException {
    try {
      OutputStream out = socket.getOutputStream();
      // The stream is flushed but not closed, since closing it would close the socket; the caller
      // closes.
      out.write(source);
      out.flush();
    } catch (IOException e) {
      throw new FTPException(e);
    }
  }

  /**
   * Writes the data received into a local file, created or overwritten.
   */
  public void get(String localFile) throws FTPException {
    OutputStream out = null;
    try {
      out = new FileOutputStream(localFile);
      // Reads until the server closes the data connection, which is how the end of the file is
      // known.
      copy(socket.getInputStream(), out);
    } catch (IOException e) {
      throw new FTPException(e);
    } finally {
      closeQuietly(out);
    }
  }

  /**
   * Writes the data received for the remote file into the stream, which is
   * left open.
   */
  public void get(String remoteFile, OutputStream local) throws FTPException {
    try {
      // The caller owns the stream; only the data socket is the caller's to close afterwards.
      copy(socket.getInputStream(), local);
    } catch (IOException e) {
      throw new FTPException("cannot read " + remoteFile + ": " + e.getMessage());
    }
  }

  /**
   * Reads a listing.
   */
  public char[] list() throws FTPException {
    return listString().toCharArray();
  }

  /**
   * Reads a listing.
   */
  public String listString() throws FTPException {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      copy(socket.getInputStream(), out);
      // The listing is decoded as UTF-8, whatever encoding the server uses.
      return out.toString(CHARSET);
    } catch (IOException e) {
      throw new FTPException(e);
    }
  }

  /**
   * Closes the data connection, which ends the data sent.
   */
  public void close() {
    try {
      socket.close();
    } catch (IOException ignored) {
    }
  }

  private static void copy(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[BUFFER_SIZE];
    int count;
    // Only -1 ends the copy; a read of zero bytes just loops again.
    while ((count = in.read(buffer)) != -1) {
      out.write(buffer, 0, count);
    }
    out.flush();
  }

  private static void closeQuietly(java.io.Closeable c) {
    if (c != null) {
      try {
        c.close();
      } catch (IOException ignored) {
      }
    }
  }
}
