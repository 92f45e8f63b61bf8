package com.caldazo.sm.sqm.data.parser;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

/**
 * Condition of a processor
 */
final class If extends GenericSAXElement {
	private final Process processor;
	private final Context context;

	/**
	 * Class constructor for the condition element.
	 */
	If(Process processor, Context context) {
		super("if");
		this.processor = processor;
		this.context = context;
	}

	/**
	 * Perform the end operation for the condition element. Turns the
	 * condition into an expression and initialises the computations.
	 * 
	 * @param broker
	 *                    The SAX broker.
	 * @param condition
	 *                    Characters within the start and end element.
	 * @exception ParsingException
	 *                    Thrown when a problem occurs.
	 */
	public void handleEnd(final GenericSAXBroker broker, String condition)
		throws ParsingException {
		if (condition == null || condition.length() == 0) {
			throw new ParsingException("Missed if expression");
		}
		// Wraps the condition so it yields 1 when true and 0 when false, for example "x > 5"
		// becomes "if x > 5 then 1 else 0".
		condition = "if " + condition + " then 1 else 0";
		// Computations are initialised only once per processor; if a builder already exists, the
		// condition text is not passed on here.
		if (processor.builder == null) {
			context.initialiseComputations(condition);
		}
	}
}
