package com.caldazo.sm.sqm.data.parser;

import com.caldazo.sm.sqm.data.PublisherContext;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

/*******************************************************************************
 * @description This class handles the aggregation key elements of the process.
 *              This is only valid below within a processor or within a publisher.
 */
final class Aggregate extends GenericSAXElement {
	/**
	 * The processor we are filling in.
	 */
	private final Process processor;
	/**
	 * The context to manage the variables.
	 */
	private final Context context;

	Aggregate(Process processor, Context context) {
		super("aggregate");
		this.processor = processor;
		this.context = context;
	}

	/***************************************************************************
	 * @description Handler for the field being used as an aggregation key. An
	 *              empty body means a full aggregate, which must be the only key.
	 * @param b  The calling broker.
	 * @param s  This is the body of the field and must be a string type
	 *           variable.
	 */
	public void handleEnd(GenericSAXBroker b, String s) throws ParsingException {
		// An empty body requests a full aggregate, stored as a mapping of type -1. It is only
		// allowed as the first and only key.
		if (s == null || s.length() == 0) {
			if (processor.aggregates.size() > 0) {
				throw new ParsingException("Full aggregate must be only key");
			}

			PublisherContext.AttributeMapping r = new PublisherContext.AttributeMapping(null, 0, -1, false);

			processor.aggregates.add(r);

			return;
		} else if (processor.aggregates.size() > 0) {
			// Once a full aggregate is first in the list, no named key may follow it.
			PublisherContext.AttributeMapping r = (PublisherContext.AttributeMapping) processor.aggregates.get(0);

			if (r.type == -1) {
				throw new ParsingException("Full aggregate must be only key");
			}
		}

		PublisherContext.AttributeMapping r = context.findVariable(s, false);

		if (r == null) {
			throw new ParsingException("Unknown aggregate field: " + s);
		}

		// Only variable types 0, 1 and 2 can be aggregation keys; any other type is rejected.
		switch (r.type) {
			case 0:
			case 1:
				processor.aggregates.add(r);

				break;

			case 2:
				// Group variables are copied into the processor's own group list. The key then
				// becomes type 3, pointing at that new entry by its position, for example position
				// 0 after the first copy.
				int rndx = context.findResource(context.groups, s);
				PublisherContext.ResourceResolver rr = (PublisherContext.ResourceResolver) context.groups.get(rndx);
				processor.groupValues.add(new PublisherContext.ResourceResolver(rr.name, rr.type, rndx, rr.tags, null, rr.source, null));
				r = new PublisherContext.AttributeMapping(r.name, processor.groupValues.size() - 1, 3, false);
				processor.aggregates.add(r);

				break;

			default:
				throw new ParsingException("Invalid aggregate field: " + s);

		}
	}
}
