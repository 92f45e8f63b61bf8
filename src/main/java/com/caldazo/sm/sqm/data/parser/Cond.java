package com.caldazo.sm.sqm.data.parser;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

/*******************************************************************************
 * @description This is the element handler for the xml:<br>
 * &lt;cond name="" expr=""&gt;&lt;/cond&gt;<br>
 * This is used in a processor to set conditionals.
 */
final class Cond extends GenericSAXElement {
	final private Context context;

	Cond(Context context) {
		super("cond");
		this.context = context;
	}

	/**
	 * @description Does the work in setting up the conditional. We pull the
	 *              name and the expression and add it to the processor.
	 * @param b     The XML broker.
	 * @param attr  The attributes for this condition.
	 */
	public void handleStart(GenericSAXBroker b, Attributes attr) throws ParsingException {
		// The first cond in a processor also triggers lazy initialisation of computations.
		if (context.currentProcessor.builder == null) {
			context.initialiseComputations(null);
		}

		String name = attr.getValue("name");
		String expr = attr.getValue("expr");

		// Look for an existing conditional with the same name
		String oldExpr = (String) context.currentProcessor.conds.get(name);

		// Re-declaring a cond is allowed only with an identical expression. The compute handler
		// looks expressions up by name, so a name must map to one expression.
		if ((oldExpr != null) && !oldExpr.equals(expr)) {
			throw new ParsingException("Duplication conditional: " + name);
		}

		context.currentProcessor.conds.put(name, expr);
		// Marks the active condition; compute elements nested in this cond are prefixed and
		// guarded by it until the end tag.
		context.currentProcessor.condition = name;
	}

	/**
	 * At the end of the cond we simply turn off the cond. There is no
	 * content for this element.
	 * @param value Characters sent.
	 */
	public void handleEnd(GenericSAXBroker b, String value) {
		// Conds do not nest: the end tag clears the active condition rather than restoring an
		// outer one.
		context.currentProcessor.condition = null;
	}
}
