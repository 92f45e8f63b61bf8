package com.caldazo.net.sftp.connector;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.net.ftp.FTPException;
import com.caldazo.net.ftp.common.connector.FTPConnectionBase;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpException;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

/**
 * The SFTP <code>Connection</code> handed out by <code>SFTPManagedConnection</code>:
 * it works through the managed connection's sftp channel. Closing it closes
 * the SSH session.
 */
public class SFTPConnection extends FTPConnectionBase {

  private static final long serialVersionUID = 1L;

  protected transient ChannelSftp channel = null;

  /**
   * @param channel - the connected sftp channel.
   * @param managedConnection - the managed connection owning the channel.
   * @param userName - the user the session is opened as.
   * @exception CTIllegalArgumentException if the managed connection is null.
   */
  public SFTPConnection(ChannelSftp channel, SFTPManagedConnection managedConnection, String userName)
    throws CTIllegalArgumentException {

    super(managedConnection);
    this.channel = channel;
    // Unlike FTPConnection, no service name is set, so it stays whatever GenericConnection gives.
    descriptor.setProtocolName("sftp");
    descriptor.setUserName(userName);
  }

  /**
   * Lists the remote files matching the mask ("*" and "?" wildcards), one a
   * line: names, or with <code>detail</code> the long listing lines. The
   * "." and ".." entries are left out.
   */
  public String list(String mask, boolean detail) throws FTPException {
    StringBuffer list = new StringBuffer();
    try {
      // JSch returns a raw Vector of LsEntry, hence the cast below.
      Vector entries = channel.ls(mask);
      for (Iterator it = entries.iterator(); it.hasNext();) {
        ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry) it.next();
        String name = entry.getFilename();
        // The server lists these entries too; FTP name listings do not, so they are skipped.
        if (name.equals(".") || name.equals("..")) {
          continue;
        }
        // Lines end in CRLF, as in an FTP listing, so callers split both kinds the same way.
        list.append(detail ? entry.getLongname() : name).append("\r\n");
      }
    } catch (SftpException e) {
      // A mask that matches nothing is an empty list, as FTP gives it.
      if (e.id != ChannelSftp.SSH_FX_NO_SUCH_FILE) {
        // On any other error, the entries collected so far are discarded.
        throw new FTPException(e);
      }
    }
    // An empty string when nothing matches.
    return list.toString();
  }

  public void get(String remoteFile, OutputStream local) throws FTPException {
    try {
      channel.get(remoteFile, local);
    } catch (SftpException e) {
      throw new FTPException(e);
    }
  }

  public void get(String localFile, String remoteFile) throws FTPException {
    try {
      // JSch takes the source first, so the arguments are swapped relative to this method.
      channel.get(remoteFile, localFile);
    } catch (SftpException e) {
      throw new FTPException(e);
    }
  }
}
