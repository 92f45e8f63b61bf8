/*
 * Turns FTP collector configuration into the connector objects a detector needs: per-point
 * connection requests carrying credentials, paths and transfer mode, socket settings, a managed
 * connection factory chosen by protocol name, and a file-list parser with a configurable filter.
 * All methods are static and keep no state. Callers typically build the socket configuration first
 * and then pass it to the factory and parser methods, which both branch on its protocol name.
 * Checked library exceptions come back unchecked: argument errors as RuntimeException, connector
 * or filter-loading failures as Error.
 */
package com.caldazo.sm.mediation.configuration;

import com.caldazo.connector.GenericConnector;
import com.caldazo.connector.config.SocketConnectorConfiguration;
import com.caldazo.connector.spi.ConnectionFactory;
import com.caldazo.connector.spi.ManagedConnectionFactory;
import com.caldazo.jaas.GenericPasswordCredential;
import com.caldazo.jaas.spi.PasswordCredential;
import com.caldazo.lang.CTException;
import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.net.ftp.common.connector.FTPConnectionRequest;
import com.caldazo.net.ftp.connector.FTPManagedConnectionFactory;
import com.caldazo.net.sftp.connector.SFTPManagedConnectionFactory;
import com.caldazo.sm.mediation.spi.collector.ftp.FTPCollectionPointConfiguration;
import com.caldazo.sm.mediation.spi.collector.ftp.FTPMultiCollectorConfiguration;
import com.caldazo.sm.mediation.utilities.detector.file.CachingListParser;
import com.caldazo.sm.mediation.utilities.detector.file.FTPDetector;
import com.caldazo.sm.mediation.utilities.detector.file.FileListFilter;
import com.caldazo.sm.mediation.utilities.detector.file.FileListParser;
import com.caldazo.sm.mediation.utilities.detector.file.SolarisLSFilter;

class FTPConfigurationHelper {

	/**
	 * Compared case-sensitively against the socket protocol name, so any other value, including
	 * "FTP", selects the SFTP factory.
	 */
	public final static String FTP_PROTOCOL = "ftp";

	private FTPConfigurationHelper() {
	}

	/**
	 * Returns one request per collection point, in the same order as getCollectionPointConfigs.
	 * When no points are configured it returns a single request built from the top-level settings.
	 * An empty points array yields an empty result.
	 */
	public static FTPConnectionRequest[] getFTPConnectionRequests(FTPMultiCollectorConfiguration parameters) {

		FTPCollectionPointConfiguration[] pointConfigs = parameters.getCollectionPointConfigs();
		FTPConnectionRequest[] connectionRequests = null;
		if (pointConfigs != null) {
			connectionRequests = new FTPConnectionRequest[pointConfigs.length];
			for (int i = 0; i < pointConfigs.length; i++) {
				try {
					PasswordCredential credential = getCredential(pointConfigs[i]);
					connectionRequests[i] = new FTPConnectionRequest(credential);
					connectionRequests[i].setDestinationPath(pointConfigs[i].getDownload());
					connectionRequests[i].setSourcePath(pointConfigs[i].getUpload());
					connectionRequests[i].setTransferType(pointConfigs[i].getTransferMode());
				} catch (CTIllegalArgumentException exception) {
					// Only the message is kept; the original exception and its stack trace are not
					// passed on.
					throw new RuntimeException(exception.getMessage());
				}
			}
		} else {
			connectionRequests = new FTPConnectionRequest[1];
			try {
				PasswordCredential credential = getCredential(parameters);
				connectionRequests[0] = new FTPConnectionRequest(credential);
				connectionRequests[0].setDestinationPath(parameters.getDownload());
				connectionRequests[0].setSourcePath(parameters.getUpload());
				connectionRequests[0].setTransferType(parameters.getTransferMode());
			} catch (CTIllegalArgumentException exception) {
				throw new RuntimeException(exception.getMessage());
			}
		}

		return connectionRequests;
	}

