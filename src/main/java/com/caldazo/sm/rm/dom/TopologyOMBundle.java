/*
 * Holds the TopologyOM localized resources as one shared instance. The instance is created and
 * loaded when the class initializes, and getTopologyOMBundle hands out that same instance to every
 * caller.
 */
package com.caldazo.sm.rm.dom;

import com.caldazo.lang.CTStringBuffer;
import com.caldazo.util.LocalResource;

public class TopologyOMBundle extends LocalResource
{
    /**
     * Built eagerly, so the resource load in the constructor runs once, at class initialization.
     */
    private static TopologyOMBundle bundle = new TopologyOMBundle();

    public static final String RESOURCE_BUNDLE = "sm/rm/dom/TopologyOM";

    /**
     * @method TopologyOMBundle.TopologyOMBundle
     * @access private
     */
    private TopologyOMBundle()
    {
    	// Gives the path "resources/sm/rm/dom/TopologyOM", which is handed to LocalResource.load.
    	CTStringBuffer path = new CTStringBuffer();
    	path.append("resources");
    	path.append("/");
    	path.append(RESOURCE_BUNDLE);
        super.load(path.toString());
    }

    /**
     * Get the TopologyOMBundle resource bundle.
     *
     * @return TopologyOMBundle the TopologyOMBundle resource bundle
     */
    public static TopologyOMBundle getTopologyOMBundle()
    {
        return bundle;
    }
}
