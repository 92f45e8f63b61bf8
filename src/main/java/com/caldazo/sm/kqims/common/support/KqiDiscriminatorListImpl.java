package com.caldazo.sm.kqims.common.support;

import com.caldazo.sm.kqims.common.interfaces.KqiDiscriminatorList;

/**
 * Class used for serializing and marshalling an array list of values such as
 * the component KQIs of a discriminator KQI.
 */

public class KqiDiscriminatorListImpl extends com.caldazo.om.support.common.marshal.StringMarshallableDefault implements KqiDiscriminatorList
{
	protected java.util.ArrayList componentKqis = null;

    /**
    * The <code>long</code> that defines the serial version of this
    * class. If a <code>KqiDiscriminatorList</code> instance is serialized,
    * this value is written out.
    */
    private static final long serialVersionUID = -8013759557008433596L;

	public KqiDiscriminatorListImpl()
	{
		super();
		this.componentKqis = new java.util.ArrayList();
	}

	public void addKqiDiscriminator(java.io.Serializable kqi)
	{
		this.componentKqis.add(kqi);
	}

	public java.util.Iterator getKqisIterator()
	{
		return this.componentKqis.listIterator();
	}

	public java.lang.Object clone() 
	{
		try 
		{
			KqiDiscriminatorListImpl object = (KqiDiscriminatorListImpl) super.clone();
			// The clone gets its own list so adding to one does not affect the other; the elements
			// themselves are shared.
			object.componentKqis = (java.util.ArrayList) this.componentKqis.clone();
			return object;
		} 
		catch (CloneNotSupportedException exception) 
		{
			// not expected; bury the exception and return null.
			return null;
		}
	}
	
	public java.lang.String toString()
	{
		return this.componentKqis.toString();
	}
	
	// Implements custom serialization: the list size followed by each element.
	protected synchronized void writeObject(java.io.ObjectOutputStream out)
		throws java.io.IOException
	{
		// writeObject and readObject must agree on this layout: default fields, then an int count,
		// then that many objects.
		out.defaultWriteObject();
		out.writeInt(this.componentKqis.size());
		for (int i = 0; i < this.componentKqis.size(); i++)
		{
			out.writeObject(this.componentKqis.get(i));
		}
	}
	
	// Implements custom deserialization: the list size followed by each element.
	protected synchronized void readObject(java.io.ObjectInputStream in)
		throws java.io.IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		int size = in.readInt();
		// A zero count leaves the list from defaultReadObject in place instead of allocating a new
		// one.
		if(size > 0)
		{
			this.componentKqis = new java.util.ArrayList(size);
			for (int i = 0; i < size; i++)
			{
				this.componentKqis.add(i, in.readObject());
			}
		}
	}
}
