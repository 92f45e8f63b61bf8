/*
 * Holds per-key aggregation state: its own copies of the processor's initial numeric and string
 * values, its group values, and a lazily filled hash code.
 */
package com.caldazo.sm.sqm.data.process;

import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.data.PublisherDataStruct;

public class Key extends PublisherDataStruct {
	double[] values;
	String[] svalues;
	final Resource[] groupValues;
	int code = 0;

	Key(Object[] data, Resource[] resources, Resource[] groupValues, Resource[][] groups, Resource[] hierarchicalResources, PublisherProcessor proc) {
		super(data, resources, groups, hierarchicalResources);
		this.groupValues = groupValues;
		// Cloned so that updating one key's values never alters the processor's initial arrays or
		// another key's.
		this.values = (double[]) proc.getInitialValues().clone();
		this.svalues = (String[]) proc.getStringInitialValues().clone();
	}

	@Override
	public String toString() {
		return "{}";
	}
}
