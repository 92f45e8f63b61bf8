/*
 * Maps a field element onto the broker's field-building calls. The start tag hands the name, owner
 * and field attributes to initialiseField, and the end tag calls addFieldToRelation, so the field
 * is set up before it is added.
 */
package com.caldazo.jdbc.relation.xml;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

public class XMLField extends GenericSAXElement
{
    public static final String FIELD = "field";
    public static final String NAME = "name";
    public static final String OWNER = "owner";

    protected CTLogger category = null;

    /** Creates a new instance of XMLField */
    public XMLField()
    {
        super(FIELD);
        category = LoggingManager.getLogger(this.getClass());
    }

    public void handleStart(GenericSAXBroker broker, Attributes atts) throws ParsingException
    {
        int count;

        count = atts.getLength();
        // Only an empty attribute list is rejected; an element whose sole attribute is owner still
        // passes, leaving fieldName null.
        if (count == 0) {
            this.category.error(188);
            throw new ParsingException("The field name attribute is expected.");
        }

        // getValue returns null for each of these three attributes that is absent, and those nulls
        // reach initialiseField unchanged.
        String fieldName = atts.getValue(NAME);
        String owner = atts.getValue(OWNER);
        String field = atts.getValue(FIELD);

        ((RelationXMLBroker) broker).initialiseField(fieldName, owner, field);
    }

    public void handleEnd(GenericSAXBroker broker, String string) throws ParsingException
    {
        ((RelationXMLBroker) broker).addFieldToRelation();
    }
}
