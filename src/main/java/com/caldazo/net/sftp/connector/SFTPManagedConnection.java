package com.caldazo.net.sftp.connector;

import com.caldazo.connector.AbstractManagedConnection;
import com.caldazo.connector.ConnectionException;
import com.caldazo.connector.config.ConnectorConfiguration;
import com.caldazo.connector.config.SocketConnectorConfiguration;
import com.caldazo.connector.spi.Connection;
import com.caldazo.connector.spi.ConnectionRequest;
import com.caldazo.jaas.spi.PasswordCredential;
import com.caldazo.lang.CTException;
import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.net.ftp.common.connector.FTPConnectionRequest;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.File;

/**
 * The SFTP <code>ManagedConnection</code>: an SSH session with an "sftp"
 * channel, opened by <code>getConnection</code> with the request's
 * credentials and closed by <code>destroy</code>.
 */
public class SFTPManagedConnection extends AbstractManagedConnection {

    /*
     *  The connection request configuration attribute
     */
    protected SocketConnectorConfiguration config = null;

    /*
     * The SSH session and its sftp channel, once connected.
     */
    protected Session session = null;

    protected ChannelSftp channel = null;

    /**
	 * The named logging category.
	 */
	protected CTLogger category = null;

    /**
     * @param config - The non null <code>SocketConnectorConfiguration</code> 
     * containing settings for the connection.
     * @exception CTIllegalArgumentException Thrown if the configuration is null.
     */
    protected SFTPManagedConnection(SocketConnectorConfiguration config)
        throws CTIllegalArgumentException
    {
        // The logger is set before the null check because the exception's message is read from it.
        category = LoggingManager.getLogger(this.getClass());
		
        if (config == null) {
            throw new CTIllegalArgumentException(category.error(15));
        }
        this.config = config;
    }

    /**
     * Opens the SSH session as the request's user, opens the sftp channel and
     * changes to the request's source directory.
     * 
     * @exception CTException thrown if the request is not an 
     * <code>FTPConnectionRequest</code>, or (as a <code>ConnectionException</code>) 
     * if the session cannot be opened.
     */
    public synchronized Connection getConnection(ConnectionRequest request)
        throws CTException, ConnectionException 
    {
		// The request is checked before any session is opened, so a wrong request type leaves the
		// current session and channel as they are.
		if(!(request instanceof FTPConnectionRequest)) {
			Object param[] = { request };
			throw new CTIllegalArgumentException(category.error(16, param));
        }

        FTPConnectionRequest sftpRequest = (FTPConnectionRequest) request;
        PasswordCredential credential = sftpRequest.getPasswordCredential();
        String userName = credential.getName();

        try {
            JSch jsch = new JSch();
            // If known_hosts cannot be read, no hosts are loaded, so the lookup below finds no key
            // and checking is set to "no" for every host.
            File knownHosts = new File(System.getProperty("user.home"), ".ssh/known_hosts");
            if (knownHosts.canRead()) {
                jsch.setKnownHosts(knownHosts.getPath());
            }
            session = jsch.getSession(userName, config.getHost(), config.getPort());
            session.setPassword(credential.getPassword());
            // A host listed in known_hosts must show a key listed there; hosts missing from it are
            // accepted (and their key noted for the session).
            String knownHost = config.getPort() == 22 ? config.getHost() : "[" + config.getHost() + "]:" + config.getPort();
            // The lookup name follows the known_hosts form: on port 22 it is the bare host,
            // otherwise "[host]:port". For example, port 2222 on host h looks up "[h]:2222".
            session.setConfig("StrictHostKeyChecking",
                    jsch.getHostKeyRepository().getHostKey(knownHost, null).length > 0 ? "yes" : "no");
            // The same timeout bounds both socket reads and the session connect, and the channel
            // connect below.
            session.setTimeout(config.getTimeout());
            session.connect(config.getTimeout());

            // The channel can only be opened on a session that is already connected.
            channel = (ChannelSftp) session.openChannel("sftp");
            channel.connect(config.getTimeout());

			String sourcePath = sftpRequest.getSourcePath();
			// An empty path keeps the channel in the login directory. A null path fails inside the
			// try and ends as a ConnectionException.
			if (sourcePath.length() != 0) {
				channel.cd(sourcePath);
			}
        } catch (Exception exception) {
            // Closing the half-opened channel and session first means a failed connect leaves
            // nothing open. Only the cause's message is carried into the new exception.
            destroy();
            Object param[] = { exception.getMessage() };
            throw new ConnectionException(category.error(17, param));
        }

		return(new SFTPConnection(channel, this, userName));
    }

    /**
     * Closes the sftp channel and the SSH session.
     */
    public synchronized void destroy()  
        throws ConnectionException
    {
        // Each field is nulled after it is closed, so a second destroy does nothing. The channel
        // is closed before the session it runs on.
        if (channel != null) {
            channel.disconnect();
            channel = null;
        }
        if (session != null) {
            session.disconnect();
            session = null;
        }
    }

    /* (non-Javadoc)
     * @see com.caldazo.connector.AbstractManagedConnection#getConfiguration()
     */
    public ConnectorConfiguration getConfiguration() {
        // This is the configuration given to the constructor, which rejects null.
        return config;
    }
}
