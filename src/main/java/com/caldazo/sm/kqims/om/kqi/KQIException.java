/*
 * Checked exception whose constructors replace a null reason or cause with an empty message.
 */
package com.caldazo.sm.kqims.om.kqi;

public class KQIException extends Exception {

    public KQIException() {
    }
    
    public KQIException(String reason) {
        super (reason==null?"":reason);
    }
    
    public KQIException(Exception e) {
        // Keeps only the cause's message text, not the cause itself.
        super (e==null?"":e.getMessage());
    }
}
