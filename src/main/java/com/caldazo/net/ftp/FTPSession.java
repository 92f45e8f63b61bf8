package com.caldazo.net.ftp;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.OutputStream;
import java.net.InetAddress;

/**
 * This class implements the <code>com.caldazo.net.ftp.FTPClient</code>
 * interface on top of an <code>FTPServerSocket</code>.
 */
public class FTPSession implements FTPClient {

  /**
   * Default constructor.
   * This constructor expects the FTP server host name.
   * The default data transfer is set to binary.
   *
   * @param   host - The host name or IP address of the server.
   *
   * @exception FTPException is thrown if the connection to the
   *             server can't be established.
   *
   * @see com.caldazo.net.ftp.TransferType
   */
  public FTPSession(String host) throws FTPException {
    // The control connection is opened here, so a session that constructs successfully is already
    // connected but not yet logged in; call login or user and password next.
    this.server = new FTPServerSocket(host);
    initialise();
  }

  /**
   * Alternative constructor.
   * This constructor expects both the FTP server host name, and the
   * FTP port. The default data transfer is set to binary.
   *
   * @param   host - The host name or IP address of the server.
   * @param   port - The server connection port.
   *
   * @exception FTPException is thrown if the connection to the
   *             server can't be established.
   *
   * @see com.caldazo.net.ftp.TransferType
   */
  public FTPSession(String host, Integer port) throws FTPException {
    // The port is unboxed, so a null Integer throws NullPointerException rather than FTPException.
    this.server = new FTPServerSocket(host, port.intValue());
    initialise();
  }

  /**
   * Alternative constructor.
   * This constructor expects the FTP server host name, the
   * FTP port and a connection time out. The default transfer is set to binary.
   *
   * @param   host - The host name or IP address of the server.
   * @param   port - The server connection port.
   * @param   connectTimeout - The connection time out in miliseconds.
   *
   * @exception FTPException is thrown if the connection to the
   *             server can't be established.
   *
   * @see com.caldazo.net.ftp.TransferType
   */
  public FTPSession(String host, Integer port, Integer connectTimeout)
    throws FTPException {

    // Both port and timeout are unboxed, so either one being null throws NullPointerException
    // before any connection is attempted.
    this.server = new FTPServerSocket(host, port.intValue(),
                                      connectTimeout.intValue());
    initialise();
  }

  /**
   * Default constructor.
   * This constructor expects the FTP server host InetAdress.
   * The default data transfer is set to binary.
   *
   * @param   host - The InetAdress of the server.
   *
   * @exception FTPException is thrown if the connection to the
   *             server can't be established.
   *
   * @see com.caldazo.net.ftp.TransferType
   */
  public FTPSession(InetAddress host) throws FTPException {
    this.server = new FTPServerSocket(host);
    initialise();
  }

  /**
   * Alternative constructor.
   * This constructor expects both the FTP server InetAdress, and the
   * FTP port. The default data transfer is set to binary.
   *
   * @param   host - The InetAdress of the server.
   * @param   port - The server connection port.
   *
   * @exception FTPException is thrown if the connection to the
   *             server can't be established.
   *
   * @see com.caldazo.net.ftp.TransferType
   */
  public FTPSession(InetAddress host, Integer port)
    throws FTPException {

    this.server = new FTPServerSocket(host, port.intValue());
    initialise();
  }

  /**
   * Alternative constructor.
   * This constructor expects the FTP server InetAdress, the
   * FTP port and a connection time out. The default transfer is set to binary.
   *
   * @param   host - The InetAdress of the server.
   * @param   port - The server connection port.
   * @param   connectTimeout - The connection time out in miliseconds.
   *
   * @exception FTPException is thrown if the connection to the
   *             server can't be established.
   *
   * @see com.caldazo.net.ftp.TransferType
   */
  public FTPSession(InetAddress host, Integer port, Integer connectTimeout)
    throws FTPException {

    this.server = new FTPServerSocket(host, port.intValue(),
                                      connectTimeout.intValue());
    initialise();
  }

  //----------+
  // Internal |
  //----------+

