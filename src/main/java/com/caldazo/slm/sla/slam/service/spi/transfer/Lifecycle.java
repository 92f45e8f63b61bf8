/*
 * Defines the fixed set of SLA instance lifecycle states, each built with a numeric ordinal, a
 * name and a shared localized resource, plus predicates that group them into trial, pending,
 * monitored and active families. Two ranking arrays, one for monitoring and one for provisioning,
 * drive isMoreInteresting, which compares two states by their position in the chosen ranking.
 * VALUES is laid out so that each state's index equals its ordinal, and readResolve relies on this
 * to return the canonical constant after deserialization.
 */
package com.caldazo.slm.sla.slam.service.spi.transfer;

import com.caldazo.util.LocalResource;

import java.io.ObjectStreamException;
import java.util.Iterator;

/**
 * Representa o ciclo de vida de uma Instancia SLA.
 * TxS Indicam o ciclo de vida de uma instancia SLA temporária (Trial).
 */
public final class Lifecycle extends com.caldazo.util.Enum implements Iterable<Lifecycle>
{
	private static final long serialVersionUID = -8676680273454093500L;

	private static final LocalResource resource = new LocalResource( "slm/sla/enums/Lifecycle" );
	
	public static final Lifecycle MONITORED				= new Lifecycle( 2, "MONITORED" );
	public static final Lifecycle PENDING				= new Lifecycle( 1, "PENDING" );
	public static final Lifecycle TERMINATING			= new Lifecycle( 3, "TERMINATING" );
	public static final Lifecycle TERMINATED			= new Lifecycle( 4, "TERMINATED" );
	public static final Lifecycle TMONITORED			= new Lifecycle( 6, "TMONITORED" );
	public static final Lifecycle TPENDING	    		= new Lifecycle( 5, "TPENDING" );
	public static final Lifecycle UNDER_DEFINITION		= new Lifecycle( 0, "UNDER_DEFINITION" );
	
    /**
     * Each constant's position in this array must match its ordinal (0 through 6), because
     * readResolve indexes into it by ordinal.
     */
    private static final Lifecycle[] VALUES = {
        UNDER_DEFINITION, PENDING, MONITORED, TERMINATING, TERMINATED, TPENDING, TMONITORED
    };

	public static final int MONITORING_CONTEXT    = 1;
	public static final int PROVISIONING_CONTEXT  = 2;

	/**
	 * Ranked from least to most interesting; isMoreInteresting treats a higher index as more
	 * interesting.
	 */
	private static final Lifecycle[] MONITORING_ORDER = {
		UNDER_DEFINITION, TERMINATED, TPENDING, PENDING, TMONITORED, TERMINATING, MONITORED
	};

	private static final Lifecycle[] PROVISIONING_ORDER = {
		TERMINATED, UNDER_DEFINITION, TERMINATING, TPENDING, PENDING, TMONITORED, MONITORED
	};

	public Lifecycle(int ordinal, String description) {
		super(ordinal, description, resource);
	}

	public Iterator<Lifecycle> iterator() {
		return new com.caldazo.util.Enum.EnumIterator(this, UNDER_DEFINITION, VALUES);
	}

    protected Object readResolve() throws ObjectStreamException
    {
        // Returns the shared constant, so a deserialized state is the same object as the matching
        // static field.
        return VALUES[ getOrdinal() ];
    }

    public static com.caldazo.util.Enum getEnumeration( int enumValue )
    {
    	return getEnumeration( enumValue, VALUES );
    }
    
    public boolean isMoreInteresting(int context, Lifecycle that)
    {
		// A state counts as at least as interesting as itself, so equal states yield true.
		if( equals( that ) )
			return true;

		int thisIndex = -1, thatIndex = -1;

		switch( context )
		{
		case MONITORING_CONTEXT:
			for( int i=0; i < MONITORING_ORDER.length; i++ )
			{
				if( equals( MONITORING_ORDER[i] ) )
					thisIndex = i;
				else if( that.equals( MONITORING_ORDER[i] ) )
					thatIndex = i;
			}
			break;
		case PROVISIONING_CONTEXT:
			for( int i=0; i < PROVISIONING_ORDER.length; i++ )
			{
				if( equals( PROVISIONING_ORDER[i] ) )
					thisIndex = i;
				else if( that.equals( PROVISIONING_ORDER[i] ) )
					thatIndex = i;
			}
			break;
		default:
			throw new IllegalArgumentException( "Invalid context: " + context );
		}

		// In MONITORING_CONTEXT, MONITORED sits at 6 and PENDING at 3, so
		// MONITORED.isMoreInteresting(MONITORING_CONTEXT, PENDING) is true; in
		// PROVISIONING_CONTEXT, TERMINATED at 0 against UNDER_DEFINITION at 1 gives false.
		return thisIndex > thatIndex;
    }
    
    public boolean isTrial()
    {
    	return equals( TPENDING ) || equals( TMONITORED );
    }
    
    public boolean isPending() {
    	return equals( PENDING ) || equals( TPENDING );
    }
    
    public boolean isMonitored() {
    	return equals( MONITORED ) || equals( TMONITORED );
    }
    
    public boolean isActive()
    {
    	// Only UNDER_DEFINITION and TERMINATED count as inactive; TERMINATING and both trial
    	// states are active.
    	return ! equals( UNDER_DEFINITION ) && ! equals( TERMINATED );
    }
    
}
