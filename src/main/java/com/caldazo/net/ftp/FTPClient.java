/*
 * Declares the commands of an FTP client session, from logging in to logging out: file transfer
 * both ways, listings, the transfer type, and directory and site commands. Logging in comes either
 * as one login call or as separate user and password steps. Every method reports failure with
 * FTPException, except getHostName and getType.
 */
package com.caldazo.net.ftp;

import java.io.OutputStream;

/**
 * The operations of an FTP client session.
 *
 * @see com.caldazo.net.ftp.FTPSession
 */
public interface FTPClient {

  public void login(String user, String password) throws FTPException;

  public void user(String user) throws FTPException;

  public void password(String password) throws FTPException;

  public String getHostName();

  public void put(String localFile, String remoteFile) throws FTPException;

  public void put(String localFile, String remoteFile, boolean append) throws FTPException;

  public void put(byte[] source, String remoteFile) throws FTPException;

  public void put(byte[] source, String remoteFile, boolean append) throws FTPException;

  /**
   * The local file comes first here, while the stream form below takes the remote file first; both
   * arguments here are Strings, so swapping them still compiles.
   */
  public void get(String localFile, String remoteFile) throws FTPException;

  public void get(String remoteFile, OutputStream local) throws FTPException;

  /**
   * The overloads add, in turn, a detail flag and then a directory before the mask.
   */
  public String list(String mask) throws FTPException;

  public String list(String mask, boolean detail) throws FTPException;

  public String list(String dir, String mask, boolean detail) throws FTPException;

  public TransferType getType();

  public void setType(TransferType newType) throws FTPException;

  public void delete(String fileName) throws FTPException;

  public void rename(String oldName, String newName) throws FTPException;

  public void rmdir(String dirName) throws FTPException;

  public void mkdir(String dirName) throws FTPException;

  /**
   * Changes the directory on the remote host.
   */
  public void chdir(String dirName) throws FTPException;

  public String pwd() throws FTPException;

  public boolean site(String command) throws FTPException;

  public String system() throws FTPException;

  public void logout() throws FTPException;
}
