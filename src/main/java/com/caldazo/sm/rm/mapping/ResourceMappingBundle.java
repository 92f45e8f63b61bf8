/*
 * Loads the resource mapping properties once, when the class is first loaded. If that bundle is
 * missing, it leaves initOk false and getResourceMappingBundle returns null.
 */
package com.caldazo.sm.rm.mapping;

import com.caldazo.util.LocalResource;

import java.util.MissingResourceException;

/**
 * Specialisation of LocalResource class to load the properties of manager mappings
 */
public class ResourceMappingBundle extends LocalResource {
    
    private static ResourceMappingBundle bundle =
        new ResourceMappingBundle();
    public static final String CONFIG_BUNDLE =
        "sm/rm/mappings/Resources";
    
    private boolean initOk = false;
    
    /**
     * Builds the path "resources/sm/rm/mappings/Resources" and swallows MissingResourceException,
     * so a missing bundle shows up only as a null from the getter.
     */
    private ResourceMappingBundle() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("resources"); buffer.append("/");
        buffer.append(CONFIG_BUNDLE);
        try {
            super.load(buffer.toString());
            initOk = true;
        }
        catch (MissingResourceException exception) { ; }
    }
    
    public static ResourceMappingBundle getResourceMappingBundle() {
        // Callers must handle null. ResourceMappingController treats null as "no mappings
        // configured".
        return bundle.initOk ? bundle : null;
    }
}