  /**
   * This method is responsible for initialising the Sessions object
   * variables.
   */
  private void initialise() {
    // This only records the type locally and sends no TYPE command, so the client's notion of
    // binary mode is an assumption until setType is called.
    this.type = TransferType.BINARY;
  }

  /**
   * This method is responsible for issuing a command and read the
   * response from the server expecting a single reply code.
   *
   * @param   command - The command issued to the server.
   * @param   expected - The reply code expected from the server.
   *
   * @exception FTPException is thrown if the reply to the command is other
   *             than the expected reply code.
   *
   * @see com.caldazo.net.ftp.FTPServer#send
   */
  private void command(String command, int expected) throws FTPException {
    //----------------+
    // Issue a command |
    //----------------+

    FTPReply reply = server.send(command);
    // Only one reply is read per command, so commands whose final reply arrives later, such as
    // transfers, must read it separately through confirmFileCommand.
    reply.validate(expected);
  }

  /**
   * This method is responsible for issuing a command and read the
   * response from the server expecting multiple reply codes to be
   * accepted.
   *
   * @param   command - The command issued to the server.
   * @param   expectedValues - The reply codes expected from the server.
   *
   * @exception FTPException is thrown if the reply to the command is other
   *             than one of the expected values.
   *
   * @see com.caldazo.net.ftp.FTPServer#send
   */
  private void command(String command, int[] expectedValues) throws FTPException {
    //----------------+
    // Issue a command |
    //----------------+

    FTPReply reply = server.send(command);
    reply.validate(expectedValues);
  }

  /**
   * This method is reponsible for login on the FTP server.
   *
   * @param  user - the account user name.
   * @param  password - the account password.
   *
   * @exception FTPException if an error occur trying to login.
   *
   */
  public void login(String user, String password) throws FTPException {
    //--------------------+
    // Issue user command |
    //--------------------+

    command("USER ".concat(user), 331);

    //------------------------+
    // Issue password command |
    //------------------------+

    command("PASS ".concat(password), 230);
  }

  /**
   * This method is reponsible for login by specifying the user.
   * This method is reponsible for issueing the FTP command USER.
   * If the response:
   * <ul>
   * <li>331 is received then the returning response should then be passed to
   * the password method.</li>
   * <li>230 is received then a valid login has taken place.
   * The valid reply from password in this case is 202.</li>
   * <li>All other exception reply conditions will raise an FTPException.</li>
   * </ul>
   *
   * @param  user - the account user name.
   *
   * @see #password
   *
   * @exception FTPException if an error occur trying to login.
   *
   */
  public void user(String user) throws FTPException {
    //--------------------+
    // Issue user command |
    //--------------------+

    int[] rc = {331, 230};
    // Both 331 and 230 are accepted, so a caller cannot tell from this method alone whether PASS
    // is still needed; the reply code is not returned.
    command("USER ".concat(user), rc);
  }

  /**
   * This method is reponsible for login by specifying the account password.
   * This method is reponsible for issueing the FTP command PASS.
   * If the response:
   * <ul>
   * <li>230 is received then a valid login has taken place.</li>
   * <li>202 is received then the user already has access to the system.</li>
   * <li>All other exception reply conditions will raise an FTPException.</li>
   * </ul>
   *
   * @param  password - the account password.
   *
   * @see #user
   *
   * @exception FTPException if an error occur trying to login.
   *
   */
  public void password(String password) throws FTPException {
    //----------------------+
    // Issue password command |
    //----------------------+

    int[] rc = {230, 202};
    // Accepting 202 lets password follow a USER that was answered 230, where the server treats
    // PASS as superfluous.
    command("PASS ".concat(password), rc);
  }

  /**
   * This method returns the host name of the FTP server as
   * specified in the constructors.
   */
  public String getHostName() {
    return (server.getHostName());
  }

  /**
   * This method is resposible for sending a file to the FTP server.
   * This method will use the transfer type set by the <code>type</code>
   * property, which defaults to binary transfer mode.
   * The file will be put on the FTP site using the filename as given.
   * The file will be created if it does not exist, or overwritten if it exists.
   *
   * @param  localFile - The name of the local file to send.
   * @param  remoteFile - The name of the remote file target. This is a
   *                filename only.
   *
   * @exception FTPException is raised if an error occur.
   *
   */

