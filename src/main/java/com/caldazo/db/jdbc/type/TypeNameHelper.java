package com.caldazo.db.jdbc.type;

/**
 * Helpers for building type namespace names.
 *
 */
public class TypeNameHelper
{
    /**
     * Every namespace made by makeNameSpace starts with this prefix, including DEFAULT_NAMESPACE.
     */
    public static final String TYPE_PREFIX = "caldazo:typens:";
    public static final String DEFAULT_NAMESPACE = TYPE_PREFIX + "default";

    /**
     * Make a namespace string from the given tag and with the
     * type namespace prefix.
     *
     * @param tag The non-empty tag string to be converted into a namespace.
     * @return The namespace that is made with the standard prefix and the
     * tag.
     */
    public static String makeNameSpace(String tag)
    {
        // An empty tag would give the bare prefix, so it is rejected.
        if (tag == null || tag.length() == 0)
            throw new IllegalArgumentException();

        return TYPE_PREFIX + tag;
    }
}
