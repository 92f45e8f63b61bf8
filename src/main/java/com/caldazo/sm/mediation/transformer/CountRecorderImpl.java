package com.caldazo.sm.mediation.transformer;

import com.caldazo.sm.mediation.spi.transformer.AbstractTransformer;
import com.caldazo.sm.mediation.spi.transformer.CountRecorder;

/**
 * Implementation of CountRecorder
 */
public class CountRecorderImpl extends AbstractTransformer implements
		CountRecorder {
	
	/**
	 * An int counter, so it wraps to a negative value after Integer.MAX_VALUE rows.
	 */
	protected int count;
	
	/**
	 * Open the component and reset the counter
	 */
	public void open() {
		super.open();
		// Each open starts again from zero, so the count covers only rows seen since the last
		// open.
		this.reset();
	}
	
	/**
	 * Close the component
	 */
	public void close() {
		super.close();
	}
	
	/**
	 * Get the current number of processed rows
	 * @return the number of processed rows
	 * @see com.caldazo.sm.mediation.spi.transformer.CountRecorder#getCount()
	 */
	public int getCount() {
		return this.count;
	}
	
	/**
	 * Process a Data row
	 * @param row row to process
	 * @see com.caldazo.sm.mediation.spi.transformer.Transformer#process(Object[])
	 */
	public void process(Object[] row) {
		// The count rises before forwarding, so a row whose downstream processing throws is still
		// counted.
		this.count++;
		super.output.process(row);
	}
	
	/**
	 * Reset the counter
	 * @see com.caldazo.sm.mediation.spi.transformer.CountRecorder#reset()
	 */
	public void reset() {
		this.count = 0;
	}
}
