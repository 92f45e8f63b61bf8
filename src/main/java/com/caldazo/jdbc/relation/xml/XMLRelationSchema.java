/*
 * Declares the relationschema element; it overrides no handlers, so only inherited handling
 * applies.
 */
package com.caldazo.jdbc.relation.xml;

import com.caldazo.xml.sax.GenericSAXElement;

public class XMLRelationSchema extends GenericSAXElement
{
    public static final String RELATIONSCHEMA = "relationschema";

    public XMLRelationSchema()
    {
        super(RELATIONSCHEMA);
    }
}
