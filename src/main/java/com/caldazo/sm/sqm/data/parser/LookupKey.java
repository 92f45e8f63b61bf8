/*
 * Each handled start tag becomes a key pair, built from its source and target attributes, and is
 * appended to the keys of the Lookup passed in.
 */
package com.caldazo.sm.sqm.data.parser;

import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public class LookupKey extends GenericSAXElement {
	
	private final Lookup lookup;
	
	public LookupKey (Lookup lookup) {
		super("lookupkey");
		this.lookup = lookup;
	}

	public void handleStart (GenericSAXBroker broker, Attributes attrs) {
		Lookup.LookupKey key = new Lookup.LookupKey();
		// A missing attribute gives null here, and the null is stored as is.
		key.localName = attrs.getValue("source");
		key.foreignName = attrs.getValue("target");
		lookup.keys.add(key);
	}
}
