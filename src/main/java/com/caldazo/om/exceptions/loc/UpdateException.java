/*
 * Reports a failed update as a localisable OM exception. Each constructor passes the message ID,
 * the class name, the message parameters and an optional cause unchanged to
 * LocalizableOMException.
 */
package com.caldazo.om.exceptions.loc;

import com.caldazo.om.exceptions.LocalizableOMException;

/**
 * The localisable form of com.caldazo.om.exceptions.UpdateException.
 */
public class UpdateException extends LocalizableOMException
{
  private static final long serialVersionUID = 1L;

  public UpdateException(int messageID, String moClassName, Object[] messageParm)
  {
    super(messageID, moClassName, messageParm);
  }

  public UpdateException(int messageID, String moClassName, Object[] messageParm, Throwable cause)
  {
    super(messageID, moClassName, messageParm, cause);
  }
}
