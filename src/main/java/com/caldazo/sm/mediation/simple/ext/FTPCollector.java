/*
 * Lists files on a remote FTP or SFTP host, feeds each listing line downstream as a RemoteRawData,
 * and downloads single files on request. setCollectorConfig builds the connection factory,
 * credentials, source URL and local download directory. noMoreData opens the shared connection
 * lazily, lists files matching the filter and ends the batch. loadFile reuses that connection to
 * fetch one file. When listing fails, the connection is dropped and the chain reset, so the next
 * call reconnects.
 */
package com.caldazo.sm.mediation.simple.ext;

import com.caldazo.connector.ConnectionException;
import com.caldazo.connector.config.SocketConnectorConfiguration;
import com.caldazo.connector.spi.ConnectionFactory;
import com.caldazo.connector.spi.ManagedConnectionFactory;
import com.caldazo.jaas.GenericPasswordCredential;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.net.ftp.FTPException;
import com.caldazo.net.ftp.common.connector.FTPConnectionBase;
import com.caldazo.net.ftp.common.connector.FTPConnectionRequest;
import com.caldazo.net.ftp.connector.FTPManagedConnectionFactory;
import com.caldazo.net.sftp.connector.SFTPManagedConnectionFactory;
import com.caldazo.sm.mediation.simple.raw.FileRawData;
import com.caldazo.sm.mediation.simple.raw.RemoteRawData;
import com.caldazo.sm.mediation.simple.spi.CollectorModule;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.util.FastTokenizer;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

/**
 * <code>FTPCollector</code> can be used to retrieve a list of files from a remote host.
 */
public class FTPCollector extends CollectorModule {
	
	private static final CTLogger trace = LoggingManager.getLogger(FTPCollector.class);

	private ConnectionFactory connectionFactory;
	private FTPConnectionRequest connectionRequest;
	/**
	 * A null value means not connected; connect and disconnect keep that rule.
	 */
	private FTPConnectionBase connection;
	private String listFilter;
	private URL url;
	private String downloadDirectory;

    public void setCollectorConfig(ConfigurationItem cfg) {

    	SocketConnectorConfiguration config = new SocketConnectorConfiguration();
		
		try {
			
			config.setHost(cfg.getString("host"));
			config.setProtocolName(cfg.getString("protocol", "ftp"));
			// The port defaults to 21 for ftp and to 22 otherwise, so an sftp setup without a port
			// uses 22.
			config.setPort(cfg.getInt("port", "ftp".equals(config.getProtocolName())? 21 : 22));
			config.setServiceDescription(cfg.getString("description", "FTPCollector"));
			config.setTimeout(cfg.getInt("ftptimeout", 0));
		
			ManagedConnectionFactory managedFactory;
			// Only ftp and sftp are accepted; any other protocol name stops configuration.
			if ("ftp".equals(config.getProtocolName())) {
				managedFactory = new FTPManagedConnectionFactory(config);
			} else if ("sftp".equals(config.getProtocolName())) {
				managedFactory = new SFTPManagedConnectionFactory(config);
			} else {
				throw new RuntimeException("Invalid protocol: " + config.getProtocolName());
			}
			
			this.connectionFactory = managedFactory.getConnectionFactory();
			

			GenericPasswordCredential credential = new GenericPasswordCredential(cfg.getString("username"), cfg.getString("password")); 
			this.connectionRequest = new FTPConnectionRequest(credential);

			connectionRequest.setDestinationPath(cfg.getDirectory("download", true));
			connectionRequest.setSourcePath(cfg.getString("upload"));
			connectionRequest.setTransferType(cfg.getString("transfer", "I"));
			try {
				url = new URL(config.getProtocolName(), config.getHost(), config.getPort(), connectionRequest.getSourcePath());
			} catch (Exception ex) {
				trace.error(1, new Object[] {config.getProtocolName() + "://" + config.getPort() + "/" + connectionRequest.getSourcePath()}, ex);
				throw new RuntimeException(ex);
			}
			
			this.listFilter = cfg.getString("filter", "*.csv");
			
			// Only the last path level is created (mkdir, not mkdirs), so a missing parent fails.
			// An existing path must be a writable directory.
			File directory = new File(connectionRequest.getDestinationPath());
			if (!directory.exists()) {
				if (!directory.mkdir()) {
					throw new RuntimeException(trace.error(2, new Object[] {directory.getAbsolutePath()}));				
				}
			} else if (!directory.isDirectory() || !directory.canWrite()) {
				throw new RuntimeException(trace.error(3, new Object[] {directory.getAbsolutePath()}));				
			}

			this.downloadDirectory = directory.getAbsolutePath();
		} catch (CTException ex) {
			throw new RuntimeException(trace.error(24, new Object[] {ex.getMessage()}, ex));
		}

    }
    
    

