/*
 * Reads a double computation, plain or final, from another publisher's processor into the
 * inherited value once the base lookup has positioned an aggregate target. It exposes the result
 * as a Double, as a primitive double, or as text through an inner view.
 */
package com.caldazo.sm.sqm.data.handle;

import java.sql.Types;

import com.caldazo.acompiler.DoubleVariableHandle;
import com.caldazo.acompiler.StringVariableHandle;
import com.caldazo.sm.sqm.data.PublisherContext.AttributeMapping;
import com.caldazo.sm.sqm.data.process.PublisherProcessor;

/**
 * Handle to a double computation of another publisher.
 */
public class DoubleLookupHandle extends LookupBaseHandle<Double> implements DoubleVariableHandle {

	public DoubleLookupHandle(int index, PublisherProcessor targetProcessor, AttributeMapping[] source, AttributeMapping[] target, AttributeMapping lookup) {
		super(index, targetProcessor, source, target, lookup);
	}

	@Override
	public Object getDouble() {
		return value;
	}

	/**
	 * Before any successful fetch, or after reset, value is null and reads as 0.
	 */
	public double getDoubleValue() {
		return value == null ? 0d : value.doubleValue();
	}

	/**
	 * Reads the enclosing handle's value at call time, so it follows later fetches, and null stays
	 * null.
	 */
	public class StringHandle implements StringVariableHandle {

		public String getStringValue() {
			return DoubleLookupHandle.this.value == null ? null : DoubleLookupHandle.this.value.toString();
		}

		public int getType() {
			return 3;
		}

	}

	public int getType() {
		return 2;
	}

	@Override
	public StringVariableHandle getStringHandle() {
		return new StringHandle();
	}

	@Override
	public boolean fetchValue() {
		// When no matching key exists in an aggregate target, false is returned and the previous
		// value is kept.
		if (!super.fetchValue())
			return false;
		switch (lookup.type) {
		case DCOMPUTATION:
			value = new Double(targetProcessor.getComputation(lookup.index));
			break;
		case FDCOMPUTATION:
			value = new Double(targetProcessor.getFinalComputation(lookup.index));
			break;
		// Any other lookup type, such as a string computation, is rejected here.
		default:
			throw new IllegalStateException("Invalid lookup type " + lookup.type);
		}
		return true;
	}

	@Override
	public int getSqlType() {
		return Types.NUMERIC;
	}

}
