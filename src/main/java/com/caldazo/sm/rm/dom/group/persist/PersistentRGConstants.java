package com.caldazo.sm.rm.dom.group.persist;

/**
 * Contains constants related to Persistent resource groups
 */
public interface PersistentRGConstants 
{
    String RGPKUID = "RGPKUID";
    /**
     * Keys under which the group and resource identifiers and the deleted flag are stored in
     * persistent content.
     */
    String RPKUID = "RPKUID";
    String DELETED = "DELETED";
}
