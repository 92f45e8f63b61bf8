package com.caldazo.slm.sla.common.spi.util.validation;

/**
 * This is temporary cache for 'soft' entities: these entities should not be activated, nor created, by SLA activation and creation process, 
 * but it may be usefull to check them early during OM validation and get additional information.
 * These entities include KqiModels and ResourceTypes, but only KqiModels are used so far.
 */
class OMTransientCache extends TransientCache
{
    // one static instance is enough
    public static final OMTransientCache instance = new OMTransientCache();

    /**
     * private constructor; use getOMTransientCache()
     */
    private OMTransientCache()
    {
        // Entries live for 300 * 1000 ms, that is five minutes.
        super(300 * 1000L);
    }

    public static OMTransientCache getOMTransientCache()
    {
        return instance;
    }

    public final synchronized KMOMValidator.KqiCacheInfo getKqiModelInfo(String modelName)
    {
        // Keys are scoped by type ordinal, so the same name can be stored separately as a resource
        // type and a KQI model.
        return (KMOMValidator.KqiCacheInfo) super.get(modelName, Type.KQI_MODEL.ordinal);
    }

    public final synchronized boolean put(Object o, String key, Type type)
    {
        return super.put(o, key, type.ordinal);
    }

    /**
     * Endless stress loop: inserts entries one after another and prints the cache every 200000
     * inserts; it only stops by throwing.
     */
    public static void main(String[] args)
    {
        OMTransientCache cache = new OMTransientCache();
        for (int i = 1;; i++)
        {
            KMOMValidator.KqiCacheInfo info = new KMOMValidator.KqiCacheInfo(Integer.toString(i), Integer.toString(i), null, null);
            cache.put(info, Integer.toString(i), OMTransientCache.Type.KQI_MODEL);
            if (info.equals(cache.getKqiModelInfo(Integer.toString(i))) == false)
            {
                throw new IllegalStateException("Failed to find " + Integer.toString(i) + " in " + cache);
            }
            if (i % 200000 == 0)
            {
                System.out.println(cache);
                Thread.yield();
            }
        }
    }

    public static final class Type
    {
        public static final Type RESOURCE_TYPE = new Type(0, "ResourceType");

        public static final Type KQI_MODEL = new Type(1, "KqiModel");

        private static final Type[] VALUES =
        { RESOURCE_TYPE, KQI_MODEL };

        private final int ordinal;
        private final String description;

        private Type(int ordinal, String description)
        {
            this.ordinal = ordinal;
            this.description = description;
        }

        // types are equal when their ordinals are equal
        public boolean equals(Object o)
        {
            // Throws ClassCastException for non-Type arguments and NullPointerException for null.
            return this.ordinal == ((Type) o).ordinal;
        }

        public int hashCode()
        {
            return ordinal;
        }

        public String toString()
        {
            return description;
        }

        /**
         * The ordinal doubles as the index into VALUES, so it must match the constant's position
         * there.
         */
        private static Type getType(int ordinal)
        {
            return VALUES[ordinal];
        }
    }
}
