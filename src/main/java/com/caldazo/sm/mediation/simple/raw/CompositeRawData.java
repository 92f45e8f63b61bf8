/*
 * Holds several LabelRawData items keyed by id, passes cleanup to each of them, and has no stream
 * or URL of its own.
 */
package com.caldazo.sm.mediation.simple.raw;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class CompositeRawData extends LabelRawData {

	private static final long serialVersionUID = -2035934819380802976L;
	private Map<String, LabelRawData> subsets;

	public CompositeRawData() {
		super();
	}

	public void setSubsets(Map<String, LabelRawData> subsets) {
		this.subsets = subsets;
	}

	/**
	 * Requires subsets to be set or read first, since a null map fails here.
	 */
	public void cleanup() {
		for (LabelRawData data : subsets.values()) {
			data.cleanup();
		}
	}

	public InputStream getInputStream() throws IOException {
		return null;
	}

	public Map getSubsets() {
		return subsets;
	}

	public URL getURL() {
		return null;
	}

	public boolean isAvailable() {
		// Available only when at least one subset is present.
		return subsets.size() > 0;
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		// Reads the base fields, then a count, then each item, in the order writeExternal writes
		// them; items are rekeyed by their id, so for duplicate ids the last one read is kept.
		int sz = in.readInt();
		subsets = new HashMap(sz);
		for (int i = 0; i < sz; i++) {
			LabelRawData data = (LabelRawData) in.readObject();
			subsets.put(data.getId(), data);
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeInt(subsets.size());
		for (LabelRawData data : subsets.values()) {
			out.writeObject(data);
		}
	}

}
