package com.caldazo.sm.kqims.om.kqi.pdm;

import com.caldazo.persist.BasePersistent;
import com.caldazo.sm.kqims.om.kqi.KQIValue;

/**
 * Fundamental object used to access the persisted state of a particular KQI
 * instance.
 * 
 */
public class KQIPersistent extends BasePersistent {

	/**
	 * Simple constructor.
	 */
	public KQIPersistent() {
		super();
	}

    /**
     * Return the KQI value held in the persisted state.
     */
    public KQIValue getEntityValue()
    {
        // The cast assumes the state data was stored as a KQIValue; any other type throws
        // ClassCastException.
        return (KQIValue)super.state.getData();
    }
}
