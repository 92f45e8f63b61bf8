package com.caldazo.sm.provisioning.kqimodeleditor.explorer;

import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;

/**
 * Object that wraps a KqiModelValue instance to change its representation
 * in trees and lists.
 */
public class KqiModelValueWrapper {
    
	private KqiModelValue kqiValue;
	
    public KqiModelValueWrapper(KqiModelValue value) {
    	kqiValue = value;    	
    }

	public KqiModelValue getKqiModelValue() {
		return kqiValue;
	}
       
	/**
	 * Throws if the wrapped value is null.
	 */
	public String toString() {
		return kqiValue.getModelName();
	}    
}