  public void put(String localFile, String remoteFile) throws FTPException {
    //---------------+
    // Put file args |
    //---------------+

    this.put(localFile, remoteFile, false);
  }

  /**
   * @param  localFile - The name of the local file to send.
   * @param  remoteFile - The name of the remote file target. This is a
   *                filename only.
   * @param  append - specifies whether an existing remote file should be
   *                appended to.
   *
   * @see #put
   *
   * @exception FTPException is raised if an error occur.
   */
  public void put(String localFile, String remoteFile, boolean append)
    throws FTPException {

    // The passive data socket is set up before STOR or APPE is sent, because the server expects
    // the data connection as soon as it accepts the transfer command.
    FTPPASVSocket dataPort = server.initPASVSocket();

    //------------------+
    // Issue put or app |
    //------------------+

    sendPutCommand(remoteFile, append);

    //--------------+
    // Wait to send |
    //--------------+

    dataPort.put(localFile);
    // The data socket must be closed before the completion reply is read, since the server signals
    // end of data by the close and only then sends 226 or 250.
    dataPort.close();
    dataPort = null;

    // This reads the second reply of the transfer; skipping it would leave a pending reply that
    // the next command would read as its own.
    confirmFileCommand();
  }

  /**
    * Put: send from a byte array to the server into the file passed in the
    * remote file name using the current transfer mode set.
    * Put files are overwritten.
    * @param source The binary data to be send to the server.
    * @param remoteFile the file name to be used on the FTP server.
    * @exception FTPException Errors occur while sending to the FTP server.
    */
  public void put(byte[] source, String remoteFile) throws FTPException {
    put(source, remoteFile, false);

  } // end put


   /**
    * Append: Send from a byte array to the server into the file passed in the
    * remote file name using the current transfer mode set.
    * Appended files are FTP APPEnded.
    * @param source The binary data to be send to the server.
    * @param remoteFile the file name to be used on the FTP server.
    * @param append The indicator to control put or appending. If append is true
    * the file is appended else it is overwritten.
    * @exception FTPException Errors occur while sending to the FTP server.
    */
  public void put(byte[] source, String remoteFile, boolean append) throws FTPException
  {
    // This follows the same order as the file-based put: data socket, then command, then data,
    // then close, then completion reply.
    FTPPASVSocket dataPort = server.initPASVSocket();
    sendPutCommand(remoteFile, append);

    dataPort.put(source);
    dataPort.close();
    dataPort = null;

    confirmFileCommand();
  }

  /**
   * Issues an APPE or STOR command for the remote file.
   */
  private void sendPutCommand( String remoteFile, boolean append )
    throws FTPException {

    // APPE adds to an existing remote file, while STOR replaces it; both expect a 125 or 150
    // preliminary reply.
    String command = (append? "APPE ":"STOR ");
    command(command.concat(remoteFile),FILE_VALID);
  }

  /**
   * This reads the reply already sent after a transfer without sending a command, so it must be
   * called exactly once for each transfer command that was accepted.
   */
  private void confirmFileCommand() throws FTPException {

    FTPReply reply = server.read();
    reply.validate(FILE_CONFIRM);
  }

  /**
   * This method is responsible for getting (retrieving) a file
   * from the FTP server using the current data transfer mode.
   *
   * @param  localFile - The file to put on the local file system.
   * @param  remoteFile - The file to get from the remote FTP server.
   *
   * @exception FTPException is raised if an err occur while retriving the file.
   *
   *
   */
  public void get(String localFile, String remoteFile)
    throws FTPException {

    // The passive socket is prepared before RETR so the server can begin sending as soon as it
    // replies 125 or 150.
    FTPPASVSocket dataPort = server.initPASVSocket();

    command("RETR ".concat(remoteFile), FILE_VALID);
    dataPort.get(localFile);
    dataPort.close();
    dataPort = null;
    // The completion reply is read only after the data socket is closed, because the server
    // finishes the transfer before replying.
    confirmFileCommand();

  }

