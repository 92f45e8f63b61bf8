/*
 * Fixed set of four instantiation methods, each a shared instance of the library Enum base that
 * pairs an int code with a label. The values array maps a code back to its instance for lookup and
 * deserialization.
 */
package com.caldazo.sm.shared.enums;

import java.io.ObjectStreamException;
import java.util.Iterator;

public final class InstantiationMethod extends com.caldazo.util.Enum {

	public final static int NONE = 0;
	public final static int ATOMIC_RESOURCE = 1;
	public final static int RESOURCE_GROUP = 2;
	public final static int DATASOURCE_GROUP = 3;

	private InstantiationMethod(int member, String label) {
		super(member, label);
	}

	public final static InstantiationMethod None = new InstantiationMethod(
			NONE, "None");
	public final static InstantiationMethod AtomicResource = new InstantiationMethod(
			ATOMIC_RESOURCE, "AtomicResource");
	public final static InstantiationMethod ResourceGroup = new InstantiationMethod(
			RESOURCE_GROUP, "ResourceGroup");
	public final static InstantiationMethod DataSourceGroup = new InstantiationMethod(
			DATASOURCE_GROUP, "DataSourceGroup");

	/**
	 * The order must follow the int codes, because getInstantiationMethod and readResolve index
	 * this array directly.
	 */
	private final static InstantiationMethod[] values = {
			// do not change order
			InstantiationMethod.None, InstantiationMethod.AtomicResource,
			InstantiationMethod.ResourceGroup,
			InstantiationMethod.DataSourceGroup };

	/**
	 * Any code outside 0 to 3, such as -1 or 7, falls back to None rather than throwing.
	 */
	public static final InstantiationMethod getInstantiationMethod(final int i) {
		if (i < 0 || i >= values.length)
			return None;

		return values[i];
	}

	/**
	 * Returns the shared instance at the inherited ordinal, so a deserialized value is the same
	 * object as the constant and compares equal with ==.
	 */
	public final Object readResolve() throws java.io.ObjectStreamException {
		return values[ordinal];
	}

	public final Iterator iterator() {
		return new EnumIterator(this, None, values);
	}

}
