/*
 * A pipeline stage that, for each row, evaluates its formula against the shared variable context
 * and logs the result at a fixed severity. The row argument itself is never read, so the formula
 * can only see row values through the context.
 */
package com.caldazo.sm.mediation.bl;

import com.caldazo.acompiler.ArrayVariableContext;
import com.caldazo.acompiler.Formula;
import com.caldazo.log.LoggingLevel;
import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.sm.mediation.spi.pipe.Pipe;

/**
 * Logs the value computed by a formula for each processed row.
 */
public final class Log implements Pipe {

	private final AdapterLogger trace;
	private final LoggingLevel severity;

	private final Formula formula;
	private final ArrayVariableContext context;

	public Log(LoggingLevel severity, AdapterLogger trace, Formula formula, ArrayVariableContext context) {
		this.formula = formula;
		this.context = context;
		this.severity = severity;
		this.trace = trace;
	}

	public void open() {}

	public void process(Object[] dataRow) {
		// The formula's result is passed to the logger unconverted, and no throwable is attached.
		trace.log(severity, formula.calculate(context), null);
	}
	
	public void close() {}	
}
