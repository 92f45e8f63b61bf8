/*
 * Prints an uncaught throwable's stack trace to standard error, then ends the whole process with
 * exit status zero.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.application;

public class ExceptionHandler {

	public ExceptionHandler() {
	}
	
	public void handle( Throwable exception ) {
		exception.printStackTrace( System.err );
		System.exit( 0 );
	}
}
