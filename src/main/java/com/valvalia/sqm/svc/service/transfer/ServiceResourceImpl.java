package com.valvalia.sqm.svc.service.transfer;

import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.util.AbstractExternalizable;
import com.valvalia.sqm.svc.service.spi.ServiceResource;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * ServiceResource transfer object implementation.<br />
 * <br />
 * This class is the ServiceResource transfer object implementation of the
 * ServiceResource interface. Building a ServiceResource out of a ClauseElement
 * is not supported. It also provides a default setting for each of the data
 * members, for setters unvailability. This object also implements the
 * writeExternal, readExternal Methods of the Externalizable interface to allow
 * the instances of this class to be transfered across VMs.
 * 
 */
public class ServiceResourceImpl extends AbstractExternalizable implements ServiceResource
{

	/** For serialization. */
	private static final long serialVersionUID = 1L;

	/** The name of the resource. */
	private String name = "";

	/** The resource type. */
	private Object type = new Object();

	/** The resource description. */
	private String description = "";

	/**
	 * Default constructor used for serialization.
	 */
	public ServiceResourceImpl()
	{
		// no-op
	}

	/**
	 * Not supported; always throws.
	 * 
	 * @param resource ClauseElement corresponding to the resource.
	 * @throws UnsupportedOperationException always.
	 */
	public ServiceResourceImpl(ClauseElement resource)
	{
		throw new UnsupportedOperationException("ServiceResource API must be revisited post SA4.1 to sync with multidimensional KQI feature.");
	}

	/**
	 * Implements the readExternal (deserialization) method from the
	 * Externalizable interface.
	 * 
	 * @param in the stream from which to deserialize the object.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{

		// Fields are read in the same order writeExternal writes them (name, type, description);
		// changing the order on one side only corrupts every field that follows.
		name = readString(in);
		// The type is carried as a generic object, so its runtime class must be available on the
		// reading side or this call can fail with ClassNotFoundException.
		type = readObject(in);
		description = readString(in);
	}

	/**
	 * Implements the writeExternal (serialization) method from the Externalizable
	 * interface.
	 * 
	 * @param out the stream to which the object is to be serialized to.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// The write order must mirror readExternal exactly, because the stream carries no field
		// names, only positions.
		writeString(out, name);
		writeObject(out, type);
		writeString(out, description);
	}

	/**
	 * Get the description of the resource.
	 * 
	 * @return String containing the description of the resource.
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Get the resource name.
	 * 
	 * @return String containing the name of the resource.
	 */
	public String getResourceName()
	{
		return name;
	}

	/**
	 * Get the resource type.
	 * 
	 * @return object containing the resource type.
	 */
	public Object getResourceType()
	{
		return type;
	}

	@Override
	public String toString()
	{
		// The output is multi-line, one "field: value" line each, and it ends with a newline.
		StringBuffer buffer = new StringBuffer();
		buffer.append("ServiceResource:\n");
		buffer.append("name: " + this.name + "\n");
		buffer.append("type: " + this.type + "\n");
		buffer.append("description: " + this.description + "\n");
		return buffer.toString();
	}
}
