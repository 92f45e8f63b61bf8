/*
 * Sends each row to the publisher named by the string form of a formula's value, looked up through
 * PublisherAccess. A row is dropped without notice when the value is null or no publisher has that
 * name. Open and close do nothing, so no publisher is opened or closed here.
 */
package com.caldazo.sm.mediation.bl;

import com.caldazo.acompiler.ArrayVariableContext;
import com.caldazo.acompiler.Formula;
import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.publisher.Publisher;
import com.caldazo.sm.mediation.spi.publisher.PublisherAccess;

/**
 * Passes each row to the publisher whose name is computed by a formula, if there is one.
 */
public class ToContext implements Pipe {

	private final PublisherAccess publishers;
	private final Formula formula;
	private final ArrayVariableContext context;

	public ToContext(PublisherAccess publishers, Formula formula, ArrayVariableContext context) {
		this.publishers = publishers;
		this.formula = formula;
		this.context = context;
	}

	public void process(Object[] dataRow) {
		
		Object obj = formula.calculate(context);
		if(obj == null) return;
		Publisher publisher = publishers.getPublisher(obj.toString());
		if(publisher == null) return;
		publisher.process(dataRow);
	}

	public void open() {}

	public void close() {}
}
