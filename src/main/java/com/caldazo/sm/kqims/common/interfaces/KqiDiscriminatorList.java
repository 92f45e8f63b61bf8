package com.caldazo.sm.kqims.common.interfaces;

import com.caldazo.om.common.marshal.StringMarshallable;

/**
 * The component KQIs of a discriminator KQI.
 */
public interface KqiDiscriminatorList extends StringMarshallable, Cloneable
{
	public void addKqiDiscriminator(java.io.Serializable kqi);

	public java.util.Iterator getKqisIterator();

	/**
	 * Redeclared public, since Object.clone is protected.
	 */
	public java.lang.Object clone();
}
