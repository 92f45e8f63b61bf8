/*
 * Serves as a hash key for aggregate rows built by AggregatePublisherProcessor. It holds a
 * compacted copy of the context values plus resource, group and hierarchy references. The
 * processor's index arrays (csize, contextKeys, resourceKeys, groupKeys, hierarchyKeys) decide
 * which slots take part. hashCode sums the selected elements' hashes once and caches the sum,
 * equals matches the key against a LookupKey wrapping an incoming message, and toString prints the
 * same selected slots.
 */
package com.caldazo.sm.sqm.data.process;

import com.caldazo.sm.shared.interfaces.resource.Resource;

public class AKey extends Key {
	
	/**
	 * Supplies the index arrays that pick which slots are hashed, compared and printed.
	 */
	AggregatePublisherProcessor proc;
	AKey(Object[] data, Resource[] resources, Resource[] groupValues, Resource[][] groups, Resource[] hierarchyResources, AggregatePublisherProcessor proc) {
		super(data, resources, groupValues, groups, hierarchyResources, proc);
		this.proc = proc;
	}
	@Override
	public int hashCode() {
		// A code of 0 means not computed yet; a key whose hashes sum to exactly 0 is recomputed on
		// every call, which still yields 0.
		if (code != 0) {
			return code;
		}
		for (int i = 0; i < proc.csize; i++) {
			if (data[i] != null) {
				code += data[i].hashCode();
			}
		}
		for (int i = 0; i < proc.resourceKeys.length; i++) {
			int ndx = proc.resourceKeys[i];
			if (resources[ndx] != null) {
				code += resources[ndx].hashCode();
			}
		}
		for (int i = 0; i < groupValues.length; i++) {
			if (groupValues[i] != null) {
				code += groupValues[i].hashCode();
			}
		}
		for (int i = 0; i < proc.hierarchyKeys.length; i++) {
			int ndx = proc.hierarchyKeys[i];
			if (hierarchicalResources[ndx] != null) {
				code += hierarchicalResources[ndx].hashCode();
			}
		}
		return code;
	}

	@Override
	public boolean equals(Object obj) {
		// Only a LookupKey can be equal; its message keeps context values at their original
		// positions, so data[i] is compared with msg.data[contextKeys[i]], e.g. with contextKeys
		// {3,7}, data[1] is matched against msg.data[7].
		if (!(obj instanceof AggregatePublisherProcessor.LookupKey)) {
			return false;
		}
		AggregatePublisherProcessor.LookupKey key = (AggregatePublisherProcessor.LookupKey) obj;
		for (int i = 0; i < proc.csize; i++) {
			int ndx = proc.contextKeys[i];
			Object ok = this.data[i];
			Object om = key.msg.data[ndx];
			if (ok != om && (ok == null || !ok.equals(om))) {
				return false;
			}
		}
		for (int i = 0; i < proc.resourceKeys.length; i++) {
			int ndx = proc.resourceKeys[i];
			Object ok = this.resources[ndx];
			Object om = key.msg.resources[ndx];
			if (ok != om && (ok == null || !ok.equals(om))) {
				return false;
			}
		}
		for (int i = 0; i < proc.groupKeys.length; i++) {
			Resource ok = this.groupValues[i];
			Resource om = key.groupValues[i];
			if (ok != om && (ok == null || !ok.equals(om))) {
				return false;
			}
		}
		for (int i = 0; i < proc.hierarchyKeys.length; i++) {
			int ndx = proc.hierarchyKeys[i];
			Resource ok = this.hierarchicalResources[ndx];
			Resource om = key.msg.hierarchicalResources[ndx];
			if (ok != om && (ok == null || !ok.equals(om))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder(512);
		buf.append('{');
		for (int i = 0; i < proc.csize; i++) {
			// A length above 1 means something already follows the opening brace, so a separator
			// is needed; null entries print as null.
			if (buf.length() > 1) {
				buf.append(',');
			}
			buf.append(data[i]);
		}
		for (int i = 0; i < proc.resourceKeys.length; i++) {
			if (buf.length() > 1) {
				buf.append(',');
			}
			int ndx = proc.resourceKeys[i];
			buf.append(resources[ndx]==null?null:resources[ndx].getName());
		}
		for (int i = 0; i < groupValues.length; i++) {
			if (buf.length() > 1) {
				buf.append(',');
			}
			buf.append(groupValues[i]==null?null:groupValues[i].getName());
		}
		for (int i = 0; i < proc.hierarchyKeys.length; i++) {
			if (buf.length() > 1) {
				buf.append(',');
			}
			int ndx = proc.hierarchyKeys[i];
			buf.append(hierarchicalResources[ndx]==null?null:hierarchicalResources[ndx].getName());
		}
		buf.append('}');
		return buf.toString();
	}
	public Resource getGroupKeys(int index) {
		return groupValues[index];
	}	
}
