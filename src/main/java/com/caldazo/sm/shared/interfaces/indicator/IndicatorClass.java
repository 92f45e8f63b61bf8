package com.caldazo.sm.shared.interfaces.indicator;

import com.caldazo.sm.shared.enums.InstantiationMethod;
import com.caldazo.sm.shared.interfaces.NamedObject;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.formula.Formula;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.shared.interfaces.tag.Taggable;

import java.util.Set;

/** 
*
* An interface which specifies what information must be provided for a Indicator Class. A 'class' of service based on a resource (name, type breakdown type etc).
*
*/
public interface IndicatorClass extends NamedObject, Taggable
{
    /**
     * Returns a reference to the Formula used to calculate this IndicatorClass
     *
     * @return Reference to the formula for this IndicatorClass
     */
    public Formula getFormula();  
    
    /** 
     * Returns a reference to the associated ResourceType for this IndicatorClass
     *
     * @return Reference to the ResourceType
     */
    public ResourceType getResourceType();

    /**
     * Returns a reference to the associated ResourceType (if any) for the detained category of the IndicatorClass, if the IndicatorClass is regionalized
     *
     * @return Reference to the ResourceType
     */
    public ResourceType getBreakdownResourceType();
    
    /**
     * Returns the name of the Data base table in which the IndicaotrClass Snapshots are kept
     * 
     * @return Name of the associated database table
     */
    public String getSnapshotTable();
    
    /**
     * Returns whether Snapshots of the Indicator Class should be peristed or not 
     *
     * @return True iff the IndicatorClass value should be persisted
     */
    public boolean isPersisted();
    
    /**
     * Returns a flag indicating the instantiation method to use for this IndicatorClass
     *
     * @return Ref to instantiation method
     */
    public InstantiationMethod getInstantiationMethod();
    
    /**
     * Returns flag which indicates wether this IndicatorClass is promotable or not
     *
     * @return true if nonStandardAtributes is not empty, else false
     */
    public boolean isPromoted();
    
    /**
     * Returns a reference to the DataSourceType
     *
     * @return DataSourceType
     */
    public DataSourceType getDataSourceType();

    /**
     * Returns a set containing a list of all the names of the non standard attributes for this IndicatorClass
     *
     * @return Set of Strings with names of all non standard attributes 
     */
    public Set getNonStandardAttributes();

    /**
     * Returns a set of all the IndicatorClass which are subordinate to this IndicatorClass
     *
     * @return Set of all IndicatorClass which are subordinate to this IndicatorClass
     */
    public Set getSubordinateClasses();

    /**
     * Returns the number of periods to be stored in snapshot during execution. 0 means default which is for no-historical, 1 and field historical will be the 
     * previous value, running will be specified later (for an undefined number of periods dependent  on the running formula as well as the progamatically assigned calculation period)
     * 
     * @return Number of periods to cache
     */
    public int getNumPeriodsToCache();
    
    /**
     * Returns a list of all the valid attributes attached to the IndicatorClass.
     *
     * @return String containing a list of all the distributed attributes
     */
    public String getAttributeList();
    
    /**
     * Returns the default Indicator value.
     *
     * @return String containing the default value
     */
    public String getDefaultIndicatorValue();
    
    /**
     * This function check a resource is compatible with this indicator : it is compatible if the resource modelPKUID = that of this indicator or if it is the parent of any of the modelPKUID of this indicator.
     * If not it can tell a calculation using this indicator and this resource must be discarded 
     *
     * @param resource Resource to check
     * @return true if the resource refers to an object in the scope of this indicator, else false
     */
    public boolean isCompatible(Resource resource);

    
    /**
     * Returns the name of the Base Indicator class
     *
     * @return Name of the Base Indicator class
     */
    public String getBaseName();
    
    /**
     * Returns resource to use for regionalization.  Can be a parent of its detained resource.  Only parents in same model tree as resource being regionalised are permitted.
     * Only parent three levels are permitted
     *
     * @return Resource
     */
    public Resource getBreakdownResource();
    
    /**
     * Returns whether this is an regionalized Indicator Class.
     *
     * @return true /false
     */
    public boolean isRegionalized();
    
    /**
     * Returns time lag in miliseconds for the Indicator Class.
     *
     * @return time lag
     */
    public long getLagTime ();

    /**
     * Returns a reference to Unit of this Indicator Class used to distinguish between properties derived from the same base class
     *
     * @return Integer representing the unit of Indicator
     */
    public Integer getUnit ();
    
    /** get the PKuid */
    public Object getModelPKUID();    
}
