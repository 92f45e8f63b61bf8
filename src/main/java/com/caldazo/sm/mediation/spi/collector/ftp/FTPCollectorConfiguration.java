/*
 * Settings of one FTP collection point plus a flag for extended download paths.
 */
package com.caldazo.sm.mediation.spi.collector.ftp;

public interface FTPCollectorConfiguration extends FTPCollectionPointConfiguration {

	boolean isDownloadPathExtended();
}
