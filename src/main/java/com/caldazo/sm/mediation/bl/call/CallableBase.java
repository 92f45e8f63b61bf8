/*
 * Supplies do-nothing defaults for the BLCallable lifecycle so subclasses override only what they
 * need, keeps the relation given to setRelation, and offers a helper that maps output fields onto
 * input positions.
 */
package com.caldazo.sm.mediation.bl.call;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

public class CallableBase implements BLCallable{
	protected CTLogger trace = LoggingManager.getLogger(CallableBase.class);
	/**
	 * Each output field gets the input index of the same-named field, or -1 when the input lacks
	 * it; e.g. output [a,b] over input [b,c] yields [-1,0].
	 */
	protected int[] generateMap(RelationDefinition input, RelationDefinition output) {
		if (input.equals(output))
			return null; // Null indicates identity mapping

		int map[] = new int[output.size()];
		boolean found = false;
		for (int i = 0; i < output.size(); i++) {
			String name = output.getFieldName(i);
			map[i] = input.lookupIndex(name);
			if (map[i] != -1) {
				found = true;
				int type = input.getType(map[i]);
				if (!output.isAcceptableType(i, type)) {
					throw new RuntimeException(trace.error(106,
							new Object[] { name }));
				}
			}
		}
		// At least one output field must match by name, otherwise error 107 names both relations.
		if (!found) {
			throw new RuntimeException(trace.error(107, new Object[] {
					input.getName(), output.getName() }));
		}
		return map;
	}

	protected RelationDefinition inputRelation;

	@Override
	public void close() {
		return;
	}
	
	@Override
	public String[] getProcessCallArguments() {
		return null;
	}
	
	@Override
	public BLCallable initialisationComplete() {
		return this;
	}	

	@Override
	public BLCallable instance(String id) {
		return this;
	}

	@Override
	public void open() {
		return;
		
	}

	@Override
	public void setRelation(RelationDefinition relation) {
		inputRelation = relation;		
	}

	@Override
	public void newData(RawData rawData) {
	}

	@Override
	public void noMoreData() {
	}	
}
