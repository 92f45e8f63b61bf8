/*
 * Represents a time interval in milliseconds from startTime to endTime, where an endTime of
 * INFINITE_END (0) means the period never ends. Every constructor and readExternal go through the
 * setters, which reject a negative start or end. The query methods treat the zero end as
 * open-ended when they test overlap and activity.
 */
package com.caldazo.slm.sla.slam.service.spi.transfer;

import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

public final class Period extends AbstractExternalizable
{
	private static final long serialVersionUID = 6897798120159509553L;

	public static final long INFINITE_END = 0;
	public static final String INFINITE_END_DISPLAY = "Never";

	private long endTime = INFINITE_END;
	/**
	 * The -1 default is always replaced, because every constructor calls setStartTime.
	 */
	private long startTime = -1;

	public Period() {
		this( System.currentTimeMillis(), INFINITE_END );
	}
	
    public Period( Period copy ) {
		setStartTime( copy.getStartTime() );
		setEndTime( copy.getEndTime() );
    }

	public Period( long startTime, long endTime ) {
		setStartTime( startTime );
		setEndTime( endTime );
    }


    
    public boolean equals(Object o)
    {
    	if (this == o)
            return true;

        if (!(o instanceof Period))
            return false;

        Period that = (Period)o;
        if (this.startTime != that.startTime)
            return false;

        if (this.endTime != that.endTime)
            return false;

        return true;
    }

    
    public int hashCode()
    {
    	// Hashing the sum keeps equal periods equal; for example, start 1000 with end 0 gives
    	// value 1000 and hash 1000.
    	long value = startTime + endTime;
    	return (int) (value ^ (value >>> 32));
    }
    
    
    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return this.startTime;
    }
    
    public boolean isInfiniteEnd() {
        return this.endTime == INFINITE_END;
    }
    
    public boolean isValid()
    {
	if (isInfiniteEnd())
	    return true;
	
        // A finite period needs a strictly later end: start 100 with end 100 is invalid, while end
        // 101 is valid.
        return this.endTime > this.startTime;
    }

	public void readExternal( ObjectInput in )
		throws IOException, ClassNotFoundException {
		// Because the setters are used, a stream holding a negative time fails with
		// IllegalArgumentException.
		setStartTime( in.readLong() );
		setEndTime( in.readLong() );
    }
    
    
	public void writeExternal( ObjectOutput out )
		throws IOException
	{
		out.writeLong( this.startTime );
		out.writeLong( this.endTime );
    }


	public void setEndTime( long endTime)
	{
		// Zero is accepted and means no end; only negative values are rejected.
		if( endTime < INFINITE_END )
			throw new IllegalArgumentException( "Illegal end time: " + endTime );
		
		this.endTime = endTime;
	}


	public void setStartTime( long startTime )
	{
		if( startTime < 0 )
			throw new IllegalArgumentException( "Illegal start time: " + startTime );
		
		this.startTime = startTime;
	}

	
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append( "startTime=" );
		buffer.append( new Date(startTime) );
		buffer.append( ", endTime=" );
		if( isInfiniteEnd() )
			buffer.append( "never" );
		else
			buffer.append( new Date(endTime) );

		return buffer.toString();
	}
	
	public boolean endsBefore( long time ) {
		if( isInfiniteEnd() )
			return false;

		return this.endTime < time;
	}
	
	public boolean startsBeforeEndOf( Period period ) {
		if( period.isInfiniteEnd() )
			return true;

		// An open-ended other period has no end, so any start counts as before it.
		return this.startTime < period.endTime;
	}
	
	public boolean isActiveAt( long time ) {
		// Both ends are inclusive: with start 100 and end 200, time 200 is active and 201 is not;
		// start 100 with end 0 is active from 100 onward.
		return time >= this.startTime && ( this.endTime == INFINITE_END || time <= this.endTime );
    }

}