	/**
	 * This module only produces data, so a record from upstream is refused.
	 */
	public boolean newData(RawData rawData) {
    	throw new UnsupportedOperationException(trace.error(23));
    }
	
	public boolean noMoreData() {
    	try {
    		connect();
			// The listing is split on newlines and blank lines are skipped. Each trimmed line
			// becomes a record id, so "a.csv" and "b.csv" yield two records sharing the
			// collector's URL.
			String fileListObject = connection.list(listFilter, true);
			// A null or empty listing returns true without calling next.noMoreData.
			if (fileListObject == null) {
				return true;
			}
			FastTokenizer tokenizer = new FastTokenizer("\n");
			ArrayList<String> lines = tokenizer.parse(fileListObject);
			if (lines.size() == 0) {
				return true;
			}

			for (String line : lines) {
				line = line.trim();
				if (line.length() == 0) {
					continue;
				}
				
				RemoteRawData remoteRawData = new RemoteRawData();

				remoteRawData.setId(line);
				remoteRawData.setURL(this.url);
				next.newData(remoteRawData);
			}
			next.noMoreData();
			return true;
    	} catch (FTPException ftpEx) {
    		trace.error(4, new Object[] {url.toString(), ftpEx.getMessage()}, ftpEx);
    	} catch (ConnectionException ex) {
    		trace.error(5, new Object[] {url.toString(), ex.getMessage()}, ex);
    	} catch (CTException ex) {
    		trace.error(6, new Object[] {url.toString(), ex.getMessage()}, ex);
    	}
	    // Reached only after a caught exception. The connection is closed and the chain reset
	    // before false is returned.
	    sendLossOfSignal();
		disconnect();
		next.reset();
		
		return false;
	}
	
	private void connect() throws ConnectionException, CTException {
		if (this.connection != null) {
			return;
		}
		this.connection = (FTPConnectionBase)this.connectionFactory.getConnection(this.connectionRequest);
        if (trace.isDebug4On()) {
    		trace.debug4("FTPCollector: connected to " + url);        	
        }
	}

	private void disconnect() {
		if (this.connection == null) {
			return;
		}
		// Errors from close are ignored so that the field is still cleared and the next connect
		// opens a fresh connection.
		try {
			this.connection.close();
		} catch (Exception ex) {
		}
		this.connection = null;
	}
	
	private void sendLossOfSignal() {
	}
	
	/**
	 * Removes the current connection and calls the default <code>reset()</code> method.
	 */
	public void reset() {
		disconnect();
		super.reset();
	}
	

	/**
	 * Needs an open connection, such as the one noMoreData leaves after a successful listing; this
	 * method doesn't connect.
	 */
	public FileRawData loadFile(RemoteRawData remoteFile) {
		String remoteFileName = remoteFile.getId();
		checkLocalPath(remoteFileName);
		try {
			// The remote listing is taken before and after the download. If the two differ, the
			// file changed in between and the download is rejected.
			String pre = connection.list(remoteFileName, true);
			connection.get(downloadDirectory + "/" + remoteFileName, remoteFileName);
			String post = connection.list(remoteFileName, true);
			if (!pre.equals(post)) {
				throw new RuntimeException(trace.error(7, new Object[] { remoteFileName, pre, post } ));
			} 
		} catch (IOException ex) {
			String msg = trace.error(8, new Object[] {url.toString() + "/" + remoteFileName, ex.getMessage()}, ex);
			// On an I/O failure the connection is dropped before rethrowing, so later calls
			// reconnect.
			disconnect();
			sendLossOfSignal();
			throw new RuntimeException(msg);
		}
		FileRawData collected = new FileRawData();
		collected.setId(downloadDirectory + "/" + remoteFileName);
		collected.setLastModificationTime(remoteFile.getLastModificationTime());
		collected.setURL(remoteFile.getURL());
		collected.setTimeInterval(remoteFile.getLocalTimeInterval());
		return collected;
	}

	/**
	 * Rejects remote names that resolve outside the download directory. Both paths are made
	 * canonical and the base gets a trailing separator. With base /data/dl, the name ../x resolves
	 * to /data/x and fails, and /data/dl2/x can't pass as a prefix match.
	 */
	private void checkLocalPath(String remoteFileName) {
		try {
			File base = new File(downloadDirectory).getCanonicalFile();
			File target = new File(base, remoteFileName).getCanonicalFile();
			String basePath = base.getPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			if (!target.getPath().startsWith(basePath)) {
				throw new RuntimeException("Invalid file name: " + remoteFileName);
			}
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

}