  /**
   * This method is responsible for writing the contents of an FTP server
   * file in another stream.
   *
   * @param remoteFile - The file name to write to another stream.
   * @param local - The output stream to write to.
   *
   * @exception FTPException is raised if an error occur while retriving the file.
   *
   */
  public void get(String remoteFile, OutputStream local)
    throws FTPException {

    FTPPASVSocket dataPort = server.initPASVSocket();

    command("RETR ".concat(remoteFile), FILE_VALID);
    dataPort.get(remoteFile, local);
    dataPort.close();
    dataPort = null;
    confirmFileCommand();

  }

  /**
   * This method is used to obtain a list of files in a remote directory.
   * It provides only file names.
   *
   * @param  mask - The file name mask.
   *
   * @return <code>java.lang.String</code> containing a list of  files
   *           names.
   *
   */
  public String list(String mask) throws FTPException {
    return (list(mask, false));
  }

  /**
   * This method is used to obtain a list of files in a remote directory.
   * It provides either <ul>.
   * <li>only file names or</li>
   * <li>file name with details.</li>
   * </ul>
   *
   * @param  mask - The file name mask.
   * @param  detail - Indicator, if true a LIST is issued, else an NLST.
   *
   * @return <code>java.lang.String</code> containing a list of  files
   *           names, and optionally the file's status details.
   *
   */
  public String list(String mask, boolean detail) throws FTPException {

    // This delegates to listString with an empty directory, so only the mask follows the verb.
    return listString("",mask,detail);
  }

  /**
   * This method is used to obtain a list of files in a remote directory.
   * It provides either <ul>.
   * <li>only file names or</li>
   * <li>file name with details.</li>
   * </ul>
   * The listing is read in ASCII mode; binary mode is restored afterwards
   * if it was set.
   *
   * @param  dir - A explicit directory to get the list from.
   * @param  mask - The file name mask.
   * @param  detail - Indicator, if true a LIST is issued, else an NLST.
   *
   * @return <code>java.lang.String</code> containing a list of  files
   *           names, and optionally the file's status details.
   *
   */
  public String list(String dir, String mask, boolean detail) throws FTPException {

    // Listings are text, so binary mode is swapped to ASCII for the transfer and swapped back
    // afterwards, also when a step in between throws.
    boolean changeType = type.isBinary();
    if(changeType)setType(TransferType.ASCII);

    try {
      //--------------------------------+
      // Create a secondary data socket |
      //--------------------------------+

      FTPPASVSocket dataPort = server.initPASVSocket();

      //------------------------------------+
      // Send the list or names list string |
      //------------------------------------+

      StringBuffer command = new StringBuffer();
      command.append(detail?"LIST ":"NLST ");
      command.append(dir);
      command.append(mask);
      // The trim drops the trailing space when both dir and mask are empty, giving a bare "NLST" or
      // "LIST".
      command(command.toString().trim(), FILE_VALID);

      //----------------------------+
      // Read a list in char buffer |
      //----------------------------+

      char[] list = dataPort.list();
      dataPort.close();
      dataPort = null;
      confirmFileCommand();

      String listStr = new String(list);
      list = null;
      return listStr;
    }
    finally {
      // Binary is restored only when it was the mode on entry, so a session that was already in
      // ASCII stays in ASCII.
      if(changeType) setType(TransferType.BINARY);
    }
  }

