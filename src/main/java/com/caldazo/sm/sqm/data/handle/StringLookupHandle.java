/*
 * Reads a string computation, plain or final, from another publisher's processor into the
 * inherited value once the base lookup has positioned an aggregate target. It reports that value
 * as a VARCHAR.
 */
package com.caldazo.sm.sqm.data.handle;

import java.sql.Types;

import com.caldazo.acompiler.StringVariableHandle;
import com.caldazo.sm.sqm.data.PublisherContext.AttributeMapping;
import com.caldazo.sm.sqm.data.process.PublisherProcessor;

public class StringLookupHandle extends LookupBaseHandle<String> implements StringVariableHandle {

	public StringLookupHandle(int index, PublisherProcessor targetProcessor, AttributeMapping[] source, AttributeMapping[] target, AttributeMapping lookup) {
		super(index, targetProcessor, source, target, lookup);
	}

	public String getStringValue() {
		return value;
	}

	public int getType() {
		return 3;
	}

	@Override
	public boolean fetchValue() {
		// When the base finds no matching key, false is returned and the earlier value stays in
		// place.
		if (!super.fetchValue())
			return false;
		switch (lookup.type) {
		case SCOMPUTATION:
			value = targetProcessor.getStringComputation(lookup.index);
			break;
		case FSCOMPUTATION:
			value = targetProcessor.getFinalStringComputation(lookup.index);
			break;
		// Double computation types are not handled by this class and throw IllegalStateException.
		default:
			throw new IllegalStateException("Invalid lookup type " + lookup.type);
		}
		return true;
	}

	@Override
	public int getSqlType() {
		return Types.VARCHAR;
	}

}
