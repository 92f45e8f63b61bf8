/*
 * Pairs a display name with an integer id and serializes them as the name followed by the id.
 * readExternal must read them in that same order.
 */
package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A handle holding a display name and an id.
 */
public class Handle extends AbstractExternalizable
{
	private static final long serialVersionUID = 42L;

	private String dispName;
	private int id;

	public Handle()
	{
	}

	public Handle(String dispName, int id)
	{
		this.dispName = dispName;
		this.id = id;
	}

	public String getName()
	{
		return this.dispName;
	}

	public int getHandle()
	{
		return this.id;
	}
	
	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException
	{
		this.dispName = super.readString(in);
		this.id = in.readInt();
	}

	public void writeExternal(ObjectOutput out)
		throws IOException
	{
		super.writeString(out, this.dispName);
		out.writeInt(this.id);
	}

	public String toString()
	{
		// The id is labelled type in this text form.
		return "HANDLE name = <" + this.dispName + "> type = <" + this.id + ">";
	}

}
