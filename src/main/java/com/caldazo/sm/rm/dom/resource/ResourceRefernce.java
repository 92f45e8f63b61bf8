package com.caldazo.sm.rm.dom.resource;

/**
 * Plain holder of four strings describing a reference; no value is checked or derived.
 */
public class ResourceRefernce
{
    private String name = null;
    private String referencedType = null;
    private String referencedLevel = null;
    private String resourceName = null;
    
    public ResourceRefernce(String name, String referencedType, String referencedLevel, String resourceName)
    {
        super();
        this.name = name;
        this.referencedType = referencedType;
        this.referencedLevel = referencedLevel;
        this.resourceName = resourceName;
    }
    
    
    /**
     * @return Returns the name.
     */
    public String getName()
    {
        return name;
    }
    /**
     * @param name The name to set.
     */
    public void setName(String name)
    {
        this.name = name;
    }
    /**
     * @return Returns the referencedLevel.
     */
    public String getReferencedLevel()
    {
        return referencedLevel;
    }
    /**
     * @param referencedLevel The referencedLevel to set.
     */
    public void setReferencedLevel(String referencedLevel)
    {
        this.referencedLevel = referencedLevel;
    }
    /**
     * @return Returns the referencedType.
     */
    public String getReferencedType()
    {
        return referencedType;
    }
    /**
     * @param referencedType The referencedType to set.
     */
    public void setReferencedType(String referencedType)
    {
        this.referencedType = referencedType;
    }
    /**
     * @return Returns the resource name.
     */
    public String getResourceName()
    {
        return resourceName;
    }
    /**
     * @param resource The resource name to set.
     */
    public void setResourceName(String resource)
    {
        this.resourceName = resource;
    }
    
    
}
