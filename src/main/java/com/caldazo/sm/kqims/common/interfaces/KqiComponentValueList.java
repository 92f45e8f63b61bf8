package com.caldazo.sm.kqims.common.interfaces;

import com.caldazo.om.common.marshal.StringMarshallable;

/**
 * The values of the component KQIs a KQI value was computed from.
 */
public interface KqiComponentValueList extends StringMarshallable, Cloneable
{
	public void addKqiComponentValue(java.io.Serializable kqiComponentValue);

	public java.util.Iterator getComponentKqiValueIterator();

	/**
	 * Redeclared so clone is public through the interface; Object.clone is protected.
	 */
	public java.lang.Object clone();
}
