package com.caldazo.sm.provisioning.regn.util.xml;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.sax.GenericSAXBroker;

import org.xml.sax.Attributes;

/**
 * Broker of the regionalisation files, with typed readers of the element attributes.
 */
public class RegnSAXBroker extends GenericSAXBroker
{
  /** The broker's logger, under the name its subclasses use beside category. */
  protected CTLogger trace;

  public RegnSAXBroker()
  {
    super();
    // trace is the same logger as category as it stands after super(), so subclasses may use
    // either name.
    trace = category;
  }

  protected String getString(Attributes attrs, String name) throws NoSuchAttributeException
  {
    String value = attrs.getValue(name);
    // Only a missing attribute is an error; an empty value is returned as is.
    if (value == null)
      throw new NoSuchAttributeException(name);
    return value;
  }

  /** @throws NumberFormatException if the attribute is not an integer */
  protected int getInt(Attributes attrs, String name) throws NoSuchAttributeException
  {
    // Surrounding whitespace is trimmed first, so " 42 " reads as 42.
    return Integer.parseInt(getString(attrs, name).trim());
  }

  /** @throws NumberFormatException if the attribute is not a number */
  protected double getDouble(Attributes attrs, String name) throws NoSuchAttributeException
  {
    return Double.parseDouble(getString(attrs, name).trim());
  }

  protected boolean getBoolean(Attributes attrs, String name) throws NoSuchAttributeException
  {
    // Only "true", in any case, gives true; any other present value reads as false rather than
    // failing.
    return Boolean.valueOf(getString(attrs, name).trim()).booleanValue();
  }

  protected boolean getBoolean(Attributes attrs, String name, boolean defaultValue)
  {
    // Only a missing attribute takes the default; a present value that is not "true" still reads
    // as false.
    String value = attrs.getValue(name);
    if (value == null)
      return defaultValue;
    return Boolean.valueOf(value.trim()).booleanValue();
  }
}
