/*
 * Seven attribute types, each a shared instance of the library Enum base with int codes 0 to 6 and
 * a label. Lookups work by code through the values array or by a case-insensitive label match.
 * Deserialization returns the shared instance.
 */
package com.caldazo.sm.shared.enums.formula;

import java.io.ObjectStreamException;
import java.util.Iterator;

/**
 * Enumeration for attributes type.
 */
public final class AttributeType extends com.caldazo.util.Enum {

	public final static int NONE = 0;
	public final static int BOOLEAN = 1;
	public final static int DATE = 2;
	public final static int INTEGER = 3;
	public final static int REAL = 4;
	public final static int STRING = 5;
	public final static int TIME_STAMP = 6;

	private AttributeType(int member, String label) {
		super(member, label);
	}

	public final static AttributeType None = new AttributeType(NONE, "None");
	public final static AttributeType Boolean = new AttributeType(BOOLEAN,
			"Boolean");
	public final static AttributeType Date = new AttributeType(DATE, "Date");
	public final static AttributeType Integer = new AttributeType(INTEGER,
			"Integer");
	public final static AttributeType Real = new AttributeType(REAL, "Real");
	public final static AttributeType String = new AttributeType(STRING,
			"String");
	public final static AttributeType TimeStamp = new AttributeType(TIME_STAMP,
			"TimeStamp");

	/**
	 * The array position of each entry must equal its int code, because both getAttributeType(int)
	 * and readResolve index by it.
	 */
	private final static AttributeType[] values = { AttributeType.None,
			AttributeType.Boolean, AttributeType.Date, AttributeType.Integer,
			AttributeType.Real, AttributeType.String, AttributeType.TimeStamp };

	/**
	 * Out-of-range codes such as 7 or -1 return None.
	 */
	public static final AttributeType getAttributeType(int type) {
		if (type < 0 || type >= values.length)
			return None;

		return values[type];
	}

	/**
	 * Scans from the last entry down to the first, comparing each instance's toString while
	 * ignoring case.
	 */
	public static final AttributeType getAttributeType(String type) {
		if (type == null)
			return None;

		AttributeType at = null;
		int i = values.length;
		// If nothing matches, the loop stops after index 0 with at still holding None, so an
		// unknown string such as "foo" also yields None, while "real" yields Real.
		while (--i >= 0) {
			at = values[i];
			if (type.equalsIgnoreCase(at.toString()))
				break;
		}
		return at;
	}

	/**
	 * Resolves to the shared instance at the inherited ordinal, so a deserialized value can be
	 * compared with ==.
	 */
	public final Object readResolve() throws java.io.ObjectStreamException {
		return values[ordinal];
	}

	@Override
	public final Iterator iterator() {
		return new EnumIterator(this, None, values);
	}
}
