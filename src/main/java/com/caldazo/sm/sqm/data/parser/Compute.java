package com.caldazo.sm.sqm.data.parser;

import com.caldazo.sm.sqm.data.process.ComputeVar;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

/*******************************************************************************
 * @description This class handles the computation elements of the process. This
 *              is only valid below within a processor.
 *              Each of the expressions we pick up is passed to the compiler.
 */
final class Compute extends GenericSAXElement {
	/**
	 * The processor we are filling in.
	 */
	Process processor;
	/**
	 * The variable from the attributes that we are working on.
	 */
	private ComputeVar var;
	/**
	 * The type of the compute variable.
	 */
	private int type;

	Compute(Process processor) {
		super("compute");
		this.processor = processor;
	}

	/**
	 * @description Handle the start for a compute operation. This sets up a
	 *              compiler if necessary and reads the compile options.
	 * @param b     The broker.
	 * @param attr  The attributes of the compute element.
	 */
	public void handleStart(GenericSAXBroker b, Attributes attr) throws ParsingException {
		// Computations are initialised lazily by the first compute element of a processor.
		if (processor.builder == null) {
			processor.context.initialiseComputations(null);
		}

		var = new ComputeVar();
		var.name = attr.getValue("name");
		var.expression = attr.getValue("from");
		// Type 2 is numeric and is the default when no type attribute is given; "str" selects 3.
		type = 2;

		String stype = attr.getValue("type");

		if (stype != null) {
			if ("num".equalsIgnoreCase(stype)) {
				type = 2;
			} else if ("str".equalsIgnoreCase(stype)) {
				type = 3;
			} else {
				throw new ParsingException("Computation has invalid type: " + stype);
			}
		}

		var.initial = attr.getValue("initial");
		var.isFinal = "y".equalsIgnoreCase(attr.getValue("final"));

		// Inside a cond the name is prefixed with the condition name, unless it already is, so the
		// same field can exist under several conditions.
		if ((processor.condition != null) && !var.name.startsWith(processor.condition + ".")) {
			var.name = processor.condition + "." + var.name;
		}

		// Checked after prefixing, so the same name under a different condition is not a
		// duplicate. A missing name attribute throws a NullPointerException at the startsWith
		// above.
		if (processor.context.findVariable(var.name, false) != null) {
			throw new ParsingException("Duplicate field name: " + var.name);
		}
	}

	/*******************************************************************************
	 * @description At the end we can handle the expression from either from the
	 *              attribute or queries.
	 * @param b     The broker.
	 * @param value The characters from the SAX stream for the element.
	 */
	public void handleEnd(GenericSAXBroker b, String value) throws ParsingException {
		// The from attribute takes precedence over the element body.
		if (var.expression == null) {
			var.expression = value;
		}

		if (processor.condition != null) {
			// A conditional computation keeps its previous value when the condition is false.
			// Example: with cond c = "x > 1", the expression becomes "if x > 1 then ( e ) else
			// c.v".
			var.expression = "if " + processor.conds.get(processor.condition) + " then ( " + var.expression + " ) else " + var.name;
		}

		processor.builder.compile(var, type);
		// Cleared so a stale variable is never reused by the next element.
		var = null;
	}
}
