package com.caldazo.sm.gui.cache.monitor;

import com.caldazo.sm.rm.dom.type.support.RollupLevel;

/**
 * Value holder describing one KQI: model name, resource names and type, resource levels, rollup
 * level and a gi string, filled through setters and compared by resources through equalResources.
 */
public final class KQI {

    private String kqiModelName = null;
    private String[] resources = null;
    private String resourceType = null;
    private String[] resourceLevels = null;
    private RollupLevel rollupLevel = null;
    private String gi = null;

    public void setKQIModelName(String value) {
        kqiModelName = value;
    }

    public String getKQIModelName() {
        return kqiModelName;
    }

    public void setResources(String[] value) {
        resources = value;
    }

    public String[] getResources() {
        return resources;
    }

    public void setResourceType(String value) {
        resourceType = value;
    }

    public String getResourceType() {
        return resourceType;
    }

     public void setGI(String gi) {
        this.gi = gi;
    }

    public String getGI() {
        return gi;
    }

    public String[] getResourceLevels() {
        return resourceLevels;
    }

    public void setResourceLevels(String[] resourceLevels) {
        this.resourceLevels = resourceLevels;
    }

    /**
     * Null arrays print as "null"; otherwise each entry is followed by a comma, so {"a","b"}
     * prints "a,b,".
     */
    public String toStringDebug() {
        StringBuffer buffer = new StringBuffer(100);
        buffer.append("model=");
        buffer.append(kqiModelName);
        buffer.append(" resources=");
        if (resources == null) {
            buffer.append(resources);
        } else {
            for (String r : resources) {
                buffer.append(r);
                buffer.append(",");
            }
        }
        buffer.append(" levels=");
        if (resourceLevels == null) {
            buffer.append(resourceLevels);
        } else {
            for (String r : resourceLevels) {
                buffer.append(r);
                buffer.append(",");
            }
        }

        buffer.append(" gi=");
        buffer.append(gi);
        return buffer.toString();
    }

    /**
     * Two null arrays match, while a null delta against non-null resources fails because
     * instanceof is false for null. Otherwise the lengths must agree and the entries must match in
     * order, so {"a","b"} against {"a","c"} fails at index 1.
     */
    public boolean equalResources(String[] delta) {
        if ((resources == null) && (delta == null)) {
            return true;
        } else if (delta instanceof String[]) {
            if (resources == null || delta.length != resources.length) {
                return false;
            }
            for (int i = 0; i < delta.length; i++) {
                // Entries of resources are dereferenced here, so they must be non-null.
                if (!resources[i].equals(delta[i])) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public RollupLevel getRollupLevel() {
        return rollupLevel;
    }

   public void setRollupLevel(RollupLevel rollupLevel) {
        this.rollupLevel = rollupLevel;
    }

}
