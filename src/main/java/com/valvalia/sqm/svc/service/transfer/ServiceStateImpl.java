package com.valvalia.sqm.svc.service.transfer;

import com.caldazo.slm.sla.common.spi.transfer.State;
import com.caldazo.util.AbstractExternalizable;
import com.valvalia.sqm.svc.service.spi.ServiceState;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * ServiceState transfer object implementation.<br />
 * <br />
 * This class is the ServiceState transfer object implementation of the
 * ServiceState interface. It implements the logic to map an SLA State to a
 * service state value. It also provides a default setting for each of the data
 * members. This object also implements the writeExternal, readExternal Methods
 * of the Externalizable interface to allow the instances of this class to be
 * transfered across VMs.
 * 
 */
public class ServiceStateImpl extends AbstractExternalizable implements ServiceState
{

	/** For serialization. */
	private static final long serialVersionUID = 1L;

	/** The state name. */
	private String name = "";

	/** The state ordinal. */
	private int ordinal = -1;

	/** The state severity. */
	private int severity = -1;

	/**
	 * Constant for unknown state.
	 */
	private static final int SLA_STATE_UNKNOWN = -1;

	/**
	 * Constant for clear state.
	 */
	private static final int SLA_STATE_CLEAR = 0;

	/**
	 * Constant for warning state.
	 */
	private static final int SLA_STATE_WARNING = 10;

	/**
	 * Constant for critical state.
	 */
	private static final int SLA_STATE_CRITICAL = 20;

	/**
	 * Constant for indeterminate state.
	 */
	private static final String SVC_STATE_INDETERMINATE = "Indeterminate";

	/**
	 * Constant for good state.
	 */
	private static final String SVC_STATE_GOOD = "Good";

	/**
	 * Constant for marginal state.
	 */
	private static final String SVC_STATE_MARGINAL = "Marginal";

	/**
	 * Constant for bad state.
	 */
	private static final String SVC_STATE_BAD = "Bad";

	/**
	 * Default constructor. This object lets the defaults to stand as their values.
	 */
	public ServiceStateImpl()
	{
		// no-op
	}

	/**
	 * Sets the ordinal and severity state arguments needed to store the information
	 * needed for this object.
	 * 
	 * @param slastate int, the computed SvC state value.
	 */
	public ServiceStateImpl(int slastate)
	{
		// The argument is expected to be an already-resolved value (-1, 0, 1 or 2 from
		// resolveState), not a raw SLA state; severity always equals ordinal.
		ordinal = slastate;
		severity = ordinal;
	}

	/**
	 * Implements the readExternal (deserialization) method from the
	 * Externalizable interface.
	 * 
	 * @param in the stream from which to deserialize the object.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{

		// The ints are read before the name to match writeExternal; the name is carried even
		// though getStatusName recomputes it from the ordinal.
		ordinal = in.readInt();
		severity = in.readInt();
		name = readString(in);
	}

	/**
	 * Implements the writeExternal (serialization) method from the Externalizable
	 * interface.
	 * 
	 * @param out the stream to which the object is to be serialized to.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{

		out.writeInt(ordinal);
		out.writeInt(severity);
		writeString(out, name);
	}

	/**
	 * Get state ordinal.
	 * 
	 * @return int containing the status ordinal.
	 */
	public int getOrdinal()
	{
		return ordinal;
	}

	/**
	 * Get state severity.
	 * 
	 * @return int containing the status severity.
	 */
	public int getSeverity()
	{
		return severity;
	}

	/**
	 * Get name of state, storing it in this object as well.
	 * 
	 * @return String indicating the status's associated name.
	 */
	public String getStatusName()
	{

		// This maps service values (-1, 0, 1, 2), not raw SLA values, so cases 1 and 2 are written
		// as literals rather than the SLA warning and critical constants; any other ordinal is
		// Indeterminate.
		switch (ordinal)
		{
			case SLA_STATE_UNKNOWN:
				name = SVC_STATE_INDETERMINATE;
				break;
			case SLA_STATE_CLEAR:
				name = SVC_STATE_GOOD;
				break;
			case 1:
				name = SVC_STATE_MARGINAL;
				break;
			case 2:
				name = SVC_STATE_BAD;
				break;
			default:
				name = SVC_STATE_INDETERMINATE;
				break;
		}

		// Reading the name overwrites the stored field, so a deserialized name never survives a
		// call to this method.
		return name;

	}

	/**
	 * Using the SLA State value, it resolves the severity by transforming it from
	 * SLA to SvC.
	 * 
	 * @param state SLA State object.
	 * @return int SvC transformed state.
	 */
	public static int resolveState(State state)
	{
		// A null state, and any SLA value other than 0, 10 or 20, resolve to -1 (unknown).
		int tmp = SLA_STATE_UNKNOWN;

		if (state == null)
		{
			return tmp;
		}

		// This converts SLA values to the compact service scale, for example 10 becomes 1 and 20
		// becomes 2, which getStatusName and the descriptor types rely on.
		switch (state.getState())
		{
			case -1:
				tmp = SLA_STATE_UNKNOWN;
				break;
			case SLA_STATE_CLEAR:
				tmp = 0;
				break;
			case SLA_STATE_WARNING:
				tmp = 1;
				break;
			case SLA_STATE_CRITICAL:
				tmp = 2;
				break;
			default:
				tmp = SLA_STATE_UNKNOWN;
				break;
		}

		return tmp;
	}

	/**
	 * Provides the information in or of the object as a String.
	 * 
	 * @return the object information as a String.
	 */
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("ServiceState:\n");
		// Because this calls getStatusName, printing the object also refreshes its name field.
		buffer.append("name: " + getStatusName() + "\n");
		buffer.append("ordinal: " + this.ordinal + "\n");
		buffer.append("severity: " + this.severity + "\n");
		return buffer.toString();
	}

}
