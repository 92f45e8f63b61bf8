package com.caldazo.net.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The control connection to an FTP server over a socket (RFC 959). The
 * connection is opened and the server's greeting read by the constructors.
 */
public class FTPServerSocket implements FTPServer {

  /**
   * The FTP control port.
   */
  public static final int DEFAULT_PORT = 21;

  /**
   * Commands are encoded and replies decoded as UTF-8.
   */
  private static final String CHARSET = "UTF-8";

  private final String hostName;

  private final int timeout;

  /**
   * Stays null if the constructor fails before creating it, which is why close() checks for null.
   */
  private Socket socket = null;

  private BufferedReader in = null;

  private OutputStream out = null;

  public FTPServerSocket(String host) throws FTPException {
    this(host, DEFAULT_PORT, 0);
  }

  public FTPServerSocket(String host, int port) throws FTPException {
    this(host, port, 0);
  }

  /**
   * @param   host - The host name or IP address of the server.
   * @param   port - The server connection port.
   * @param   connectTimeout - The time out in milliseconds to connect and to
   *                wait for a reply or data; 0 waits for ever.
   */
  public FTPServerSocket(String host, int port, int connectTimeout) throws FTPException {
    this.hostName = host;
    // The timeout also goes to every PASV data socket this connection opens.
    this.timeout = connectTimeout;
    connect(new InetSocketAddress(host, port));
  }

  public FTPServerSocket(InetAddress host) throws FTPException {
    this(host, DEFAULT_PORT, 0);
  }

  public FTPServerSocket(InetAddress host, int port) throws FTPException {
    this(host, port, 0);
  }

  public FTPServerSocket(InetAddress host, int port, int connectTimeout) throws FTPException {
    this.hostName = host.getHostName();
    this.timeout = connectTimeout;
    connect(new InetSocketAddress(host, port));
  }

  /**
   * Opens the control connection and reads the greeting (220, possibly
   * preceded by 120).
   */
  private void connect(InetSocketAddress address) throws FTPException {
    // An unresolved host fails here with its name, before any socket is opened.
    if (address.isUnresolved()) {
      throw new FTPException("unknown FTP host: " + address.getHostName());
    }
    try {
      // Assigned before connect so that close() can release it when connect or stream setup fails.
      socket = new Socket();
      socket.connect(address, timeout);
      socket.setSoTimeout(timeout);
      in = new BufferedReader(new InputStreamReader(socket.getInputStream(), CHARSET));
      out = socket.getOutputStream();
    } catch (IOException e) {
      close();
      throw new FTPException("cannot connect to the FTP server " + address + ": " + e.getMessage());
    }
    try {
      FTPReply reply = read();
      // A 120 reply means "ready in a while"; the 220 greeting follows it on the same connection.
      if (reply.getReplyCode() == 120) {
        reply = read();
      }
      // The socket is closed on any greeting failure, so a failed constructor leaves nothing open.
      reply.validate(220);
    } catch (FTPException e) {
      close();
      throw e;
    }
  }

  public FTPReply send(String command) throws FTPException {
    // RFC 959 lines end in CRLF; a command that already ends in one is sent unchanged.
    if (!command.endsWith("\r\n")) {
      command = command.concat("\r\n");
    }
    try {
      out.write(command.getBytes(CHARSET));
      out.flush();
    } catch (IOException e) {
      throw new FTPException(e);
    }
    // Exactly one reply is read per command; the completion reply of a transfer has to be fetched
    // with read().
    return read();
  }

  /**
   * Reads a reply: one line "nnn text", or lines from "nnn-text" up to the
   * line that starts with "nnn ".
   */
  public FTPReply read() throws FTPException {
    try {
      String line = readLine();
      int code = parseCode(line);
      // Drops the "nnn " prefix: "220 Ready" gives "Ready"; a line of three or four characters
      // gives empty text.
      StringBuffer content = new StringBuffer(line.length() > 4 ? line.substring(4) : "");
      if (line.length() > 3 && line.charAt(3) == '-') {
        String prefix = line.substring(0, 3);
        // The loop ends on the line with the same code followed by a space, or by nothing at all.
        do {
          line = readLine();
          // Continuation lines that repeat the code lose it; any other line is kept whole.
          boolean coded = line.length() > 3 && line.startsWith(prefix)
            && (line.charAt(3) == ' ' || line.charAt(3) == '-');
          content.append('\n').append(coded ? line.substring(4) : line);
        } while (!(line.startsWith(prefix) && (line.length() == 3 || line.charAt(3) == ' ')));
      }
      return new FTPReply(code, content.toString());
    } catch (IOException e) {
      // FTPException is an IOException; it is rethrown as it is, so its message is not wrapped
      // twice.
      throw (e instanceof FTPException) ? (FTPException) e : new FTPException(e);
    }
  }

  private String readLine() throws IOException {
    String line = in.readLine();
    // readLine gives null only at end of stream, meaning the server closed the connection.
    if (line == null) {
      throw new FTPException("the FTP server " + hostName + " closed the connection");
    }
    return line;
  }

  private static int parseCode(String line) throws FTPException {
    int code = parseCodeOrZero(line);
    // Zero stands for "no code", so a line starting "000" is rejected as well.
    if (code == 0) {
      throw new FTPException("bad FTP reply: " + line);
    }
    return code;
  }

  private static int parseCodeOrZero(String line) {
    if (line.length() < 3) {
      return 0;
    }
    try {
      return Integer.parseInt(line.substring(0, 3));
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * Sends PASV, reads the address from the 227 reply
   * "Entering Passive Mode (h1,h2,h3,h4,p1,p2)" and connects to it.
   */
  public FTPPASVSocket initPASVSocket() throws FTPException {
    FTPReply reply = send("PASV");
    reply.validate(227);
    String content = reply.getReplyContent();
    int start = content.indexOf('(');
    int end = content.indexOf(')', start + 1);
    // Without parentheses, the whole reply text is split, which still works for
    // "h1,h2,h3,h4,p1,p2" on its own.
    String[] fields = (start >= 0 && end > start ? content.substring(start + 1, end) : content).split(",");
    if (fields.length != 6) {
      throw new FTPException("bad PASV reply: " + reply);
    }
    String host;
    int port;
    try {
      host = fields[0].trim() + "." + fields[1].trim() + "." + fields[2].trim() + "." + fields[3].trim();
      // For example (192,168,1,2,19,137) gives port 19*256+137 = 5001.
      port = Integer.parseInt(fields[4].trim()) * 256 + Integer.parseInt(fields[5].trim());
    } catch (NumberFormatException e) {
      throw new FTPException("bad PASV reply: " + reply);
    }
    // A server that does not know its own address answers 0.0.0.0: the data
    // port is then on the host of the control connection.
    if (host.equals("0.0.0.0")) {
      host = socket.getInetAddress().getHostAddress();
    }
    return new FTPPASVSocket(host, port, timeout);
  }

  public String getHostName() {
    return hostName;
  }

  /**
   * Only the control socket is closed; no command is sent to the server.
   */
  public void logout() throws FTPException {
    close();
  }

  private void close() {
    if (socket != null) {
      try {
        socket.close();
      } catch (IOException ignored) {
      }
    }
  }
}