	/**
	 * Copies host, port, description, protocol and timeout into a fresh socket configuration; a
	 * value rejected by a setter surfaces as RuntimeException.
	 */
	public static SocketConnectorConfiguration getSocketConnectorConfiguration(FTPCollectionPointConfiguration collectionPoint) {
		SocketConnectorConfiguration config = new SocketConnectorConfiguration();
		try {
			config.setHost(collectionPoint.getHost());
			config.setPort(collectionPoint.getPort());
			config.setServiceDescription(collectionPoint.getDescription());
			config.setProtocolName(collectionPoint.getProtocol());
			config.setTimeout(collectionPoint.getTimeout());
		} catch (CTIllegalArgumentException exception) {
			throw new RuntimeException(exception.getMessage());
		}

		return config;
	}


	private static PasswordCredential getCredential(FTPCollectionPointConfiguration config) {
		String username = config.getUsername();
		String password = config.getPassword();
		GenericPasswordCredential credential = new GenericPasswordCredential(username, password);
		return credential;
	}

	/**
	 * Makes the same protocol choice as getManagedConnectionFactory, then wraps the managed
	 * factory in a GenericConnector and returns that connector's factory. A null protocol name
	 * throws NullPointerException at the equals call.
	 */
	public static ConnectionFactory getConnectionFactory(SocketConnectorConfiguration socket) {
		ConnectionFactory scf = null;
		ManagedConnectionFactory mcf = null;
		try {
			if (socket.getProtocolName().equals(FTP_PROTOCOL))
				mcf = new FTPManagedConnectionFactory(socket);
			else
				mcf = new SFTPManagedConnectionFactory(socket);
			scf = new GenericConnector(mcf).getConnectionFactory();
		} catch (CTException e) {
			throw new Error(e.toString());
		}
		return scf;
	}

	/**
	 * Builds a new managed factory on each call; nothing is cached, so two calls with the same
	 * socket give two separate factories.
	 */
	public static ManagedConnectionFactory getManagedConnectionFactory(SocketConnectorConfiguration socket) {
		ManagedConnectionFactory mcf = null;
		try {
			if (socket.getProtocolName().equals(FTP_PROTOCOL))
				mcf = new FTPManagedConnectionFactory(socket);
			else
				mcf = new SFTPManagedConnectionFactory(socket);
		} catch (CTException e) {
			throw new Error(e.toString());
		}
		return mcf;
	}

	/**
	 * Each call returns a new parser that orders entries by file timestamp and filters them with
	 * the class named by the "listfilter" parameter, which defaults to SolarisLSFilter.
	 */
	public static FileListParser getFileListParser(FTPMultiCollectorConfiguration conf, SocketConnectorConfiguration socket) {
		CachingListParser parser = new CachingListParser();

		//Parser order by specified timestamp comparator
		parser.setComparator(FTPDetector.TIMESTAMP_COMPARATOR);

		//Set file list helper filter
		FileListFilter filter = null;
		String filterClass = conf.getString("listfilter", DEFAULT_FILTER.getName());

		try {
			// The named class needs a no-argument constructor and must implement FileListFilter. A
			// missing class, a failed instantiation and a failed cast all end in the same Error,
			// with the cause attached.
			Class clazz = Class.forName(filterClass);

			filter = (FileListFilter) clazz.newInstance();
		} catch (Exception exception) {
			throw new Error(filterClass + " is not a FileListFilter",exception);
		}

		parser.setFileListFilter(filter);

		// Only plain FTP listings get the platform line separator as end-of-line; for SFTP the
		// parser keeps its own default.
		if (socket.getProtocolName().equals(FTP_PROTOCOL))
			parser.setEOL(System.getProperty("line.separator"));
		return parser;
	}

	/**
	 * Declared after its use in getFileListParser, which works because static fields are
	 * initialised when the class loads, before any static method can run.
	 */
	private static final Class DEFAULT_FILTER = SolarisLSFilter.class;

}
