package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class SLAAttributeMapper.
 * Helper class that is used to map lifecycle values to and from their String form.
 */
public class SLAAttributeMapper {

    /** the instance. */
    private static final SLAAttributeMapper instance = new SLAAttributeMapper();

    /** The Constant lifecycleToLifecycleMap. */
    private final static Map<String, Lifecycle> lifecycleToLifecycleMap = new HashMap<String, Lifecycle>();

    /* STATIC BLOCS TO INITIALIZE CONSTANTS */
    static {
        // Lifecycle mapping
        for (Lifecycle bt : Lifecycle.UNDER_DEFINITION) {
            // The map holds only the entries reached by iterating Lifecycle.UNDER_DEFINITION, and
            // each entry is keyed by its toString form.
            lifecycleToLifecycleMap.put(bt.toString(), bt);
        }
    }

    /**
     * the constructor.
     */
    private SLAAttributeMapper() {
        super();
    }

    /**
     * Gets the single instance of SLAAttributeMapper.
     * 
     * @return single instance of SLAAttributeMapper
     */
    public static SLAAttributeMapper getInstance() {
        return instance;
    }

    /**
     * Gets the lifecycle parameter.
     * 
     * @param lValue the <code>Lifecycle</code>
     * @return the String that defines the lifecycle
     */
    public String getLifecycle(final Lifecycle lValue) {
        // Throws NullPointerException when lValue is null.
        return lValue.toString();
    }

    /**
     * Gets the lifecycle.
     * 
     * @param lValue the String that defines the lifecycle
     * @return the <code>Lifecycle</code>
     */
    public Lifecycle getLifecycle(final String lValue) {
        // Returns null for any string that is not a key in the map, including null.
        return lifecycleToLifecycleMap.get(lValue);
    }

}
