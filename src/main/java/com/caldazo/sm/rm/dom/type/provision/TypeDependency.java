/*
 * Adapts ResourceTypeContent to the dependency search helper by extracting a type's own primary
 * key and its parent's primary key. Both methods cast the argument to ResourceTypeContent, so
 * another object type throws ClassCastException. Both return null when the content raises an OM
 * state or argument exception.
 */
package com.caldazo.sm.rm.dom.type.provision;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.provision.core.agent.helper.SearchDependencyHelper;
import com.caldazo.sm.rm.dom.type.ResourceTypeContent;

/**
 * This class extends the SearchDependencyHelper and provides the directories with a way to get the keys
 * and the parent keys from the ResourceTypeContent
 *
 *
 */
public class TypeDependency extends SearchDependencyHelper
{

    /** {@inheritDoc} */
    public Object getObjectKey(Object object)
    {
        ResourceTypeContent content = (ResourceTypeContent) object;

        try
        {
            return content.getEntityKey().getPrimaryKey();
        }
        catch (OMIllegalStateException se)
        {
            // If the entity key isn't available, the result is null instead of an exception.
            return null;
        }
    }

    /** {@inheritDoc} */
    public Object getParentKey(Object object)
    {
        ResourceTypeContent content = (ResourceTypeContent) object;
        Object parentKey = null;

        try
        {
            // The parent key is read only when PARENTKEY is populated; otherwise the result stays
            // null.
            if ( content.isPopulated( "PARENTKEY" ) )
            {
                // The cast assumes the parent primary key is a String; another type throws
                // ClassCastException.
                parentKey = (String) content.getParentKey().getPrimaryKey();
            }

            return parentKey;
        }
        catch (OMIllegalArgumentException se)
        {
            return null;
        }
        catch (OMIllegalStateException se)
        {
            return null;
        }
    }
}
