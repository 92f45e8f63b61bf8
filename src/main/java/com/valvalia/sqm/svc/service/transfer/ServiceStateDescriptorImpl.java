package com.valvalia.sqm.svc.service.transfer;

import com.caldazo.util.AbstractExternalizable;
import com.valvalia.sqm.svc.service.spi.ServiceStateDescriptor;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

/**
 * ServiceStateDescriptor transfer object implementation.<br />
 * <br />
 * This class is the ServiceStateDescriptor transfer object implementation of
 * the ServiceStateDescriptor interface. It also provides a default setting for
 * each of the data members, for setters unvailability. This object also
 * implements the writeExternal, readExternal Methods of the Externalizable
 * interface to allow the instances of this class to be transfered across VMs.
 * 
 */
public class ServiceStateDescriptorImpl extends AbstractExternalizable implements ServiceStateDescriptor
{

	/** For serialization. */
	private static final long serialVersionUID = 1L;

	/** The ServiceState source. */
	private String source = "SLA";

	/** The ServiceState countervalue. */
	private int count = -1;

	/** The ServiceState type. */
	private int type = -1;

	/** The ServiceState last modified timestamp. */
	private Date lastModified = new Date();

	/**
	 * Default constructor. Set the source state to SLA.
	 */
	public ServiceStateDescriptorImpl()
	{
		// no-op
	}

	/**
	 * Initializes this object using the given parameters.
	 * 
	 * @param source source of the ServiceState.
	 * @param count current count of ServiceState.
	 * @param type type of ServiceState.
	 * @param timestamp last modified time of ServiceState.
	 */
	public ServiceStateDescriptorImpl(String source, int count, int type, long timestamp)
	{
		// The source is stored exactly as given, with no null check, so a null replaces the "SLA"
		// default.
		this.source = source;
		this.count = count;
		this.type = type;
		this.lastModified = new Date(timestamp);
	}

	/**
	 * Initializes this object using the given parameters. Defaults source to SLA.
	 * 
	 * @param count current count of ServiceState.
	 * @param type type of ServiceState.
	 * @param timestamp last modified time of ServiceState.
	 */
	public ServiceStateDescriptorImpl(int count, int type, long timestamp)
	{
		// This constructor leaves source at its "SLA" field default.
		this.count = count;
		this.type = type;
		this.lastModified = new Date(timestamp);
	}

	/**
	 * Implements the readExternal (deserialization) method from the
	 * Externalizable interface.
	 * 
	 * @param in the stream from which to deserialize the object.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// The layout is source string, two raw ints (count, type), then the date object, which is
		// the order writeExternal uses; the ints carry no markers, so a mismatch shifts every
		// later value.
		source = readString(in);
		count = in.readInt();
		type = in.readInt();
		// The cast requires the stored object to be a Date; any other type throws
		// ClassCastException here.
		lastModified = (Date) readObject(in);
	}

	/**
	 * Implements the writeExternal (serialization) method from the Externalizable
	 * interface.
	 * 
	 * @param out the stream to which the object is to be serialized to.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		writeString(out, source);
		// Count and type are written as fixed four-byte ints, with no length or null handling
		// needed.
		out.writeInt(count);
		out.writeInt(type);
		writeObject(out, lastModified);
	}

	/**
	 * Get current count of ServiceState.
	 * 
	 * @return int containing the current count of ServiceState.
	 */
	public int getCount()
	{
		return count;
	}

	/**
	 * Get type of ServiceState.
	 * 
	 * @return ServiceState type.
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * Get last modified time of ServiceState.
	 * 
	 * @return last modified timestamp.
	 */
	public Date getLastModified()
	{
		return lastModified;
	}

	/**
	 * Get source of ServiceState.
	 * 
	 * @return ServiceState source.
	 */
	public String getSource()
	{
		return source;
	}

	/**
	 * Get printable representation of this object.
	 * 
	 * @return String representing object state.
	 */
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("ServiceStateDescriptor:\n");
		buffer.append("count: " + this.count + "\n");
		buffer.append("lastmodified: " + this.lastModified + "\n");
		buffer.append("source: " + this.source + "\n");
		buffer.append("type: " + this.type + "\n");
		return buffer.toString();
	}
}
