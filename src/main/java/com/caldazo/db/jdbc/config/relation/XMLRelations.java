/*
 * Registers the relations element name and adds no start or end handling of its own.
 */
package com.caldazo.db.jdbc.config.relation;

import com.caldazo.xml.sax.GenericSAXElement;

public class XMLRelations extends GenericSAXElement
{
    private static final String ELEMENT = "relations";

    public XMLRelations()
    {
        super(ELEMENT);
    }
}
