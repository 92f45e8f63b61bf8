/*
 * Holds a set of lifecycle states used as a filter, either an explicit list without duplicates or
 * a wildcard that matches every state. contains answers membership, add and remove edit the list,
 * and makeWildcard or clear switch between the two modes. Only the wildcard flag and the list are
 * serialized; filterMostInteresting is not written, so a deserialized scope has it false.
 */
package com.caldazo.slm.sla.slam.service.spi.transfer;

import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LifecycleScope extends AbstractExternalizable
{
	private static final long serialVersionUID = -8262457039571558980L;

	/**
	 * Created lazily on the first add; null and an empty list both mean that no state matches
	 * unless the scope is a wildcard.
	 */
	private List<Lifecycle> lifecycles = null;

	private boolean isWildcard = false;

	private boolean filterMostInteresting = false;

	public final void add( Lifecycle lifecycle )
	{
		if( lifecycles == null )
			lifecycles = new ArrayList<Lifecycle>(2);

		// Null states and states already present are ignored; adding does not reset the wildcard
		// flag.
		if( lifecycle != null && ! lifecycles.contains( lifecycle ) )
			lifecycles.add( lifecycle );
    }


	public final void makeWildcard()
	{
		// Emptying the list first means that a later clear leaves a scope matching nothing rather
		// than the old states.
		clear();

		isWildcard = true;
    }
    
    
	public final boolean isWildcard()
	{
		return this.isWildcard;
    }


    public final void makeFilterMostInteresting() {
		filterMostInteresting = true;
    }

	
    public final boolean filterMostInteresting() {
		return filterMostInteresting;
    }

	
    public final void clear()
    {
    	isWildcard = false;

    	if( lifecycles != null )
    		lifecycles.clear();
    }
    
    
    public final boolean contains( Lifecycle lifecycle )
    {
    	if( isWildcard )
    		return true;

    	if( lifecycle != null && lifecycles != null )
    		return lifecycles.contains( lifecycle );

    	return false;
    }
    
    
	public void readExternal( ObjectInput in )
		throws IOException, ClassNotFoundException
    {
		this.isWildcard = in.readBoolean();

		// A wildcard stream carries no list, mirroring writeExternal.
		if( this.isWildcard )
			return;

		this.lifecycles = (List<Lifecycle>) in.readObject();
    }
    
    
	public final void remove( Lifecycle lifecycle )
    {
		// Removing a single state from a wildcard has no meaning, so it is refused.
		if( isWildcard )
			throw new IllegalStateException();

		if( lifecycle != null && lifecycles != null )
    		lifecycles.remove( lifecycle );
    }


    public int size(){
		return lifecycles == null ? 0 : lifecycles.size();
    }

  
	public final String toString()
    {
		StringBuilder buffer = new StringBuilder();

		// Yields an asterisk for a wildcard, the states' toString values joined by commas for an
		// explicit list, or an empty string when no states are held.
		if( isWildcard )
			buffer.append('*');
		else if( lifecycles != null && ! lifecycles.isEmpty() )
		{
			int size = lifecycles.size();
			for( int i=0; i < size; i++ )
			{
				if( i > 0 )
					buffer.append(',');
	
				buffer.append( lifecycles.get(i) );
			}
		}

		return buffer.toString();
    }


	public void writeExternal( ObjectOutput out )
		throws IOException
    {
		out.writeBoolean( this.isWildcard );

		if( this.isWildcard )
			return;

		out.writeObject( this.lifecycles );
    }
    
	
	public final List getLifecycles()
	{
		// When a list exists, the live internal list is returned, so changes made through it
		// affect the scope.
		return this.lifecycles == null ? Collections.EMPTY_LIST : this.lifecycles;
	}
    
}