    /**
   * This method is used to obtain a list of files in a remote directory in a String.
   * It provides either <ul>.
   * <li>only file names or</li>
   * <li>file name with details.</li>
   * </ul>
   * The listing is read in ASCII mode; binary mode is restored afterwards
   * if it was set.
   *
   * @param  dir - A explicit directory to get the list from.
   * @param  mask - The file name mask.
   * @param  detail - Indicator, if true a LIST is issued, else an NLST.
   *
   * @return <code>java.lang.String</code> containing a list of  files
   *           names, and optionally the file's status details.
   *
   */
  public String listString(String dir, String mask, boolean detail) throws FTPException {

    // This does the same as list(dir, mask, detail) but reads the data as a String, with the same
    // ASCII switch, undone also when a step throws.
    boolean changeType = type.isBinary();
    if(changeType)setType(TransferType.ASCII);

    try {
      //--------------------------------+
      // Create a secondary data socket |
      //--------------------------------+

      FTPPASVSocket dataPort = server.initPASVSocket();

      //------------------------------------+
      // Send the list or names list string |
      //------------------------------------+

      StringBuffer command = new StringBuffer();
      command.append(detail?"LIST ":"NLST ");
      command.append(dir);
      command.append(mask);
      // The directory and mask are joined as-is; see list for the separator rule and why the command
      // is trimmed.
      command(command.toString().trim(), FILE_VALID);

      //----------------------------+
      // Read the list as a string  |
      //----------------------------+

      String list = dataPort.listString();
      dataPort.close();
      dataPort = null;
      confirmFileCommand();

      return list;
    }
    finally {
      if(changeType) setType(TransferType.BINARY);
    }
  }

  /**
   * This method is used to determine the current transfer type.
   *
   * @see com.caldazo.net.ftp.TransferType
   */
  public TransferType getType() {
    return (this.type);
  }

  /**
   * This method is used to set the transfer mode for the
   * files to and coming from the remote FTP server.
   *
   * @param  newType - The transfer mode to set.
   *
   * @exception com.caldazo.net.ftp.FTPException is raised if an error occurs while setting
   *             the transfer mode.
   */
  public void setType(TransferType newType) throws FTPException {
    //--------------------+
    // Issue type command |
    //--------------------+

    String command = "TYPE ".concat(newType.getTransferType());
    // The local type is updated only after the server accepts with 200, so a rejected TYPE leaves
    // the previous value in place.
    command(command, 200);
    //------------------------------+
    // Setting current type by user |
    //------------------------------+

    this.type = newType;
  }

  /**
   * This method is used to delete a file on the FTP server.
   * This command sends a DELE command to the server. If the reply
   * code is 250 then the file was deleted on the server.
   *
   * @param  fileName - The name of the file to delete on
   *           the remote server.
   *
   * @exception com.caldazo.net.ftp.FTPException is raised if the delete
   *             command fails on the server.
   *
   */
  public void delete(String fileName) throws FTPException {
    //--------------------+
    // Issue delete command |
    //--------------------+

    command("DELE ".concat(fileName), 250);
  }

  /**
   * This method is used to rename a file on the FTP server.
   * This method is used to change a file name on the server. This
   * is a 2 phase operation. If RNFR command received a 350
   * positive reply code from the server it is understood to be in
   * agreement and the RNTO command is issued with the new name.
   * If the returned reply code from the RNTO is 250 then the rename
   * request has been taken into action.
   *
   * @param  oldName - The current remote file name.
   * @param  newName - The target name for the remote file name.
   *
   * @exception com.caldazo.net.ftp.FTPException is raised if either
   *             command fails on the FTP server.
   *
   */
  public void rename(String oldName, String newName) throws FTPException {
    //------------------------+
    // Issue rename from (RNFR) |
    //------------------------+

    command("RNFR ".concat(oldName), 350);

    //------------------------+
    // Issue rename to (RNTO)   |
    //------------------------+

    command("RNTO ".concat(newName), 250);
  }

  /**
   * This method is used to delete a directory on the FTP server.
   * This command sends a RMD command to the server. If the reply
   * code is 250 then the directory was deleted on the server.
   *
   * @param  dirName - The name of the directory to delete on
   *             the remote server.
   *
   * @exception com.caldazo.net.ftp.FTPException is raised if the delete
   *             command fails on the server.
   *
   */
  public void rmdir(String dirName) throws FTPException {
    //--------------------+
    // Issue delete command |
    //--------------------+

    command("RMD ".concat(dirName), 250);
  }

  /**
   * This method is used to create a remote directory.
   * This command sends a MKD command to the server. If the reply
   * code is 257 then the directory was created on the server.
   *
   * @param  dirName - The name of remote directory to create.
   *
   * @exception com.caldazo.net.ftp.FTPException is raised if the make
   *             directory command fails on the server.
   *
   */
  public void mkdir(String dirName) throws FTPException {
    //----------------------------+
    // Issue make directory command |
    //----------------------------+

    command("MKD ".concat(dirName), 257);
  }

