/*
 * Parses a context definition XML to find which context and process names exist and which resource
 * types may be created on demand. load runs a SAX Broker whose element handlers fill two maps:
 * upper-cased context names, process names qualified as "CONTEXT.PROCESS", and the types of
 * unqualified resource and group elements. checkContext and getResourceTypes query those maps, so
 * they reflect only what earlier load calls have parsed. A duplicate name raises ParsingException,
 * which load rethrows as a RuntimeException.
 */
package com.caldazo.sm.sqm.data;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.caldazo.xml.sax.util.XMLReader;

import java.io.FileNotFoundException;
import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 *
 * <p> Description : Gathers the contexts defined by the publisher </p>
 *
 */
public final class PublisherContextAnalyzer {
	
	  /** trace component */
	  private final CTLogger trace
		= LoggingManager.getLogger(getClass());

	  /**
	   * Only key presence matters. Keys are upper-cased context names and qualified process names,
	   * sharing one namespace.
	   */
	  private final HashMap contexts = new HashMap();
	  /**
	   * Resource type names taken from unqualified resource and group elements.
	   */
	  private final HashMap types = new HashMap();
	  
	  public PublisherContextAnalyzer() {
	  }
	  
	  public void load(String resource) {
		  
		  // A null or empty argument falls back to the default context definition file.
		  if (resource == null || resource.length() == 0) {
			  resource = PublisherContextFactory.CONTEXTDEFAULT;
		  }

		  try {
			XMLReader.parse(resource, new Broker());
		  } catch(FileNotFoundException ex) {
			 trace.error(ex);
			 throw new RuntimeException("Contextdef file not found: " +
										resource + ": " + ex.getMessage());
		  } catch(ParsingException ex) {
			  trace.error(ex);
			  throw new RuntimeException("Parse error: " + resource + ": "
										 + ex.getMessage());
		  }
	  }
	  
	  /**
	   * The argument is upper-cased before lookup, so the check ignores case; a null argument
	   * throws NullPointerException.
	   */
	  public boolean checkContext(String context) {
		  return contexts.get(context.toUpperCase()) != null;
	  }
	  
	  public String[] getResourceTypes() {
		  // The names come out in HashMap key order, which is unspecified.
		  String [] typearr = new String[types.size()];
		  return (String[])types.keySet().toArray(typearr);
	  }
	  
	  private final class Broker extends GenericSAXBroker {

		  /**
		   * currentContext is set when a context starts and prefixes later process names, so a
		   * process is named after the most recent context.
		   */
		  String currentContext;
		  String currentProcess;
		  boolean hasAggregates;

		  Broker() throws ParsingException {
			  addGenericSAXElement(new Context());
			  addGenericSAXElement(new Resource("resource"));
			  addGenericSAXElement(new Resource("group"));
			  addGenericSAXElement(new Process());
			  addGenericSAXElement(new Aggregate());
		  }

		  private final class Context extends GenericSAXElement {

			  Context() {
				  super("context");
			  }

			  public void handleStart(GenericSAXBroker broker,
				  Attributes attributes) throws ParsingException {

				  currentContext = attributes.getValue("name");
				  if (currentContext == null) {
					  throw new ParsingException("Context name is mandatory");
				  }

				  currentContext = currentContext.toUpperCase();

				  // put returns the previous value, so a non-null result means the name was
				  // already seen.
				  if (contexts.put(currentContext, Boolean.TRUE) != null) {
					  throw new ParsingException("Duplicate context name: " +
						  currentContext);
				  }
			  }
		  }

		  private final class Resource extends GenericSAXElement {

			  Resource(String tag) {
				  super(tag);
			  }

			  public void handleStart(GenericSAXBroker broker,
				  Attributes attributes) {

				  // Qualified resources are skipped, so their types never reach getResourceTypes.
				  if (attributes.getValue("qualifier") != null) {
					  // ignore qualified resources - they won't be dynamically
					  // created
					  return;
				  }

				  String type = attributes.getValue("type");
				  if (type != null) {
					  types.put(type, Boolean.TRUE);
				  }
			  }
		  }

		  private final class Process extends GenericSAXElement {
			  Process() {
				  super("process");
			  }

			  public void handleEnd(GenericSAXBroker broker, String value)
				  throws ParsingException {

				  if (currentProcess == null) {
					  return;

				  }
				  // A process with no name is skipped by the check above; a repeated qualified
				  // name fails the parse.
				  if (contexts.put(currentProcess, Boolean.TRUE) != null) {
					  throw new ParsingException("Duplicate aggregation name " +
						  currentProcess);
				  }
			  }

			  public void handleStart(GenericSAXBroker broker,
				  Attributes attributes) {

				  hasAggregates = false;
				  // A process named "daily" inside context "Sales" is stored as "SALES.DAILY".
				  currentProcess = attributes.getValue("name");
				  if (currentProcess != null) {
					  currentProcess = currentContext + "." + currentProcess.toUpperCase();
				  }
			  }
		  }
		  
		  private final class Aggregate extends GenericSAXElement {
			  
			  Aggregate() {
				  super("aggregate");
			  }
			  
			  public void handleEnd(GenericSAXBroker broker, String value) {
				  hasAggregates = true;
			  }
		  }
	  }
}
