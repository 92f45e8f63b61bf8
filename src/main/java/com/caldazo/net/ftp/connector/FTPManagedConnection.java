package com.caldazo.net.ftp.connector;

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
import com.caldazo.net.ftp.FTPException;
import com.caldazo.net.ftp.FTPSession;
import com.caldazo.net.ftp.TransferType;
import com.caldazo.net.ftp.common.connector.FTPConnectionRequest;

/**
 * The FTP <code>ManagedConnection</code> implementation class.
 * It extends the <code>AbstractManagedConnection</code> class. The construction 
 * of the session is done using the provided 
 * <code>SocketConnectorConfiguration</code> properties.<br>
 * The returned/instance <code>Connection</code> objects are specifically
 * typed objects for this manager class.
 * <p>
 * The Login error message code 17 will be logged if the FTP manager failed to 
 * log into the remote FTP server.<br>
 * If the construction of an instance of this class fails, it raises a 
 *  <code>ConnectionException</code> when the server cannot be reached.
 *  Any internal <code>FTPException</code> raised while logging in or closing
 *  is transformed into a <code>ConnectionException</code>.<br>
 * </p>
 */
public class FTPManagedConnection extends AbstractManagedConnection {
    
    /*
     *  The connection request configuration attribute
     */
    protected SocketConnectorConfiguration config = null;

	/*
	 * The FTP session handle.
	 */
	protected FTPSession handle = null;
    
    /**
	 * The named logging category.
	 */
	protected CTLogger category = null;
    
    /**
     * Constructor for <code>FTPManagedConnection</code> from a connector 
     * configuration.
     * This constructor sets local attribute variables and calls a methods to 
     * obtain an FTP connection handle
     * @param config - The non null <code>SocketConnectorConfiguration</code> 
     * containing settings for the connection.
     * 
     * @exception CTIllegalArgumentException Thrown to indicate that the 
     * configuration is NULL.
     * @exception ConnectionException Thrown if the FTP session to the 
     * server could not be created.
     * 	
	 * @see #getFTPSession
     */ 
    protected FTPManagedConnection(SocketConnectorConfiguration config)
        throws CTIllegalArgumentException, ConnectionException
    {
        // The logger is created first because the null check below needs it to build its message.
        category = LoggingManager.getLogger(this.getClass());
		
        if (config == null) {
            throw new CTIllegalArgumentException(category.error(15));
        }
        
        this.config = config;
		// The session is connected here but not logged in; login happens per request in
		// getConnection.
		this.handle = getFTPSession();
    }

	/**
	 * This method return the supervised <code>FTPSession</code> object. 
	 * It creates the <code>FTPSession</code> object given the passed 
	 * <code>SocketConnectorConfiguration</code> properties. It also supports
	 * a retry mechanism for unavailable server up to <code>maxRetries</code>.
	 * The <code>retryPeriod</code> determines the number of milliseconds
	 * to wait between 2 retries.
	 * @return A not null <code>FTPSession</code> object.
	 * 
	 * @exception ConnectionException Thrown if the FTP session could not be
	 * created after all retries.	 
	 */	
	protected synchronized FTPSession getFTPSession() 
	  throws ConnectionException {
	  
		int counter;
		int retries = config.getMaxRetries();
        long period = config.getRetryPeriod();
    
		FTPSession tmpHandle = null;
		
		// The loop makes up to maxRetries + 1 attempts, since the limit is checked only after a
		// failed attempt and its wait. For example, maxRetries 2 gives attempts 1, 2 and 3 and
		// then throws, after three waits.
		for(counter = 1; true; counter++) {

			category.debug2("FTP connection attempt : " + counter);			

			try {
				tmpHandle = new FTPSession(config.getHost(),
										   new Integer(config.getPort()),
										   new Integer(config.getTimeout()));
			} catch(FTPException exc) {
                Object param[] = { exc.getMessage() };
				category.error(18, param);
			}

			if(tmpHandle == null) {
				try {
					// The wait relies on the method being synchronized, which holds this object's
					// monitor; otherwise wait throws IllegalMonitorStateException. A notify on
					// this object, or an interrupt, shortens the delay, and an interrupt is
					// swallowed without restoring the flag.
					if (period > 0) {
						this.wait(period);
					}
				}catch(InterruptedException ignored) {}
			} else {
				break;
			}

			// A period of 0 skips the wait, so a zero retry period retries immediately.
			if(counter > retries) {
				throw new ConnectionException(category.error(23));		
			}
		}
		return(tmpHandle);
	}

    

    /**
     * This method is responsible for returning a FTPManaged specific 
     * <code>Connection</code> object wrapping the actual FTP session. The 
     * session is logged in with the request credentials, changed to the
     * source directory if one is set, and set to the request transfer type.<br>
     * @return Returns a managed <code>Connection</code> object to the 
     * FTP server.
     * @param request the <code>FTPConnectionRequest</code> providing settings 
     * and credentials for the connection.<br>
     * 
     * @exception CTException thrown if:
     *      <ol>
     *      <li> the request is not an <code>FTPConnectionRequest</code>. </li>
     *      <li> the login, directory change or transfer type setting fails
     *      (as a <code>ConnectionException</code>).</li>
     *      </ol> 
     *      
     */    
    public Connection getConnection(ConnectionRequest request)
        throws CTException, ConnectionException 
    {
		String userName = null;
	
		if(!(request instanceof FTPConnectionRequest)) {
			Object param[] = { request };
			throw new CTIllegalArgumentException(category.error(16, param));
        }

        FTPConnectionRequest ftpRequest = (FTPConnectionRequest) request;
		
        
        try {
			PasswordCredential credential = ftpRequest.getPasswordCredential();

            userName = credential.getName();
			handle.login(userName, credential.getPassword());

			String sourcePath = ftpRequest.getSourcePath();

			// The path is never empty once set through setSourcePath, because a slash is always
			// kept or appended, so this skip applies only when the path was never set.
			if (sourcePath.length() != 0) {
				handle.chdir(sourcePath);
			}

			TransferType transferType = ftpRequest.getTransferType();
            handle.setType(transferType);

        } catch (Exception exception) {
            // On any failure the shared session is logged out, and destroy may itself throw
            // ConnectionException, which would replace the login error. Because destroy does not
            // clear the handle, a later getConnection would use a logged-out session.
            destroy();
            Object param[] = { exception.getMessage() };
            throw new ConnectionException(category.error(17, param));
        }

		// The returned connection shares this manager's single session, so the connections are not
		// independent of one another.
		return(new FTPConnection(handle, this, userName));
    }

    /**
     * This method is responsible for closing the underlying FTP connection 
     * by logging out of the FTP server.
     * @exception ConnectionException This method raises a 
     * <code>ConnectionException</code> Exception is thrown if a problem occurs 
     * when closing the underlying FTP connection.
     */    
    public void destroy()  
        throws ConnectionException
    {
		// The handle is left non-null after logout, so a second call to destroy invokes logout on
		// a session whose server is already null.
		if(handle == null) return;

        try {
			handle.logout();
        
        } catch (FTPException exception) {
            Object param[] = { exception.getMessage() };
          throw new ConnectionException(category.error(19, param));
        }
    }

    /* (non-Javadoc)
     * @see com.caldazo.connector.AbstractManagedConnection#getConfiguration()
     */
    public ConnectorConfiguration getConfiguration() {
        return config;
    }

}