  /**
   * This method allows changing of the directory on the remote host.
   *
   * @param dirName The name of the directory to change to.
   * @exception FTPException is raised if the change dir command
   * to the FTP server fails.
   * @see com.caldazo.net.ftp.FTPClient#chdir
   */
  public void chdir(String dirName) throws FTPException {
    // Only 250 is accepted, so servers that answer CWD with 200 will raise FTPException.
    command("CWD ".concat(dirName), 250);
  }

  /**
   * This method returns the present working directory on the remote host.
   *
   * @exception com.caldazo.net.ftp.FTPException is raised if the present
   * working directory cannot be established on the FTP server.
   *
   */
  public String pwd() throws FTPException {
    FTPReply reply;
    reply = server.send("PWD");
    // The reply content is returned unparsed; for a 257 reply it usually holds the quoted path
    // followed by text.
    reply.validate(257);
    return(reply.getReplyContent());
  }

  /**
   * This command sends a SITE command to the server.
   *
   * @param command - The site command to issue to the server.
   *
   * @return A Boolean indicate the SITE command execution.<br>
   * <code>true</code> : if the answer to the SITE command is 200.<br>
   * <code>false</code> : if the answer to the SITE command is 202 or 502.<br>
   *
   * @exception com.caldazo.net.ftp.FTPException is raised if the SITE
   *             command fails on the server.
   *
   */
  public boolean site(String command) throws FTPException{
    FTPReply reply;
    //------------------------+
    // Issue site command     |
    //------------------------+

    reply = server.send("SITE ".concat(command));
    int[] rc = {200, 202, 502};
    reply.validate(rc);
    // The reply codes 202 and 502 pass validation but yield false, so an unsupported SITE command
    // is reported as a value, not as an exception.
    return(reply.getReplyCode()==200);
  }

  /**
   * This method returns the FTP server Operating System string.
   *
   * @return <code>java.lang.String</code> contents of FTP servers
   *           response concerning the operating system
   *           (eg. UNIX, NT, VMS, MVS).
   *
   */
  public String system() throws FTPException {
    FTPReply reply;
    //------------------+
    // Issue sys command |
    //------------------+

    reply = server.send("SYST");
    reply.validate(215);
    return(reply.getReplyContent());
  }

  /**
   * This method is used to terminate connection to the FTP server.
   * The QUIT command is sent to the server. The reply should be
   * either 221, or 226 which are taken as a normal termination
   * codes.
   * The connection with the FTP server is then closed.
   *
   * @exception FTPException is thrown if the response to the
   *             logout request is other than a 221 or 226 reply
   *             codes.
   *
   */
  public void logout() throws FTPException {
    FTPReply reply;
    int[] rc = {221, 226};
    // The line terminator is appended here, unlike in other commands. This assumes server.send
    // sends the string as given.
    String command = "QUIT".concat("\r\n");

    reply = server.send(command);
    reply.validate(rc);

    // A 226 on QUIT is accepted but logged as a warning with the server's text.
    if (reply.getReplyCode() == 226) {
      Object param[] = {reply.getReplyContent()};
      category.warn(27, param);
    }

    server.logout();
    // After logout the server reference is null, so any further call on this session throws
    // NullPointerException.
    this.server = null;

  }

  //------------------------+
  // Client local variables |
  //------------------------+

  protected FTPServer server = null;
  /**
   * This is set to BINARY by every constructor through initialise, so it is non-null after
   * construction.
   */
  protected TransferType type = null;

  //------------------------+
  // local static variables |
  //------------------------+

  /**
   * The reply codes accepted when a file transfer command is issued.
   *
   * @see FTPSession#command
   * @see com.caldazo.net.ftp.FTPServer#send
   */
  protected final static int[] FILE_VALID = {125, 150};
  /**
   * The reply codes accepted when a file transfer has completed.
   */
  protected final static int[] FILE_CONFIRM = {226, 250};

  /**
   * The associated category for logging purposes.
   */
  protected CTLogger category = LoggingManager.getLogger(FTPSession.class);
}
