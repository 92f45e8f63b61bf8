/*
 * Runs an Apache FtpServer on a loopback port the system chooses, with one user whose home is a
 * temporary folder. The first test drives it through FTPSession and then through the connector
 * built by FTPManagedConnectionFactory. A ftplet answers 550 to any command whose argument starts
 * with "missing", so listings can be made to fail on demand. The second test points the connector
 * at a port that was just closed, with a retry period of 0, and expects a ConnectionException.
 */
package com.caldazo.net.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caldazo.connector.ConnectionException;
import com.caldazo.connector.config.SocketConnectorConfiguration;
import com.caldazo.jaas.GenericPasswordCredential;
import com.caldazo.net.ftp.common.connector.FTPConnectionBase;
import com.caldazo.net.ftp.common.connector.FTPConnectionRequest;
import com.caldazo.net.ftp.connector.FTPManagedConnectionFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FTPSession puts, lists and gets files on a loopback FTP server (a listing it refuses leaves the
 * session binary); the FTP connector lists and gets them the way the collectors do.
 */
public class FTPSessionTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void putListGet() throws Exception
  {
    // A relative path, resolved against the working directory, so the test must run from the
    // module root for the configuration to be found.
    System.setProperty("com.caldazo.config.root", "src/test/resources/config");
    FtpServerFactory serverFactory = new FtpServerFactory();
    ListenerFactory listener = new ListenerFactory();
    listener.setServerAddress("127.0.0.1");
    // Port 0 lets the system pick a free port; the actual port is read back from the listener once
    // the server has started.
    listener.setPort(0);
    serverFactory.addListener("default", listener.createListener());
    // as servers that refuse to list a missing directory
    serverFactory.getFtplets().put("missing", new DefaultFtplet() {
      public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
        // Writing the reply and returning SKIP keeps the server from running the command, so the
        // client sees the 550 error instead of a listing.
        if (request.getArgument() != null && request.getArgument().startsWith("missing")) {
          session.write(new DefaultFtpReply(550, "No such directory"));
          return FtpletResult.SKIP;
        }
        return super.beforeCommand(session, request);
      }
    });
    BaseUser user = new BaseUser();
    user.setName("collector");
    user.setPassword("secret");
    user.setHomeDirectory(folder.getRoot().getAbsolutePath());
    // Without write permission the mkdir and put calls below would be refused.
    user.setAuthorities(Arrays.asList(new Authority[] {new WritePermission()}));
    serverFactory.getUserManager().save(user);
    FtpServer server = serverFactory.createServer();
    server.start();
    try {
      int port = serverFactory.getListener("default").getPort();

      FTPSession session = new FTPSession("127.0.0.1", new Integer(port));
      session.login("collector", "secret");
      session.setType(TransferType.BINARY);
      session.mkdir("data");
      session.chdir("data");
      // Covers both put overloads, from bytes and from a local file path. The existence check
      // confirms the second file landed under the user's home folder in the data directory.
      session.put("a;1;2\n".getBytes("US-ASCII"), "kpi_1.csv");
      File local = folder.newFile("kpi_2.csv");
      Files.write(local.toPath(), "b;3;4\n".getBytes("US-ASCII"));
      session.put(local.getPath(), "kpi_2.csv");
      assertTrue(new File(folder.getRoot(), "data/kpi_2.csv").exists());
      // a listing that fails leaves the session binary
      try {
        // Both list and listString are tried against the refused path, and each must throw
        // FTPException instead of returning a listing.
        session.list("missing/", "", false);
        fail("listed a missing directory");
      } catch (FTPException expected) {
      }
      assertTrue(session.getType().isBinary());
      try {
        session.listString("missing/", "", false);
        fail("listed a missing directory");
      } catch (FTPException expected) {
      }
      assertTrue(session.getType().isBinary());
      session.logout();

      // The connector configuration holds only host, port and protocol name. The credential, the
      // source directory and the binary transfer type "I" travel in the request.
      SocketConnectorConfiguration config = new SocketConnectorConfiguration();
      config.setHost("127.0.0.1");
      config.setPort(port);
      config.setProtocolName("ftp");
      FTPConnectionRequest request = new FTPConnectionRequest(new GenericPasswordCredential("collector", "secret"));
      request.setSourcePath("/data");
      request.setTransferType("I");
      FTPConnectionBase connection = (FTPConnectionBase)
          new FTPManagedConnectionFactory(config).getConnectionFactory().getConnection(request);
      // The "*.csv" pattern must match both files put through the session above; the listing text
      // is the assertion message.
      String list = connection.list("*.csv", false);
      assertTrue(list, list.contains("kpi_1.csv") && list.contains("kpi_2.csv"));
      ByteArrayOutputStream got = new ByteArrayOutputStream();
      // Both get overloads are used, into a stream and into a local file. Each must give back the
      // bytes that were put, compared as US-ASCII text.
      connection.get("kpi_1.csv", got);
      assertEquals("a;1;2\n", got.toString("US-ASCII"));
      File copy = new File(folder.getRoot(), "copy.csv");
      connection.get(copy.getPath(), "kpi_2.csv");
      assertEquals("b;3;4\n", new String(Files.readAllBytes(copy.toPath()), "US-ASCII"));
      connection.close();
    } finally {
      // Stopped in finally, so a failed assertion does not leave the server and its listener
      // running.
      server.stop();
    }
  }

  @Test(timeout = 60000)
  public void zeroRetryPeriodGivesUp() throws Exception
  {
    System.setProperty("com.caldazo.config.root", "src/test/resources/config");
    // Binding to port 0 and closing at once gives a port that most likely has no listener, so the
    // connection attempt is refused.
    ServerSocket closed = new ServerSocket(0);
    int port = closed.getLocalPort();
    closed.close();

    SocketConnectorConfiguration config = new SocketConnectorConfiguration();
    config.setHost("127.0.0.1");
    config.setPort(port);
    config.setProtocolName("ftp");
    // The test expects a retry period of 0 to end in a ConnectionException; the 60-second timeout
    // fails the test if the connector keeps retrying instead.
    config.setRetryPeriod(0);
    FTPConnectionRequest request = new FTPConnectionRequest(new GenericPasswordCredential("collector", "secret"));
    try {
      new FTPManagedConnectionFactory(config).getConnectionFactory().getConnection(request);
      fail("connected to a closed port");
    } catch (ConnectionException expected) {
    }
  }
}
