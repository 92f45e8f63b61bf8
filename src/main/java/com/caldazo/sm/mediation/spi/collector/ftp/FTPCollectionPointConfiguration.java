package com.caldazo.sm.mediation.spi.collector.ftp;

import java.net.URL;

import com.caldazo.sm.mediation.spi.ConfigurationItem;

/**
 * One FTP or SFTP server the collector fetches files from.
 */
public interface FTPCollectionPointConfiguration extends ConfigurationItem {

	/**
	 * One per server; FTPMultiCollectorConfiguration lists several of them.
	 */
	String getDescription();

	String getHost();

	int getPort();

	int getTimeout();

	String getUsername();

	String getPassword();

	String getProtocol();

	String getTransferMode();

	String getFilter();

	String getUpload();

	String getDownload();

	URL getURL();
}
