package com.caldazo.sm.rm.dom.type;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Holds a fixed array of types and returns slices of it; after deserialization of zero entries,
 * types is an empty array.
 */
public class ResourceTypeResultIterator implements Externalizable {
    static final long serialVersionUID = -2503263737340344994L;
	private ResourceTypeValue[] types;
	private int nextIndex;

	public ResourceTypeResultIterator() {

	}

	public ResourceTypeResultIterator(ResourceTypeValue[] types) {
		this.types = types;
	}

	public ResourceTypeValue[] next(int n) {
		// When the caller asks for everything from the start, the backing array itself is
		// returned, not a copy, and nextIndex moves past it.
		if (nextIndex == 0 && n >= types.length) {
			nextIndex = types.length;
			return types;
		}

		// Takes the smaller of n and what remains; for 10 types, nextIndex 8 and n 5 this gives 2.
		int sz = (n <= (types.length - nextIndex)) ? n : (types.length - nextIndex);
		// A negative n gives a negative size here, so it is clamped to an empty result.
		if (sz < 0)
			sz = 0;
		ResourceTypeValue[] values = new ResourceTypeValue[sz];
		// nextIndex is advanced past the copied slice, so repeated calls return successive slices.
		System.arraycopy(types, nextIndex, values, 0, sz);
		nextIndex += sz;
		return values;
	}
	
	public ResourceTypeValue[] getTypes() {
		return types;
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		ResourceTypeValue obj;
		
		// A count of zero reads back as an empty array, for both the null and the empty case in
		// writeExternal.
		int sz = in.readInt();
		types = new ResourceTypeValue[sz];
		if (sz == 0)
			return;
		for (int i = 0; i < types.length; i++) {
			obj = (ResourceTypeValue) in.readObject();
			types[i] = obj;
		}		
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		int i;
		
		// A null array is written as count zero, so null and an empty array read back the same.
		if (types == null) {
			out.writeInt(0);
			return;
		}
		
		out.writeInt(types.length);
		for (i = 0; i < types.length; i++)
			out.writeObject(types[i]);
	}
}
