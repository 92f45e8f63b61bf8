package com.caldazo.sm.mediation.transformer;

import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.mediation.spi.transformer.AbstractTransformer;

/**
 * Rearrange fields in data row.<br>
 * Allows special input relation to a fixed format.<br>
 *
 */
public class RelationMapper extends AbstractTransformer {

	/**
	 * index: position of the field in the output relation<br>
	 * value: position of the field in the input relation<br>
	 */
	private int[] mappings;
	private Object[] buffer;

	/**
	 * Set input and output relation.<br>
	 * Throws exception if not all required fields are present in input relation.<br>
	 * @param input relation of the incoming data rows.
	 * @param output relation of the outgoing data rows.
	 * @return if input relation matches output relation exactly
	 */
	public boolean setRelations(RelationDefinition input, RelationDefinition output) {
		if(input == null) throw new IllegalArgumentException("input relation is null");
		if(output == null) throw new IllegalArgumentException("output relation is null");
		int size = output.size();
		// mappings[i] is the input position of output field i; for example, output (b,a) from
		// input (a,b) gives {1,0}.
		mappings = new int[size];
		buffer = new Object[size];
		boolean isIdentical = true;

		for(int i = 0; i < size; i++) {

			// locate out field in input
			String fieldName = output.getFieldName(i);
			int originalPos = input.lookupIndex(fieldName);

			if(originalPos < 0) throw new IllegalArgumentException(
					"Input relation does not contain field \"" + fieldName + "\" from output relation");

			// Identical only if every field has the same position, so an input with extra trailing
			// fields can still report true.
			if(originalPos != i) { isIdentical = false; }

			mappings[i] = originalPos;
		}
		return isIdentical;
	}

	public void open() {
		// verify if relations were set
		if(mappings == null) { throw new IllegalStateException("relations not set"); }
		super.open();
	}


	/**
	 * @param input input data row
	 */
	public void process(Object[] input) {
		// The shared buffer is a scratch array; it is refilled for every row, so the gather is
		// finished before anything is written back to input.
		Object[] target = buffer;

		// reuse input array if big enough, else map into a new one
		if(input.length < buffer.length) {
			target = new Object[buffer.length];
		}
		for(int i = 0; i < buffer.length; i++) {
			target[i] = input[mappings[i]];
		}
		
		// forward the new array if input couldn't be reused, else copy the mapped fields into input
		if(input.length < buffer.length) {
			input = target;
		} else {
			System.arraycopy(target,0,input,0,target.length);
		}
		// send out to next transformer/output
		super.output.process(input);
	}
}
