/*
 * Entity key for resource types whose no-argument constructor sets the entity type to the resource
 * type entity name and the server name to "RM".
 */
package com.caldazo.sm.rm.dom.type;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.rm.om.common.GenericEntityKey;

import java.io.Externalizable;

public final class ResourceTypeKey extends GenericEntityKey implements Externalizable {
    static final long serialVersionUID = 2359170189343828250L;
    public static final String serverDN = "RM";

	public ResourceTypeKey() {
		entityType = ResourceTypeConstants.ENTITY_NAME;
		try {
			// Both checked exceptions from setServerDN are swallowed, so constructing a key never
			// fails on this call.
			setServerDN(serverDN);
		}
		catch (OMIllegalArgumentException ilex) {
		}
		catch (OMIllegalStateException isex) {
		}
	}
}
