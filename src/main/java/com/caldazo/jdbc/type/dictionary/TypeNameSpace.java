/*
 * Namespace for type schemas. The no-argument form uses the default namespace string.
 */
package com.caldazo.jdbc.type.dictionary;

import com.caldazo.jdbc.namespace.NameSpace;
import com.caldazo.jdbc.namespace.NameSpaceException;

public class TypeNameSpace extends NameSpace
{
    public static final String DEFAULT_NAMESPACE = "caldazo:typens:default";

    public TypeNameSpace()
    {
        // Sets the inherited internal name directly. So this constructor declares no
        // NameSpaceException, unlike the one that takes a string.
        this.internal = "caldazo:typens:default";
    }

    public TypeNameSpace(String namespace)
        throws NameSpaceException
    {
        super(namespace);
    }
}
