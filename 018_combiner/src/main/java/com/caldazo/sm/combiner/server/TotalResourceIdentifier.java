package com.caldazo.sm.combiner.server;

import com.caldazo.sm.shared.interfaces.resource.Resource;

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
	
	public TotalResourceIdentifier() {
		resource = new Resource[0];
	}
	
	/**
	 * Writes only a marker flag and none of the resource array.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeBoolean(true);
	}
		
	
}
