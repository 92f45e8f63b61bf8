package com.caldazo.sm.rm.dom.technology;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.provision.core.spi.Provisionable;

import java.util.Date;

/**
 * Technology Category Entity interface.
 */

public interface TechnologyCategoryValue
    extends EntityValue, Provisionable {

    /**
     * Returns the Technology name.
     * @return name of the Technology
     * @throws OMIllegalStateException if the name is not known yet
     */
    public String getCategoryName ()
        throws OMIllegalStateException ;

     /**
     * Sets the name of the Technology
     * @param name name of the Technology
     */
    public void setCategoryName (String name)
        throws OMIllegalArgumentException;
     /**
     * Returns the parent key of the Technology
     * @return Parent Key of the Technology
     * @throws OMIllegalStateException if the Parent Key is not known yet
     */
    public EntityKey getParentKey ()
        throws OMIllegalStateException ;

     /**
     * Sets the parent key of the Technology
     * @param key parent key of the category
     * @throws OMIllegalArgumentException if the parent key is null
     */
    public void setParentKey(EntityKey key)
        throws OMIllegalArgumentException;

     /**
     * Returns the description of the Technology
     * @return description of the Technology
     * @throws OMIllegalStateException if the description is not known yet
     */
    public String getDescription ()
        throws OMIllegalStateException ;

     /**
     * Sets the description of the Technology
     * @param description description of the Technology
     */
    public void setDescription (String description)
        throws OMIllegalArgumentException;

     /**
     * Returns the creator of the Technology
     * @return Creator of the Technology
     * @throws OMIllegalStateException if the creator is not known yet
     */
    public String getCreator ()
        throws OMIllegalStateException ;

     /**
     * Sets the creator of the Technology
     * @param creator Creator of the Technology
     */
    public void setCreator (String creator)
        throws OMIllegalArgumentException;

     /**
     * Returns the creation date of the Technology
     * @return creationDate of the Technology
     * @throws OMIllegalStateException if the creationDate is not known yet
     */
    public Date getCreationDate ()
        throws OMIllegalStateException ;

     /**
     * Sets the creationDate of the Technology
     * @param creationDate creation date of the Technology
     */
    public void setCreationDate (Date creationDate)
        throws OMIllegalArgumentException;

    /**
    * Return Username of persisted resource 
    */
    public String getUserName();

    /**
     * Set Username for persisted resource
    */
    public void setUserName(String name);
    /**
     * Sets the parent categoryname of the Technology
     * @param name parent Technology categoryName
     */
    public void   setParentCategoryName(String name);
    /**
    * Return Parent Category Name
    */
    public String getParentCategoryName();
    /**
    * return the value of the package name in which the category belongs
    * 
    * @return the package name attribute value
    * @throws OMIllegalStateException
    */
    public String getPackageName() throws OMIllegalStateException;

    /**
     * set method to set the value of the package name in which the category belongs
     * 
     * @param packageName
     * @throws OMIllegalArgumentException
     */
    public void setPackageName(String packageName) 
        throws OMIllegalArgumentException ;


}
