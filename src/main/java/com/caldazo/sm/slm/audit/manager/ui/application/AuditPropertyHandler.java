package com.caldazo.sm.slm.audit.manager.ui.application;

import com.caldazo.sm.slm.ui.property.PropertyHandler;

/**
 * Object responsible for supplying name/value pairs to the property and status table.
 * There is a single instance of this class.
 */
public class AuditPropertyHandler extends PropertyHandler {

    /**
     * Created eagerly when the class loads, so every caller gets the same instance and no locking
     * is needed.
     */
    private static AuditPropertyHandler handler = new AuditPropertyHandler();
        
    /**
     * Private constructor.
     */
    private AuditPropertyHandler() {
    }
        
    /**
     * Returns the single instance of this class.
     * 
     * @return the PropertyHandler instance.
     */
    public static AuditPropertyHandler getAuditPropertyHandler() {
        return handler;
    }
}
