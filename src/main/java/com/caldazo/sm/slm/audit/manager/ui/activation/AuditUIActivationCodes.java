package com.caldazo.sm.slm.audit.manager.ui.activation;

/**
 * Central coordination point for all activation events and codes sent between the UI components
 * belonging to the Audit application.
 */
public interface AuditUIActivationCodes {

    //top node for roots in the audit tree
    static final int TREEROOT_CODE= 301;
        
    //audittype for interaction with audit folders in audit tree
     static final int AUDITTYPE_CODE= 302;
    
     //record actions
     static final int AUDITRECORD_CODE = 303;
}
