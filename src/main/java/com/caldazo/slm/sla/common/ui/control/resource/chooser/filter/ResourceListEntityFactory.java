/*
 * Builds list rows from a bare name and type, from a ResourceValue, or back from an existing
 * ClauseElement. The first two overloads create a fresh ClauseElement carrying the same name and
 * type, while the third reuses the given element as the data. Element type numbers map to entity
 * types as 1 group instance, 2 variable, 3 resource and 4 group.
 */
package com.caldazo.slm.sla.common.ui.control.resource.chooser.filter;

import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.sm.rm.dom.resource.ResourceValue;

/**
 * Singleton that builds list entities together with the ClauseElement stored as their data,
 * keeping entity types and element types in step.
 */
public final class ResourceListEntityFactory
{
    
    /**
     * Created eagerly when the class loads, so getFactory hands every caller this one object
     * without any locking.
     */
    private static ResourceListEntityFactory instance = new ResourceListEntityFactory();
    
    private ResourceListEntityFactory()
    {        
    }

    public static ResourceListEntityFactory getFactory()
    {
        return instance;
    }

    public ResourceListEntity makeResourceListEntity(String name, String type)
    {
        ResourceListEntity entity = new ResourceListEntity();

        entity.setResourceName(name);
        entity.setResourceType(type);
        // setType(RESOURCE) leaves isGroup and isInstance at their false defaults on the new
        // entity.
        entity.setType(ResourceListEntity.RESOURCE);
        // Only this overload marks the entity as named; the other two leave isNamed false.
        entity.setNamedResource(true);

        ClauseElement e = new ClauseElement();
        // Element type 3 pairs with RESOURCE, as in the mapping in
        // makeResourceListEntity(ClauseElement).
        e.setElementType(3);
        e.setResourceName(name);
        e.setResourceType(type);
        entity.setData(e);
        return entity;
    }
    
    public ResourceListEntity makeResourceListEntity(ResourceValue value, String type)
    {
        ResourceListEntity entity = new ResourceListEntity();        
        ClauseElement e = new ClauseElement();
        try
        {
            entity.setResourceName(value.getUserLabel());
            entity.setResourceType(type);
            entity.setDescription(value.getDescription());

            e.setResourceName(value.getUserLabel());
            e.setResourceType(type);
            
            // Group values become GROUP entities with element type 4 and all others become
            // RESOURCE with type 3, so this overload never yields instances or variables.
            if (value.isGroup())
            {
                entity.setType(ResourceListEntity.GROUP);
                e.setElementType(4);
            }
            else
            {
                entity.setType(ResourceListEntity.RESOURCE);
                e.setElementType(3);
            }
        }
        catch (RuntimeException ex)
        {
            // Returns null when reading the resource value fails, so callers must check before
            // adding to a list.
            return null;
        }
        // Data is attached only after every read has succeeded; an exception returns null before
        // this line.
        entity.setData(e);
        return entity;
    }

    public ResourceListEntity makeResourceListEntity(ClauseElement element)
    {
        ResourceListEntity entity = new ResourceListEntity();        
        entity.setResourceName(element.getResourceName());
        entity.setResourceType(element.getResourceType());
        entity.setData(element);

        // map clause element types to entity types
        switch (element.getElementType())
        {
            // An element type of 0 or 5, for example, yields null rather than the warning-icon
            // entity that setType would build for an unknown id.
            default:
                return null;
            case 1:
                entity.setType(ResourceListEntity.GROUP_INSTANCE);
                break;
            case 2:
                entity.setType(ResourceListEntity.VARIABLE);
                break;
            case 3:
                entity.setType(ResourceListEntity.RESOURCE);
                break;
            case 4:
                entity.setType(ResourceListEntity.GROUP);
                break;
        }

        return entity;
    }
}
