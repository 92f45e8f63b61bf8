/*
 * Reads a technology category's own primary key and its parent's primary key for the dependency
 * search helper. Both methods expect a TechnologyCategoryContent and return null instead of
 * throwing when a key cannot be read.
 */
package com.caldazo.sm.rm.dom.technology.provision;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.provision.core.agent.helper.SearchDependencyHelper;
import com.caldazo.sm.rm.dom.technology.TechnologyCategoryContent;

public class TechnologyDependency extends SearchDependencyHelper
{

    @Override
    public Object getObjectKey(Object object)
    {
        // Any other object type fails here with ClassCastException, which is not caught.
        TechnologyCategoryContent content = (TechnologyCategoryContent) object;
        try
        {
            return content.getEntityKey().getPrimaryKey();
        }
        catch (OMIllegalStateException e)
        {

            return null;
        }

    }

    @Override
    public Object getParentKey(Object object)
    {
        TechnologyCategoryContent content = (TechnologyCategoryContent) object;
        Object rv = null;
        try
        {
            // Checks PARENTKEY first, so a category without a parent yields null without calling
            // getParentKey.
            if (content.isPopulated("PARENTKEY"))
            {
                // The cast requires the parent's primary key to be a String.
                rv = (String)content.getParentKey().getPrimaryKey();
            }
        }
        catch (OMIllegalArgumentException e)
        {
            return null;
        }
        catch (OMIllegalStateException e)
        {
            return null;
        }
        return rv;
    }
}
