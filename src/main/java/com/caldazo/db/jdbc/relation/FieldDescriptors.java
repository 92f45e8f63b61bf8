/*
 * Keeps FieldDescriptor objects in insertion order, which Relation.accept uses as visiting order.
 * Name searches are linear and ignore case, and the first match wins. add does not reject a
 * repeated name, so remove and lookup only ever reach its first occurrence. The class has no
 * locking of its own; Relation wraps its calls in synchronized blocks.
 */
package com.caldazo.db.jdbc.relation;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;

/**
 * @class com.caldazo.db.jdbc.relation.FieldDescriptors
 */
public class FieldDescriptors {
	protected ArrayList fields = null;
	protected CTLogger category = null;

	/** Creates a new instance of FieldDescriptors */
	public FieldDescriptors() {
		this.category = LoggingManager.getLogger(getClass());
		this.fields = new ArrayList();
	}

	public void add(FieldDescriptor field) {
		if (field == null) {
			throw new IllegalArgumentException();
		}
		this.fields.add(field);
	}

	/**
	 * Returns null when nothing matches, because tmpElem is reset on each miss. With fields A and
	 * B, remove("b") returns B and the list shrinks to A.
	 */
	public FieldDescriptor remove(String name) {
		if ((name == null) || (name.length() == 0)) {
			throw new IllegalArgumentException();
		}
		int i, n;
		n = this.fields.size();
		FieldDescriptor tmpElem = null;
		for (i = 0; i < n; i++) {
			tmpElem = (FieldDescriptor)this.fields.get(i);
			if (name.equalsIgnoreCase(tmpElem.getFieldName())) {
				return (FieldDescriptor)this.fields.remove(i);
			} else {
				tmpElem = null;
			}
		}
		return tmpElem;
	}

	public FieldDescriptor lookup(String name) {
		int result;
		result = this.lookupIndex(name);
		// Maps the -1 "not found" index to null.
		return (result < 0 ? null : (FieldDescriptor)this.fields.get(result));
	}

	public int lookupIndex(String name) {
		if ((name == null) || (name.length() == 0)) {
			throw new IllegalArgumentException();
		}
		int i, n;
		n = this.fields.size();
		FieldDescriptor tmpElem = null;
		for (i = 0; i < n; i++) {
			tmpElem = (FieldDescriptor)this.fields.get(i);
			if (name.equalsIgnoreCase(tmpElem.getFieldName())) {
				return i;
			}
			tmpElem = null;
		}
		return -1;
	}

	public int size() {
		return this.fields.size();
	}

	/**
	 * Positional access for index 0 to size()-1; any other index throws IndexOutOfBoundsException.
	 */
	public FieldDescriptor get(int index) {
		return (FieldDescriptor)this.fields.get(index);
	}
}
