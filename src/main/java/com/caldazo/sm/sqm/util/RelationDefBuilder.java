/*
 * Turns an XML relation resource into a RelationDef, first loading the type definitions from
 * types.xml once per builder instance. Missing files and parse errors are logged as fatal and
 * rethrown as IllegalStateException, with the parser message appended for parse errors.
 */
package com.caldazo.sm.sqm.util;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.xml.XMLRelationLoader;
import com.caldazo.jdbc.type.xml.TypeXMLBroker;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.util.XMLReader;

import java.io.FileNotFoundException;

public final class RelationDefBuilder {
	/**
	 * Set only after types.xml parses without error, so a failed load is tried again on the next
	 * parse call.
	 */
	boolean typeProcessed = false;
	final CTLogger trace = LoggingManager.getLogger(this.getClass());

	public RelationDef parse(String resource) {
		if (!typeProcessed) {
			try {
				TypeXMLBroker broker = new TypeXMLBroker();
				XMLReader.parse("resources/sm/adapter/config/types.xml", broker);
				typeProcessed = true;
			} catch (FileNotFoundException ex) {
				trace.fatal(ex);
				throw new IllegalStateException("Can't load " + "resources/sm/adapter/config/types.xml");
			} catch (ParsingException ex) {
				trace.fatal(ex);
				throw new IllegalStateException("Can't load " + "resources/sm/adapter/config/types.xml" + ": " + ex.getMessage());
			}
		}
		try {
			// The relation resource is read again on every call; nothing is cached.
			Relation relation = XMLRelationLoader.load(resource);
			return (new RelationDef(relation));
		} catch (FileNotFoundException ex) {
			trace.fatal(ex);
			throw new IllegalStateException("Can't load " + resource);
		} catch (ParsingException ex) {
			trace.fatal(ex);
			throw new IllegalStateException("Can't load " + resource + ": " + ex.getMessage());
		}
	}

}
