/*
 * Declares the relations element; it overrides no handlers, so base-class handling applies.
 */
package com.caldazo.jdbc.relation.xml;

import com.caldazo.xml.sax.GenericSAXElement;

public class XMLRelations extends GenericSAXElement
{
    public static final String RELATIONS = "relations";

    public XMLRelations()
    {
        super(RELATIONS);
    }
}
