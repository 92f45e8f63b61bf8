package com.caldazo.om.exceptions;

/**
 * Thrown when an attribute name is not one of the attributes of the entity.
 */
public class UnsupportedAttributeException extends OMIllegalArgumentException
{
  private static final long serialVersionUID = 1L;

  /** The name of the unsupported attribute. */
  private String attributeName = null;

  public UnsupportedAttributeException(String attributeName)
  {
    // Without a separate message, the attribute name itself is the message.
    super(attributeName);
    this.attributeName = attributeName;
  }

  public UnsupportedAttributeException(String attributeName, String message)
  {
    super(message);
    this.attributeName = attributeName;
  }

  /**
   * @return the name of the attribute that is not supported.
   */
  public String getAttributeName()
  {
    // This returns the name as given, even when a separate message was passed.
    return attributeName;
  }
}
