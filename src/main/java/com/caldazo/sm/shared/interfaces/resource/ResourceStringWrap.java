/*
 * Converts an array of Resource objects into a same-length array of their names, stored in the
 * inherited resource field.
 */
package com.caldazo.sm.shared.interfaces.resource;

public class ResourceStringWrap extends com.caldazo.sm.rm.dom.util.ResourceStringWrap
{

    static final long   serialVersionUID = 8662232516198557495L;

    public ResourceStringWrap(Resource[] resource) {
        this.resource = new String[resource.length];
        // Null entries stay null.
        for (int i = 0; i < resource.length; i++)
            if (resource[i] != null)
                this.resource[i] = resource[i].getName();
    }
    
}
