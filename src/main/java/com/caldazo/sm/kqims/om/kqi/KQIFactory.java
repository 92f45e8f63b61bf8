package com.caldazo.sm.kqims.om.kqi;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.support.common.AbstractEntityValueFactory;
import com.caldazo.persist.util.Content;
import com.caldazo.sm.kqims.om.kqi.reflection.KQIOmDescriptor;

/**
 * This factory is used to create KQI instances.
 *
 */
public class KQIFactory extends AbstractEntityValueFactory
{
    /**public no-arg constructor*/
    public KQIFactory()
    {
        // Descriptor construction failures become an unchecked IllegalStateException carrying only
        // the message.
        try
        {
            super.entityDescriptor = new KQIOmDescriptor();
        } catch (Exception ex)
        {
            throw new IllegalStateException(ex.getMessage());
        }
    }
    
    /**
     * Returns null rather than throwing when the descriptor is rejected, so callers must check for
     * null.
     */
    public EntityValue makeEntityValue()
    {
        try
        {
        	return(new KQIContent( super.entityDescriptor ));
        } catch (OMIllegalArgumentException ex)
        {
            return( null );
        }
    }
    
    /**
     * This method is a "no-op" method and returns the given content.
     *
     * @param kqiContent Content
     * @return Content
     */
    public Content makeServerKQIContent(Content kqiContent)
    {
    	return( kqiContent );
    }
}
