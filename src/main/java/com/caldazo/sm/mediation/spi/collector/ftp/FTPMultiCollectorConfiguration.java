/*
 * FTP collector settings that also list several collection points.
 */
package com.caldazo.sm.mediation.spi.collector.ftp;

public interface FTPMultiCollectorConfiguration extends FTPCollectorConfiguration {

	FTPCollectionPointConfiguration[] getCollectionPointConfigs();
}
