/*
 * Handles a gi element by defining a new variable as an alias of an existing one. The upper-cased
 * name must not be defined yet, and from must resolve to a variable of type 1, 2 or 3, which
 * becomes type 6, 7 or 8. The alias is stored with the source mapping's name, index and mandatory
 * flag. It goes as a name/mapping pair into the gis list of the processor currently open in the
 * context, or into the context's own list when no processor is open.
 */
package com.caldazo.sm.sqm.data.parser;

import com.caldazo.sm.sqm.data.PublisherContext;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * define a GroupIndicator field
 */
final class GIDef extends GenericSAXElement {
	final Context context;

	/**
	 * Class constructor for the group indicator definition.
	 */
	GIDef(Context context) {
		super("gi");
		this.context = context;
	}

	/**
	 * Perform the start element. Registers the group indicator with the
	 * current processor or with the context.
	 * 
	 * @exception ParsingException
	 *                Thrown when a problem occurs.
	 */
	public void handleStart(GenericSAXBroker broker, Attributes attributes)
		throws ParsingException {

		String name = attributes.getValue("name");
		String from = attributes.getValue("from");

		if (name == null) {
			throw new ParsingException("Missed mandatory field 'name'");
		}
		if (from == null) {
			throw new ParsingException("Missed mandatory field 'from' for name: "
											+ name);
		}
		// Only the new name is upper-cased; from is looked up exactly as written.
		name = name.toUpperCase();
		PublisherContext.AttributeMapping m = context.findVariable(name, false);
		if (m != null) {
			throw new ParsingException("Field is already defined:" + name
										+ " from: " + from);
		}
		m = context.findVariable(from, false);
		if (m == null) {
			throw new ParsingException("From Field not found: " + name
										+ " from: " + from);
		}
		// Example: a from variable of type 2 yields type 7; any other type, such as 0, is
		// rejected.
		int type;
		switch (m.type) {
			case 1 :
				type = 6;
				break;
			case 2 :
				type = 7;
				break;
			case 3 :
				type = 8;
				break;
			default :
				throw new ParsingException("Invalid field type (" + m.type
											+ "): " + name + " from: " + from);
		}

		m = new PublisherContext.AttributeMapping(m.name, m.index, type,
													m.mandatory);
		ArrayList gis = (context.currentProcessor == null
				? context.gis
				: context.currentProcessor.gis);
		// Entries are appended as adjacent name, mapping pairs, so readers of gis must step
		// through it two at a time.
		gis.add(name);
		gis.add(m);
	}
}
