package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.om.common.marshal.StringMarshallable;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.io.Serializable;

/**
 * Supported modes of instantiating a Kqi model
 * 
 * 
 */
public class InstantiationMethod implements Serializable, StringMarshallable {

	private static final long	serialVersionUID	= -6515233688071991553L;

	/**
	 * Integer representation of this instance
	 */
	private int					instantiationValue	= 0;

	/**
	 * This method returns the integer coded value for this instance
	 * 
	 * 
	 * @return The integer coded value for this instance
	 */
	public int getInstantiationValue() {
		return instantiationValue;
	}

	/**
	 * This method sets the integer value coded for this instance
	 * 
	 * 
	 * @param instantiationValue Set the integer value coded for this instance
	 */
	public void setInstantiationValue(final int instantiationValue) {
		this.instantiationValue = instantiationValue;
	}

	/**
	 * flattens this object, packaging up its state into the returned string
	 * 
	 * 
	 * @exception OMIllegalStateException thrown when the state is not as
	 *            expected.
	 * @return The flattened state as a string
	 */
	public String marshal() throws OMIllegalStateException {
		// The marshalled form is just the decimal integer, so unmarshal(marshal()) restores the
		// same value.
		return String.valueOf(instantiationValue);
	}

	/**
	 * delivered a flattened representation of this object for unpacking.
	 * 
	 * 
	 * @param state a marshalled representation of this object.
	 */
	public Object unmarshal(final String state) throws OMIllegalStateException, OMIllegalArgumentException {

		// Null is rejected before parsing so callers get the domain exception rather than a
		// NumberFormatException.
		if (null == state) {
			throw new OMIllegalArgumentException("Unable to unmarshal object. Invalid parameter passed in.");
		}

		try {
			// Parsing mutates this instance in place; on failure the previous value is kept.
			// Example: "3" gives 3, "x" throws.
			instantiationValue = Integer.parseInt(state);
		}
		catch (final NumberFormatException nfException) {
			throw new OMIllegalArgumentException(
						"Unable to unmarshal object. Caught exception - "
										+ nfException.getMessage());
		}

		// Returns this same instance, not a new one.
		return this;
	}
}
