package com.caldazo.sm.rm.dom.group.persist;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.persist.util.PersistentContent;

/**
 * The content of a Persistent Resource Group.
 */
public class PersistentRGContent extends PersistentContent
{
    /**
     * Serialisation ID for this class.
     */
    static final long serialVersionUID = -5816252300814891568L;
    
    /**
     * Get the unique ID of the persistent resource group.
     * @return unique ID of the resource group. 
     */
    public String getResourceGroupPKUID()
    {
         // Returns null when no group identifier has been set yet.
         return (String) super.get( PersistentRGConstants.RGPKUID);
    }
    
    /**
     * Stores the group identifier, rejecting null or empty values so a stored key is never blank.
     */
    public void setResourceGroupPKUID(String groupPKUID)
    throws OMIllegalArgumentException
    {
        if( groupPKUID == null || groupPKUID.length() == 0 )
        {
            throw new OMIllegalArgumentException();
        }
        super.put( PersistentRGConstants.RGPKUID,groupPKUID);
    }
    
    /**
     * Get the unique ID of the resource in the group.
     * @return unique ID of the resource. 
     */
    public String getResourcePKUID()
    {
         // Returns null when no resource identifier has been set yet.
         return (String) super.get( PersistentRGConstants.RPKUID);
    }
    
    /**
     * Stores the resource identifier; null or empty values are rejected before anything is
     * written.
     */
    public void setResourcePKUID(String resourcePKUID)
    throws OMIllegalArgumentException
    {
        if( resourcePKUID == null || resourcePKUID.length() == 0 )
        {
            throw new OMIllegalArgumentException();
        }
        super.put( PersistentRGConstants.RPKUID,resourcePKUID);
    }
}
