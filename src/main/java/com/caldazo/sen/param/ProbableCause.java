package com.caldazo.sen.param;

import com.caldazo.util.Enum;

import java.io.ObjectStreamException;
import java.util.Iterator;

public final class ProbableCause extends SENEnum {
	/**
	 * Serialization uses this field even though it is package-private, so its value must stay
	 * fixed.
	 */
	final static long serialVersionUID = -976319407863906510L;

	/**
	 * One ProbableCause possibility
	 */
	public final static ProbableCause ADAPTER_ERROR =
		new ProbableCause(0, "ADAPTER_ERROR");

	/**
	 * One ProbableCause possibility
	 */
	public final static ProbableCause CORRUPT_DATA =
		new ProbableCause(1, "CORRUPT_DATA");

	/**
	 * One ProbableCause possibility
	 */
	public final static ProbableCause LOSS_SIGNAL =
		new ProbableCause(2, "LOSS_SIGNAL");

	/**
	 * One ProbableCause possibility
	 */
	public final static ProbableCause RECEIVE_FAILURE =
		new ProbableCause(3, "RECEIVE_FAILURE");

	/**
	 * One ProbableCause possibility
	 */
	public final static ProbableCause THRESHOLD_CROSSED =
		new ProbableCause(4, "THRESHOLD_CROSSED");

	/**
	 * Possible values.
     */
	private final static ProbableCause[] VALUES =
		 new ProbableCause[]{ProbableCause.ADAPTER_ERROR, 
							 ProbableCause.CORRUPT_DATA, 
							 ProbableCause.LOSS_SIGNAL,	
							 ProbableCause.RECEIVE_FAILURE,
		 					 ProbableCause.THRESHOLD_CROSSED};


	/**
	 * Private constructor.
	 */
	private ProbableCause(final int value, String description) {
		super(value, description, "ProbableCause");
	}

	/**
	 * @see Enum#iterator()
	 */
	public final Iterator iterator() {
		// A new constant must also be added to VALUES, or the iterator, readResolve and
		// getEnumeration will not see it.
		return new EnumIterator(ProbableCause.ADAPTER_ERROR, VALUES);
	}

	/**
	 * @see SENEnum#readResolve()
	 */
	protected final Object readResolve() throws ObjectStreamException {
		// Returns the shared constant so == comparisons survive deserialization; an ordinal
		// outside 0..4 throws ArrayIndexOutOfBoundsException.
		return VALUES[getOrdinal()];
	}

	/**
	 * Returns the enumeration identified by the given value.
	 * @param value
	 * @return ProbableCause
	 */
	public static Enum getEnumeration(int value) {
		// The lookup runs only over VALUES.
		return getEnumeration(value, VALUES);
	}
}
