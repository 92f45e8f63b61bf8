/*
 * Switches to a named context and exposes that context's column access.
 */
package com.caldazo.sm.mediation.transformer.processor;

public interface ContextChanger {
       public void changeContext(String contextName) throws DataProcessorException;
       public ColumnAccess getColumnAccess();
}
