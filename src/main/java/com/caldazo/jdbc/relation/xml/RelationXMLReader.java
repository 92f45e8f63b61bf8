package com.caldazo.jdbc.relation.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXParser;

/**
 * This class will map all the logic required to take advantage of the XML definition
 * for a Relation.
 *
 */
public class RelationXMLReader extends GenericSAXParser
{
  /**
   * Construct an instance of the RelationXMLReader class.
   * @exception ParsingException
   */
    public RelationXMLReader(String userName) throws ParsingException
    {
	super();
	// Each reader gets its own broker, so parsed state is not shared between readers.
	setRelationXMLBroker(new RelationXMLBroker(userName));
    }

  /**
   * This method will return the RelationXMLBroker instance.
   * @return The RelationXMLBroker instance which has the data parsed in.
   */
    public RelationXMLBroker getRelationXMLBroker()
    {
	// The cast holds as long as the broker is only set through setRelationXMLBroker.
	return (RelationXMLBroker)super.handler.getGenericSAXBroker();
    }

  /**
   * This method will set the RelationXMLBroker instance.
   * @param broker The new value for the RelationXMLBroker instance.
   */
  public void setRelationXMLBroker(RelationXMLBroker broker) throws ParsingException
  {
    super.handler.setGenericSAXBroker(broker);
  }
}
