/*
 * Transformer keeping a row count, read by getCount and restarted by reset.
 */
package com.caldazo.sm.mediation.spi.transformer;

public interface CountRecorder extends Transformer {

	int getCount();

	void reset();
}
