package com.caldazo.sm.mediation.bl;

import com.caldazo.acompiler.ArrayVariableContext;
import com.caldazo.acompiler.Formula;
import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.sqm.util.event.EventSender;

/**
 * Sends an event with the text computed by a formula for each processed row.
 */
public final class Event implements Pipe {

	private final Formula formula;
	private final ArrayVariableContext context;

	public Event(Formula formula, ArrayVariableContext context) {
		this.formula = formula;
		this.context = context;
	}

	public void open() {}

	public void process(Object[] dataRow) {
        // Events are sent at level 3, and a null formula result makes toString throw.
        EventSender.event(3, formula.calculate(context).toString());
	}

	public void close() {}		
}
