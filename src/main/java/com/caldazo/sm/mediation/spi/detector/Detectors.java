/*
 * Hands out the detectors: JMS, CORBA, query and FTP.
 */
package com.caldazo.sm.mediation.spi.detector;

public interface Detectors {

	Detector getJMSDetector();

	Detector getCORBADetector();

	Detector getQueryDetector();

	Detector getFtpDetector();
}
