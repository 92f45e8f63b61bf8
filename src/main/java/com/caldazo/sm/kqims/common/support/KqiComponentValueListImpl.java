package com.caldazo.sm.kqims.common.support;

public class KqiComponentValueListImpl extends com.caldazo.om.support.common.marshal.StringMarshallableDefault implements com.caldazo.sm.kqims.common.interfaces.KqiComponentValueList
{
	protected java.util.ArrayList componentKqiValues = null;
	
	/**
	* The <code>long</code> that defines the serial version of this
	* class. If a <code>KqiComponentValueList</code> instance is serialized,
	* this value is written out.
	*/
	private static final long serialVersionUID = -813268441576546378L;

	public KqiComponentValueListImpl()
	{
		super();
		this.componentKqiValues = new java.util.ArrayList();
	}

	public void addKqiComponentValue(java.io.Serializable kqiComponentValue)
	{
		this.componentKqiValues.add(kqiComponentValue);
	}

	public java.util.Iterator getComponentKqiValueIterator()
	{
		return this.componentKqiValues.listIterator();
	}

	public java.lang.Object clone()
	{
		try
		{
			KqiComponentValueListImpl object = (KqiComponentValueListImpl) super.clone();
			// Shallow copy: the clone gets its own list, but the elements are shared with the
			// original.
			object.componentKqiValues = (java.util.ArrayList) this.componentKqiValues.clone();
			return object;
		} 
		catch (CloneNotSupportedException exception)
		{
			// not expected; bury the exception and return null.
		    return null;
		}
	}

	public String toString()
	{
		return this.componentKqiValues.toString();
	}
	
	// Implements custom serialization: the list size followed by each element.
	protected synchronized void writeObject(java.io.ObjectOutputStream out)
		throws java.io.IOException
	{
		// The list reference is written by defaultWriteObject and again element by element after
		// the size, so readObject must read in exactly this order.
		out.defaultWriteObject();
		out.writeInt(this.componentKqiValues.size());
		for (int i = 0; i < this.componentKqiValues.size(); i++)
		{
			out.writeObject(this.componentKqiValues.get(i));
		}
	}
	
	// Implements custom deserialization: the list size followed by each element.
	protected synchronized void readObject(java.io.ObjectInputStream in)
		throws java.io.IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		int size = in.readInt();
		// When size is zero the list restored by defaultReadObject is kept as it is.
		if(size > 0)
		{
			this.componentKqiValues = new java.util.ArrayList(size);
			for (int i = 0; i < size; i++)
			{
				// Elements come back in the order they were written.
				this.componentKqiValues.add(i, in.readObject());
			}
		}
	}
}
