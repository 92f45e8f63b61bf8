package com.caldazo.sm.kqims.om.kqi.mgmt;

import com.caldazo.sm.kqims.om.kqi.KQIException;
import com.caldazo.sm.kqims.om.kqi.KQIKey;

/**
 * Receiver for KQI attribute snapshots, keyed by KQI.
 */
public interface KQISnapshotEventSink {
	
	/**
	 * Publishes the given attribute values of the KQI identified by the key.
	 */
	public void publishKQIAttributes(KQIKey kqiKey, java.util.Map indicators)
		throws KQIException;
}
