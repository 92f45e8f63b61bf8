/*
 * Shared names for the GI entity: its label, table and column names, and the descriptor path given
 * to the query executer.
 */
package com.caldazo.sm.rm.dom.gi;

public interface GIConstants {

    public static final String ENTITY_NAME = "GI";
    
    public static final String TABLE_NAME = "RES_RESOURCE";
    
    public static final String GI_COLUMN = "GI";
    
    public static final String DB_DESCR = "resources/sm/rm/persist/session.xml";
}
