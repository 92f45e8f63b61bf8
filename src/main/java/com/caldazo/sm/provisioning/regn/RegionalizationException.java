package com.caldazo.sm.provisioning.regn;

/**
 * Top level exception for Regionalization exceptions
 */
public class RegionalizationException extends Exception {

	public RegionalizationException() {
		super();
	}

	/**
	 * @param cause
	 */
	public RegionalizationException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public RegionalizationException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public RegionalizationException(String message) {
		super(message);
	}

}
