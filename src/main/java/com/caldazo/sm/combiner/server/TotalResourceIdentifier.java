package com.caldazo.sm.combiner.server;

import com.caldazo.sm.sqm.resource.ResourceManagerFacade;

import java.io.IOException;
import java.io.ObjectOutput;

/**
 * ResourceIdentifier for Combined TOTAL KQIs
 */

public class TotalResourceIdentifier extends CombinedResourceIdentifier {
	
	/**
	 * Changing this breaks reading of instances serialized earlier.
	 */
	static final long serialVersionUID = -142033946516589615L;
	
	public static final String RESTYPE_NAME = "Any";
	
	/**
	 * The total is the resource "Any" of the type "Any".
	 */
	public TotalResourceIdentifier() {
		super(ResourceManagerFacade.getInstance().getResource(
			ResourceManagerFacade.getInstance().getResourceType(RESTYPE_NAME), RESTYPE_NAME), null);
	}
	
	/**
	 * Writes only a marker flag and none of the resource array.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeBoolean(true);
	}
		
	
}
