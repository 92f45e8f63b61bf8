package com.caldazo.sm.mediation.spi;

/**
 * A component that produces something on its own once started.
 */
public interface Generator {

	String getId();

	/**
	 * Starting is what makes the generator produce output. Nothing is expected from it before this
	 * call.
	 */
	void start();

	void stop();
}
