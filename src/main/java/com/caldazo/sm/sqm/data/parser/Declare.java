/*
 * Parses a declare element and records its expression and value kind in the owning processor's
 * declare map, keyed by the name attribute.
 */
package com.caldazo.sm.sqm.data.parser;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

/* package private */final class Declare extends GenericSAXElement {

	private final Process processor;

	Declare(Process processor, Context context) {
		super("declare");
		this.processor = processor;
	}

	@Override
	public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException {

		String name = attributes.getValue("name");
		String expr = attributes.getValue("expr");

		String type = attributes.getValue("type");

		Process.DeclareData declareData = new Process.DeclareData();
		declareData.expr = expr;

		// 2 is a numeric declaration, 3 a string declaration
		if (type == null) {
			declareData.type = 2;
		} else if ("num".equalsIgnoreCase(type)) {
			declareData.type = 2;
		} else if ("str".equalsIgnoreCase(type)) {
			declareData.type = 3;
		} else {
			throw new ParsingException("Computation has invalid type: " + type);
		}

		// Map.put returns the previous entry, so a repeated name is reported only after the new
		// entry has replaced the old one.
		if (processor.data.declares.put(name, declareData) != null)
			throw new ParsingException("Duplicate declare variable: " + name);
	}
}
