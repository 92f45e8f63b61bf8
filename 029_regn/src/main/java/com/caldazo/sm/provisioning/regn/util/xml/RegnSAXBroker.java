package com.caldazo.sm.provisioning.regn.util.xml;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;

import org.xml.sax.Attributes;

/**
 * Broker of the regionalisation files, with typed readers of the element attributes.
 */
public class RegnSAXBroker extends GenericSAXBroker
{
  public RegnSAXBroker()
  {
    super();
  }

  protected String getString(Attributes attrs, String name) throws NoSuchAttributeException
  {
    String value = attrs.getValue(name);
    if (value == null)
      throw new NoSuchAttributeException(name);
    return value;
  }

  protected int getInt(Attributes attrs, String name) throws ParsingException
  {
    String value = getString(attrs, name);
    try {
      return Integer.parseInt(value.trim());
    } catch (NumberFormatException e) {
      throw new ParsingException("Attribute " + name + " is not an integer: " + value);
    }
  }

  protected double getDouble(Attributes attrs, String name) throws ParsingException
  {
    String value = getString(attrs, name);
    try {
      return Double.parseDouble(value.trim());
    } catch (NumberFormatException e) {
      throw new ParsingException("Attribute " + name + " is not a number: " + value);
    }
  }

  protected boolean getBoolean(Attributes attrs, String name) throws NoSuchAttributeException
  {
    return Boolean.valueOf(getString(attrs, name).trim()).booleanValue();
  }

  protected boolean getBoolean(Attributes attrs, String name, boolean defaultValue)
  {
    String value = attrs.getValue(name);
    if (value == null)
      return defaultValue;
    return Boolean.valueOf(value.trim()).booleanValue();
  }
}
