/*
 * Builds the detector that polls FTP or SFTP locations for one data source. It asks
 * FTPConfigurationHelper for one connection request per collection point. Each request is then
 * paired with that point's socket settings, name filter and URL prefix, plus a fresh managed
 * connection factory and list parser, to make an FTPDetector. With no collection points, one set
 * of settings is read from the plain collector configuration and used for the single request.
 * Several detectors are combined into a MultiDetector, and a single one is returned as is.
 */
package com.caldazo.sm.mediation.configuration;

import com.caldazo.connector.config.SocketConnectorConfiguration;
import com.caldazo.connector.spi.ConnectionRequest;
import com.caldazo.connector.spi.ManagedConnectionFactory;
import com.caldazo.net.ftp.common.connector.FTPConnectionRequest;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.collector.ftp.FTPCollectionPointConfiguration;
import com.caldazo.sm.mediation.spi.collector.ftp.FTPCollectorConfiguration;
import com.caldazo.sm.mediation.spi.collector.ftp.FTPMultiCollectorConfiguration;
import com.caldazo.sm.mediation.spi.detector.Detector;
import com.caldazo.sm.mediation.utilities.detector.MultiDetector;
import com.caldazo.sm.mediation.utilities.detector.file.FTPDetector;
import com.caldazo.sm.mediation.utilities.detector.file.FileListParser;

import java.net.MalformedURLException;
import java.net.URL;

public class FTPDetectorBuilder {

	public FTPDetectorBuilder(MediationComponents parameters) {
	}

	//helper private methods and accessors
	private Detector[] buildDetectors(MediationComponents config, String datasourceName) {

		FTPMultiCollectorConfiguration conf = config.
				getConfigurationItems().getCollectorConfigurationItems().getFTPMultiCollectorConfig();

		FTPConnectionRequest[] requests = FTPConfigurationHelper.getFTPConnectionRequests(conf);

		FTPCollectionPointConfiguration[] points = conf.getCollectionPointConfigs();
		boolean multiPoint = false;
		if (points != null) {
			multiPoint = true;
			// Requests are indexed in step with points in the loop below, so the two arrays must
			// have the same length.
			if (points.length != requests.length) {
				throw new IllegalStateException(points.length + " != " + requests.length);
			}
		}

		//Optimization for a single collection point
		FTPCollectorConfiguration point = null;
		SocketConnectorConfiguration socket = null;
		String filter = null;
		URL urlPrefix = null;

		// In the single-point case the settings are read once here, and the loop uses them for the
		// one request the helper returns.
		if (!multiPoint) {
			point = config.getConfigurationItems().getCollectorConfigurationItems().
					getFTPCollectorConfig();
			socket = FTPConfigurationHelper.getSocketConnectorConfiguration(point);
			filter = point.getFilter();
			urlPrefix = getUrlPrefix(point);
		}

		Detector[] detectors = new Detector[requests.length];

		ManagedConnectionFactory connectionFactory = null;
		ConnectionRequest request = null;
		FileListParser parser = null;

		for (int i = 0; i < requests.length; i++) {
			if (multiPoint) {
				socket = FTPConfigurationHelper.getSocketConnectorConfiguration(points[i]);
				filter = points[i].getFilter();
				urlPrefix = getUrlPrefix(points[i]);
			}
			// The factory and parser are created per detector, so detectors never share connection
			// state or a parser.
			connectionFactory = FTPConfigurationHelper.getManagedConnectionFactory(socket);
			request = requests[i];
			parser = FTPConfigurationHelper.getFileListParser(conf, socket);
			detectors[i] = new FTPDetector(connectionFactory, request,
					   filter, parser, urlPrefix);
		}

		return detectors;
	}

	private URL getUrlPrefix(FTPCollectorConfiguration point) {
		return getUrlPrefix(point.getProtocol(),
							point.getHost(),
							point.getPort(),
							point.getUpload());
	}

	private URL getUrlPrefix(FTPCollectionPointConfiguration point) {
		return getUrlPrefix(point.getProtocol(),
							point.getHost(),
							point.getPort(),
							point.getUpload());
	}

	private URL getUrlPrefix(String protocol, String host, int port, String upload) {

		// SFTP locations are represented with the ftp URL scheme
		if (protocol.equals("sftp")) {
			protocol = "ftp";
		}

		try {
			return new URL(protocol, host, port, upload);
		} catch (MalformedURLException e) {
			throw new Error(e);
		}

	}

	public Detector buildDetector(MediationComponents parameters) {
		String datasourceId = parameters.getConfigurationItems().getDataSourceConfiguration().getId();
		Detector[] detectors = buildDetectors(parameters, datasourceId);

		Detector detector = null;

		// With more than one point, the detectors are wrapped under the data source id; otherwise
		// the only element is returned, which requires at least one detector.
		if (detectors.length > 1) {
			detector = new MultiDetector(datasourceId, detectors);
		} else {
			detector = detectors[0];
		}
		return detector;
	}
}
