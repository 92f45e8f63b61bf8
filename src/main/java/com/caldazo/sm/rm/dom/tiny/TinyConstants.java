/*
 * Names the entity and session types used to locate this lookup session, plus bit flags for what a
 * lookup covers and which fields it fills.
 */
package com.caldazo.sm.rm.dom.tiny;

/**
 * Constants of the resource lookup session.
 */
public interface TinyConstants {

    public static final String ENTITY_TYPE = "ResourceLookup";
    
    public static final String SESSION_TYPE = "LookupSession";
    
    public static final int LOOKUP_RESOURCES = 0x01;
    
    public static final int LOOKUP_GROUPS = 0x02;
    
    /**
     * Both lookup bits together, 0x01|0x02 = 0x03.
     */
    public static final int LOOKUP_ALL = LOOKUP_RESOURCES|LOOKUP_GROUPS;
    
    public static final int DESCRIPTION_FIELD = 0x01;
}
