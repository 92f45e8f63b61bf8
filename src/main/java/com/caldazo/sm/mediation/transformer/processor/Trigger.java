/*
 * Declares a per-row callback that takes the row and a ContextChanger and returns one of the
 * COMMANDS codes.
 */
package com.caldazo.sm.mediation.transformer.processor;

public interface Trigger {

	int trigger(Object[] row, ContextChanger cc);
	
    /** Commands list imput/output from triggers
     */
    interface COMMANDS {
    	int ERROR = 0;
    	int CONTINUE = 1;
    	int BREAK = 2;
    	int PROCESS = 3;
    	int RECONFIG_HEADER = 4;
    }

}
