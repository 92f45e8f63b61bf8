package com.caldazo.sm.provisioning.regn.util.xml;

import com.caldazo.xml.common.ParsingException;

/**
 * Thrown when an element lacks an attribute that was asked for.
 */
public class NoSuchAttributeException extends ParsingException
{
  /**
   * The message names the missing attribute, so callers need not add it.
   */
  public NoSuchAttributeException(String name)
  {
    super("No such attribute: " + name);
  }
}
