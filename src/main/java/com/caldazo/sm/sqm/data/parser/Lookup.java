/*
 * Handles a lookup element inside a process by binding a new variable to a declare of another
 * process block in the same context. It then registers a lookup handle for that variable on the
 * enclosing process's builder. The block's data is found in context.processData and its processor
 * in context.processors by a name qualified with context.name. Duplicate names and through
 * processors are rejected. For aggregate processors, each aggregate of the looked-up block is
 * paired with a matching aggregate of the enclosing process. The referenced block must therefore
 * be parsed before this element.
 */
package com.caldazo.sm.sqm.data.parser;

import com.caldazo.sm.sqm.data.PublisherContext;
import com.caldazo.sm.sqm.data.handle.DoubleLookupHandle;
import com.caldazo.sm.sqm.data.handle.StringLookupHandle;
import com.caldazo.sm.sqm.data.process.AggregatePublisherProcessor;
import com.caldazo.sm.sqm.data.process.PublisherProcessor;
import com.caldazo.sm.sqm.data.process.ThroughPublisherProcessor;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * SAX tag for the lookup operation.
 * 
  */
final class Lookup extends GenericSAXElement {
	
	private final Context context;
	private final Process process;
	
	/**
	 * Constructor
	 * @param process enclosing process
	 * @param context parser context
	 */
	public Lookup(Process process, Context context) {
		super("lookup");
		this.context = context;
		this.process = process;
	}

	/** {@inheritDoc} */
	public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException {
		
		Process.LookupData lookup = new Process.LookupData();
		String block = attributes.getValue("process");
		Process.ProcessData processBlock = null;		
		// Blocks are matched against the context name, a dot and the process attribute, and both
		// searches below compare without case.
		String searchName = context.name + "." + block;
		
		for (int i = 0; i < context.processData.size(); i++) {
			Process.ProcessData data = context.processData.get(i);
			if (data.name.equalsIgnoreCase(searchName)) {
				processBlock = data;
				break;
			}
		}
		
		if (processBlock == null) {
			throw new ParsingException("No process block found: " + block);
		}
		
		String name = attributes.getValue("name");			
		// The name must be unused both among context variables and among this process's lookups.
		// The put registers the lookup before the remaining checks run.
		if (context.findVariable(name) != null) {
			throw new ParsingException("Duplicate variable name: " + name);
		}
		
		if (process.data.lookups.put(name, lookup) != null) {
			throw new ParsingException("Duplicate lookup name: " + name);
		}
		
		lookup.declare = attributes.getValue("from");
		lookup.data = processBlock.declares.get(lookup.declare);
		
		if (lookup.data == null) {
			throw new ParsingException("No declare found " + block + "." + lookup.declare);
		}
		
		for (int i = 0; i < context.processors.size(); i++) {
			PublisherProcessor proc = context.processors.get(i);
			if (proc.name.equalsIgnoreCase(searchName)) {
				lookup.proc = proc;
				break;
			}
		}
		
		if (lookup.proc == null) {
			throw new ParsingException("No process block found: " + block);
		}
		
		if (lookup.proc instanceof ThroughPublisherProcessor) {
			throw new ParsingException("Lookup refer to Through Publisher Processor: " + lookup.proc.name);			
		}
		
		if (lookup.proc instanceof AggregatePublisherProcessor) {
			
			// from my context: process.data.aggregates
			// to the looked up block: processBlock.aggregates
			
			ArrayList<PublisherContext.AttributeMapping> source = new ArrayList<PublisherContext.AttributeMapping>();
			ArrayList<PublisherContext.AttributeMapping> target = new ArrayList<PublisherContext.AttributeMapping>();
			// Source and target stay index-aligned. For example, if the block's aggregates are
			// [region, product] and this process has [product, region, site] with matching types,
			// target becomes [region, product] and source holds this process's region and product
			// entries, while site is ignored. The first match by type and name wins.
			for (int i = 0; i < processBlock.aggregates.size(); i++) {				
				PublisherContext.AttributeMapping toat = processBlock.aggregates.get(i);
				boolean found = false;
				for (int j = 0; j < process.data.aggregates.size(); j++) {
					PublisherContext.AttributeMapping fromat = process.data.aggregates.get(j);
					if (toat.type.equals(fromat.type) && toat.name.equals(fromat.name)) {
						source.add(fromat);
						target.add(toat);
						found = true;
						break;						
					}
				}
				
				// every aggregate of the looked up block must be mapped from this context
				if (!found) {
					throw new ParsingException(
							"Could not map to process block " + lookup.proc.name + 
							" as attribute " + toat.name + " could not be mapped");					
				}
			}
			
			lookup.target = new PublisherContext.AttributeMapping[target.size()];
			target.toArray(lookup.target);
			lookup.source = new PublisherContext.AttributeMapping[source.size()];
			source.toArray(lookup.source);
		}
		
		// The addHandle calls below need process.data.builder, so initialiseComputations is called
		// while it is still null.
		if (process.data.builder == null) {
			context.initialiseComputations(null);
		}
		
		switch (lookup.data.type) {
			case 3:
				// The index is the lookups size minus one, which counts this lookup because it was
				// put into the map above.
				lookup.handle = new StringLookupHandle(
						process.data.lookups.size() - 1, 
						lookup.proc,
						lookup.target, 
						lookup.source,
						lookup.data.map);
				process.data.builder.addHandle(name, lookup.handle);
				break;
				
			case 2:
				DoubleLookupHandle dh = new DoubleLookupHandle(
						process.data.lookups.size() - 1, 
						lookup.proc,
						lookup.target, 
						lookup.source,						
						lookup.data.map);
				process.data.builder.addHandle(name, dh);
				// A double lookup is registered under two names, the second taken from
				// getStringHandle. For example, name rate gives handles rate and rate.str.
				process.data.builder.addHandle(name + ".str", dh.getStringHandle());
				lookup.handle = dh;
				break;
		}
	}
}
