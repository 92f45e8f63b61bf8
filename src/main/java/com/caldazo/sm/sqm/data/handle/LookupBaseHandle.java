package com.caldazo.sm.sqm.data.handle;

import com.caldazo.sm.sqm.data.PublisherContext.AttributeMapping;
import com.caldazo.sm.sqm.data.process.AKey;
import com.caldazo.sm.sqm.data.process.AggregatePublisherProcessor;
import com.caldazo.sm.sqm.data.process.PublisherProcessor;

/**
 * Handle to a value of another publisher.
 * 
 * For aggregate targets, the values of the source fields on this instance are
 * matched against the target's group keys, and the lookup field is then read
 * from the target processor.
 */
public abstract class LookupBaseHandle<Type> extends BaseHandle {

	protected final PublisherProcessor targetProcessor;

	protected Type value;

	/**
	 * For aggregate targets only: attributes in source order.
	 */
	private final AttributeMapping[] source;

	/**
	 * For aggregate targets only: attributes in target order.
	 */
	private final AttributeMapping[] target;

	/**
	 * Target attribute to obtain.
	 */
	protected final AttributeMapping lookup;

	public LookupBaseHandle(int index, PublisherProcessor targetProcessor, AttributeMapping[] source, AttributeMapping[] target, AttributeMapping lookup) {
		super(index);
		this.targetProcessor = targetProcessor;
		this.source = source;
		this.target = target;
		this.lookup = lookup;
	}

	/**
	 * A single reusable key per handle, whose values are read from the current context at
	 * comparison time.
	 */
	private final LookupKey lookupKey = new LookupKey();

	public abstract int getSqlType();

	public Object getValue() {
		return value;
	}

	public void reset() {
		this.value = null;
	}

	/**
	 * Subclasses call this first, then read the lookup attribute from the target processor when
	 * it returns true.
	 */
	public boolean fetchValue() {
		// position the target processor on the key matching the
		// source values of this instance
		if (source != null) {
			// A non-null source means the target must be an aggregate processor, or this cast
			// fails.
			AggregatePublisherProcessor ap = (AggregatePublisherProcessor) targetProcessor;
			// stop if no matching place exists in the target
			// hierarchy
			if (!ap.setKey(lookupKey)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Key probe built from this instance's current source values; it holds no copy, so its hash
	 * and equality change as the context moves.
	 */
	private class LookupKey {

		AggregatePublisherProcessor ap;

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof AKey)) {
				return false;
			}
			// Entry i of source is compared with entry i of target, so both arrays must have the
			// same length and order.
			AKey akey = (AKey) o;
			Object ok = null;
			Object om = null;
			for (int i = 0; i < source.length; i++) {
				switch (source[i].type) {
				case CONTEXT:
					ok = context.getContextValue(source[i].index);
					om = akey.data[target[i].index];
					break;
				case RESOURCE:
					ok = context.getResource(source[i].index);
					om = akey.resources[target[i].index];
					break;
				case HIERARCHY:
					ok = context.getHierarchicalResource(source[i].index);
					om = akey.hierarchicalResources[target[i].index];
					break;
				case GROUPVAL:
					// Group values come from this handle's own processor, not from the target.
					ok = proc.getKeyGroup(source[i].index);
					om = akey.getGroupKeys(target[i].index);
					break;
				}
				// check references
				if (ok != om) {
					// if one is only null...
					if (ok == null) {
						return false;
					}
					// if no null...
					if (!ok.equals(om)) {
						return false;
					}
				}
			}
			return true;
		}

		// sum of the hash codes of the source values
		@Override
		public int hashCode() {
			// Nulls add 0, and because a sum ignores order, the same values in a different order
			// give the same code; for example, hashes 3 and 5 sum to 8 either way.
			int code = 0;
			for (int i = 0; i < source.length; i++) {
				Object obj = null;
				switch (source[i].type) {
				case CONTEXT:
					obj = context.getContextValue(source[i].index);
					break;
				case RESOURCE:
					obj = context.getResource(source[i].index);
					break;
				case HIERARCHY:
					obj = context.getHierarchicalResource(source[i].index);
					break;
				case GROUPVAL:
					obj = proc.getKeyGroup(source[i].index);
					break;
				}
				if (obj != null) {
					code += obj.hashCode();
				}
			}
			return code;
		}

	}

}
