/*
 * Sends each row to exactly one of its pipes, chosen by the integer value of a formula, while open
 * and close go to every pipe.
 */
package com.caldazo.sm.mediation.bl;

import com.caldazo.acompiler.ArrayVariableContext;
import com.caldazo.acompiler.Formula;
import com.caldazo.sm.mediation.spi.pipe.Pipe;

/**
 * Passes each row to the pipe whose index is computed by a formula.
 */
public class Switch implements Pipe {

	private final Pipe[] pipes;
	private final Formula formula;
	private final ArrayVariableContext variableContext;

	public Switch(Pipe[] pipes, Formula formula, ArrayVariableContext variableContext) {
		this.pipes = pipes;
		this.formula = formula;
		this.variableContext = variableContext;
	}
	
	public void close() {
		for (int i=0; i<pipes.length; i++) pipes[i].close();
	}

	public void open() {
		for (int i=0; i<pipes.length; i++) pipes[i].open();
	}

	public void process(Object[] dataRow) {
		Number n = (Number) formula.calculate(variableContext);
		// A value of 2.7 picks index 2. A value outside 0..length-1 throws
		// ArrayIndexOutOfBoundsException, and a null result throws NullPointerException.
		pipes[n.intValue()].process(dataRow);
	}
}
