package com.caldazo.sm.combiner.server;

import com.caldazo.lang.CTStringBuffer;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.rm.dom.resource.ResourceKey;
import com.caldazo.sm.shared.interfaces.resource.Resource;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/** Instances of this class encapsulate path resources for two dimensional Breakdowns.
 *  This class is presented to client systems as a convenience for providing
 *  combinatorial functions. This class is used internally as the data structure for
 *  addressing KQI indicator data within the enterprise.
 * 
 */
public class CombinedResourceIdentifier
	implements ResourceIdentifier, Externalizable
{
	/**
	 * Built as nonRegionalisedId + "/" + breakdown primary key, so it starts with
	 * nonRegionalisedId; null when there is no breakdown resource.
	 */
	private final String regionalisedId;
	private final String nonRegionalisedId;
	
	private final Resource primaryResource;
	private final Resource breakdownResource;
	
	/**
	 * Taken from the primary resource id alone, so one-dimensional identifiers and all their
	 * breakdowns share a hash, as equals requires.
	 */
	private final int hash;
	
	//
	//  Used to improve performance by re-using this StringBuffer
	//  for calculating the regionalised resource keys.
	//
	private final static ThreadLocal tlBuffer = new ThreadLocal();
	
	/**
	 * Used to create CombinedResourceIdentifiers from Resources.
	 * @param primaryResource
	 * @param breakdownResource
	 */
	public CombinedResourceIdentifier(Resource primaryResource, Resource breakdownResource)
	{
		this.primaryResource = primaryResource;
		this.breakdownResource = breakdownResource;				
			
		// This order is required: getRegionalisedId reads the nonRegionalisedId field, which must
		// already be set.
		nonRegionalisedId = getNonRegionalisedId(primaryResource);
		regionalisedId = getRegionalisedId(breakdownResource);
		
		hash = nonRegionalisedId.hashCode();
	}
	
	/** Create a CombinedResourceIdentifier from the specified 
	 *  types and names. Will throw CombinerException if there is 
	 *  any problem in resolving the specified resources.
	 * 
	 * @param resourceName
	 * @param resourceTypeName
	 * @param breakdownResourceName
	 * @param breakdownTypeName
	 * @throws CombinerException
	 */
	public CombinedResourceIdentifier(
		String resourceName,
		String resourceTypeName,		
		String breakdownResourceName,
		String breakdownTypeName)
	throws CombinerException
	{
		primaryResource =
			CombinerServer.resolveResource(resourceName, resourceTypeName);

		// A breakdown resource is looked up only when both its name and type are given; otherwise
		// the identifier is one-dimensional.
		if (breakdownResourceName != null &&
			breakdownTypeName != null)
		{
			breakdownResource =
				CombinerServer.resolveResource(breakdownResourceName, breakdownTypeName);
		}
		else
		{
			breakdownResource = null;
		}
			
		nonRegionalisedId = getNonRegionalisedId(primaryResource);
		regionalisedId = getRegionalisedId(breakdownResource);
		
		hash = nonRegionalisedId.hashCode();
	}
	
	/** Create a CombinedResourceIdentifier from the specified type names 
	 *  and ResourceKey. Will throw CombinerException if there is any problem 
	 *  in resolving the specified resources.
	 * 
	 * @param resourceName
	 * @param resourceTypeName
	 * @param breakdownResourceKey
	 * @throws CombinerException
	 */
	public CombinedResourceIdentifier(
		String resourceName,
		String resourceTypeName,		
		ResourceKey breakdownResourceKey)
	throws CombinerException
	{
		primaryResource =
			CombinerServer.resolveResource(resourceName, resourceTypeName);

		if ( breakdownResourceKey != null )
		{
			breakdownResource =
				CombinerServer.resolveResource( breakdownResourceKey );
		}
		else
		{
			breakdownResource = null;
		}
			
		nonRegionalisedId = getNonRegionalisedId(primaryResource);
		regionalisedId = getRegionalisedId(breakdownResource);
		
		hash = nonRegionalisedId.hashCode();
	}
	
	/**
	 * Used to create a new CombinedResourceIdentifier from an ObjectInput stream
	 * which was serialised from a CombinedResourceIdentifier (see the writeExternal()
	 * method). This method throws CombinerException if there is a problem in
	 * resolving the resources from the CombinerServer and a standard IOException
	 * when reading from the stream.
	 * 
	 * @param in
	 * @throws CombinerException
	 * @throws IOException
	 */
	public static final CombinedResourceIdentifier reconstruct(ObjectInput in)
	throws CombinerException, IOException
	{
		//
		//  This method is used to reconstruct cached CIs
		//
		String breakdownResourceName = null;
		String breakdownResourceType = null;	
		
		// Reads fields in the exact order writeExternal writes them: the flag, the primary name
		// and type, then the breakdown name and type when the flag is set.
		boolean twoDimensional = in.readBoolean();
		
		String resourceName = in.readUTF();
		String resourceType = in.readUTF();
		
		if (twoDimensional)
		{
			breakdownResourceName = in.readUTF();
			breakdownResourceType = in.readUTF();
		}
	
		// Resources are looked up again by name and type, not by the keys used before.
		return new CombinedResourceIdentifier(
				resourceName,
				resourceType,
				breakdownResourceName,
				breakdownResourceType);
	}	

	/** (non-Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		//
		//  This method supports serialisation of CIs into disk files.
		//
		boolean twoDimensional = false;
				
		if (breakdownResource != null)
		{
			twoDimensional = true;
		}
				
		out.writeBoolean(twoDimensional);
				
		out.writeUTF(primaryResource.getName());
		out.writeUTF(primaryResource.getResourceType().getName());
		
		if (twoDimensional)
		{
			out.writeUTF(breakdownResource.getName());
			out.writeUTF(breakdownResource.getResourceType().getName());
		}		
	}

	/** Not Implemented (see the static reconstruct() method above for deserialisation).
	 * 
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in)
	throws IOException, ClassNotFoundException
	{
		// Fields are final and set in constructors, so deserialization must go through
		// reconstruct().
		throw new UnsupportedOperationException("readExternal() not supported.");	
	}
		
	private final String getNonRegionalisedId(Resource primaryResource)
	{
		try
		{
			return primaryResource.getResourceOMKey().getPrimaryKey().toString();
		} 
		catch (OMIllegalStateException e)
		{
			// A resource with no usable key is treated as unrecoverable and thrown as an unchecked
			// Error.
			throw new Error(e.getMessage());			
		}			
	}
	
	private final String getRegionalisedId(Resource breakdownResource)
	{
		if (breakdownResource == null)
		{
			return null;
		}
		
		CTStringBuffer buf = (CTStringBuffer) tlBuffer.get();
		
		if (buf == null)
		{
			buf = new CTStringBuffer(256);
			tlBuffer.set(buf);
		}

		// The shared buffer is cleared first so text from the last call is not kept.
		buf.setLength(0);
		buf.append( nonRegionalisedId );
		buf.append( "/" );
		try
		{
			buf.append( (Object) breakdownResource.getResourceOMKey().getPrimaryKey() );
		} 
		catch (OMIllegalStateException e)
		{
			throw new Error(e.getMessage());			
		}
		
		// Returns a new String, so the buffer can be reused.
		return buf.toString();
	}
	
	/**
	 * Override of Object.equals(). If this CI is 2-dimensional, this method
	 * returns true when the other CI also has a breakdown resource and both
	 * regionalised ids are the same.
	 * 
	 * For 1-dimensional CIs (breakdown resource == null) any CIs will equate
	 * as long as the primary resources are the same.
	 * 
	 */
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		
		if ( !(obj instanceof CombinedResourceIdentifier) )
		{
			return false;
		}
		
		CombinedResourceIdentifier identifier =
			(CombinedResourceIdentifier) obj;
		
		// Not symmetric: a one-dimensional identifier can equal a two-dimensional one with the
		// same primary, but not the reverse.
		if(breakdownResource!=null)
		{
			if (identifier.breakdownResource == null)
			{
				return false;
			}
		
			//
			// The regionalised id already contains the non regionalised id,
			// so only the regionalised id is compared.
			//
			return regionalisedId.equals(identifier.regionalisedId);
		}
		else
		{			
			return nonRegionalisedId.equals(identifier.nonRegionalisedId);
		}
	}
	
	/**
	 * Override of Object.hashCode().
	 * @return int
	 */
	public int hashCode()
	{
		return hash;
	}
	
	/** (non-Javadoc)
	 * @see com.caldazo.sm.combiner.server.ResourceIdentifier#getPrimaryResource()
	 */
	public final Resource getPrimaryResource()
	{
		return primaryResource;
	}
	
	/** (non-Javadoc)
	 * @see com.caldazo.sm.combiner.server.ResourceIdentifier#getBreakdownResource()
	 */
	public final Resource getBreakdownResource()
	{
		return breakdownResource;
	}	
}
