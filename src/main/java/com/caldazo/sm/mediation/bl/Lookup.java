package com.caldazo.sm.mediation.bl;

import com.caldazo.acompiler.ArrayVariableContext;
import com.caldazo.acompiler.Formula;
import com.caldazo.sm.mediation.spi.pipe.Pipe;

/**
 * Looks up the dictionary row for the key computed by a formula, then passes the row on.
 */
public final class Lookup implements Pipe {

	private final Dictionary dictionary;
	private final Formula formula;
	private final ArrayVariableContext ctx;
	private final Pipe pipe;
	private Object[] dictRow;

	public Lookup(Dictionary dictionary, Formula formula, ArrayVariableContext ctx, Pipe pipe) {
		this.dictionary = dictionary;
		this.formula = formula;
		this.ctx = ctx;
		this.pipe = pipe;
	}

	public void open() {
		pipe.open();
	}

	public void process(Object[] dataRow) {
		// dictRow holds the match for the current row and must be set before the downstream pipe
		// reads it through getObject.
		dictRow = dictionary.getRow(formula.calculate(ctx));
		pipe.process(dataRow);
	}

	public void close() {
		pipe.close();
	}
	
	/**
	 * @param ndx column index in the looked up dictionary row
	 * @return the value of that column
	 */
	public Object getObject(int ndx) {
		// Calling this before any row has been processed throws, because dictRow is still null.
		return dictRow[ndx];
	}	
}
