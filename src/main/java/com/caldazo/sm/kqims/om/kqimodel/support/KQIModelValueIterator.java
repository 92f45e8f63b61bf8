package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.provision.processor.util.ResourceTypeCache;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collection;

/**
 * Remote iterator that hands out model values in chunks, nulling each slot as it is returned so
 * the server drops its references.
 */
public final class KQIModelValueIterator extends UnicastRemoteObject implements EntityValueIterator {

	private KqiModelValue[]	data						= null;

	private int						cursor					= 0;

	private ResourceTypeCache		resourceTypes			= null;

    /**

	 * Constructor for an iterator of ModelValue objects.

	 * 

     *

     * @param results An array of ModelValue objects which this iterator will

     *                subsequently run over.

	 */

	public KQIModelValueIterator(final KqiModelValue[] results)
			throws OMIllegalArgumentException, RemoteException {

		super();



		// A null array yields an empty iterator rather than failing, so getNext returns empty
		// arrays.
		if (null == results) {

			// Instantiate with an empty dataset.

			data = new KqiModelValue[0];

		}

		else {

			// Create a new empty array

			data = new KqiModelValue[results.length];

			// Copy the result set into this object.

			System.arraycopy(results, 0, data, 0, results.length);

		}

		
		// load resource type cache.
		resourceTypes=ResourceTypeCache.getInstance();

		// Cache load failures are swallowed; lookups may then find nothing and labels stay unset.
		try{
			resourceTypes.load();
		}catch(Exception e){
			
		}

	}

	/**

	 * Constructor for a collection of ModelValue objects.

	 * 

	 * 

     * @param   results     A collection of ModelValue objects which this iterator will

     *                      subsequently work its way through using the getNext()

     *                      method.

	 */

	public KQIModelValueIterator(Collection results)
			throws OMIllegalArgumentException, RemoteException {

		// The array constructor copies the values and loads the resource type cache.
		this(null == results ? null : (KqiModelValue[]) results.toArray(new KqiModelValue[0]));

	}

	/**

	 * Returns the next chunk of model values, releasing them from this iterator.

	 * 

	 * 

	 * @param howMany The number of EntityValue objects which this method will return.

	 * 

	 * @return The next chunk of requested EntityValue objects.

	 */

	public EntityValue[] getNext(final int howMany)
			throws RemoteException, OMIllegalStateException,
			OMIllegalArgumentException {


		// After release, data is null and every call returns an empty array.
		if (this.data == null) {

			return new EntityValue [] {};

		}

		

		// Negative counts are treated as zero.
		int localHowMany = howMany < 0 ? 0 : howMany;

		// Clamps to what is left. Example: 10 items, cursor 8, howMany 5 gives 2.
		if (this.cursor + localHowMany > this.data.length) {

			localHowMany = this.data.length - this.cursor;

		}

		KqiModelValue [] sub = new KqiModelValue[localHowMany];

		int i = 0;

		int j = localHowMany;

		while (j != 0) {

			sub[i] = this.data[this.cursor+i];

			// Returned elements are cleared here so the iterator keeps no reference to them.
			this.data[this.cursor+i] = null;

			--j;

			++i;

		}

		
		// Labels are added to the returned chunk only, before the cursor moves on.
		appendForeignBusinessKeys(sub);

		this.cursor += localHowMany;

		return sub;

	}

	

	
	/**

	 * This method is called by the client when the iterator is no longer required.

     * It is better to call this clean method because the garbage collector may not 

     * be able to destroy an RMI reference even after dereferencing.

     *

     *

     * @exception RemoteException If a communications issue occurs.

     */

	public void release() throws RemoteException {

		this.data = null;

		this.cursor = 0;
		
		try{
			// Clearing failures are swallowed so release always completes.
			resourceTypes.clear();
		}catch(Exception e){
			
		}

	}

	

	//---------------------- private methods -------------------------
	
	private void appendForeignBusinessKeys( KqiModelValue[] v ) 
	{
		
		// Each element is handled alone; an exception on one skips only that element.
		for( int i = 0; i < v.length; i++ )
		{
			try
			{
				KqiModelValue m = v[ i ];
				
				ResourceTypeKey key 	 	   = m.extractResourceTypeKey();
				ResourceTypeKey breakdownKey   = m.extractBreakdownRTKey();
				
				
				ResourceTypeValue rtValue 	   = resourceTypes.lookupResourceType( key );
				ResourceTypeValue brResType    = resourceTypes.lookupResourceType( breakdownKey );
				
				// Label is set only when the lookup finds a type; otherwise the name is left as
				// is.
				if( rtValue != null )
				{
					((KqiModelContent)m).setResourceTypeName( rtValue.getUserLabel() );
				}
				
				if( brResType != null )
				{
					((KqiModelContent)m).setBreakdownRTName( brResType.getUserLabel() );
				}
				
			}catch( Exception e )
			{
			}
		}
	}
}
