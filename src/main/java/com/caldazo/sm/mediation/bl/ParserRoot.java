package com.caldazo.sm.mediation.bl;

import com.caldazo.sm.mediation.spi.pipe.Pipe;

/**
 * Root of a parser pipeline: opening it pushes a single empty row of the given size down the pipe.
 */
public final class ParserRoot extends Root {

	private final int size;

	public ParserRoot(int size, Pipe pipe, Pipe init, Pipe finis) {
		super(pipe, init, finis);
		this.size = size;
	}

	/**
	 * Init runs first through super.open; then one empty row is pushed so the pipeline can
	 * generate its own rows.
	 */
	public void open() {
		super.open();

		Object[] row = new Object[size];
		super.process(row);
	}
	
	/**
	 * Rows come only from open, so an outside call to process is rejected.
	 */
	public void process(Object[] dataRow){
		throw new UnsupportedOperationException("Metod process should not be called for parsers");		
	}	
}
