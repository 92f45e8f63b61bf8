package com.caldazo.sen.param;

import com.caldazo.util.Enum;
import com.caldazo.util.LocalResource;

import java.util.HashMap;
import java.util.Map;

/**
 * This class extends @link com.caldazo.util.Enum, but is designed to carry a
 * string-to-oid value (SNMP value) along with the ordinal.
 * 
 */
abstract class SENEnum extends Enum {

	/**
	 * Per-constant value read from the resource entry "<key>_OID" at construction.
	 */
	private final int oid_val;

	// own class of resources for the SEN namespace
	private static final Map resources = new HashMap();

	/**
	 * One LocalResource is cached per file name and shared by every constant built from that file.
	 */
	private static synchronized LocalResource getLocalResource(String filename) {

		if (resources.containsKey(filename))
			return (LocalResource) resources.get(filename);

		synchronized (resources) {
			LocalResource resource = new LocalResource(filename);
			resources.put(filename, resource);
			return resource;
		}

	}

	/**
	 * @param ordinal
	 * @param key
	 */
	protected SENEnum(int ordinal, String key, String resource) {
		super(ordinal, key, getLocalResource("sen/param/" + resource));
		LocalResource rbl = getLocalResource("sen/param/" + resource);
		// Each key needs a companion "<key>_OID" entry in the same resource. For example, key SLA
		// reads SLA_OID.
		oid_val = rbl.loadInt(key + "_OID");
	}

	public int getOidVal() {
		return oid_val;
	}
}
