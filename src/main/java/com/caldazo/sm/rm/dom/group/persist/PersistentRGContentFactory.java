package com.caldazo.sm.rm.dom.group.persist;

import com.caldazo.persist.util.Content;
import com.caldazo.persist.util.ContentFactory;

/**
 * The Content Factory for the persistent Resource Group, which only
 * generates 'PersistentRGContent' content.
 */
public class PersistentRGContentFactory implements ContentFactory
{
    /**
     * Make a PersistentRGContent instance.
     * @return a PersistentRGContent instance
     * @see com.caldazo.persist.util.ContentFactory#makeContent()
     */
    public Content makeContent()
    {
        // Every call yields a fresh, empty content instance, so callers never share state.
        return new PersistentRGContent();
    }
}
