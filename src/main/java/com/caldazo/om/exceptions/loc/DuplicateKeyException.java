/*
 * Reports a duplicate key as a localisable OM exception. Each constructor passes the message ID,
 * the class name, the message parameters and an optional cause unchanged to
 * LocalizableOMException.
 */
package com.caldazo.om.exceptions.loc;

import com.caldazo.om.exceptions.LocalizableOMException;

/**
 * The localisable form of com.caldazo.om.exceptions.DuplicateKeyException.
 */
public class DuplicateKeyException extends LocalizableOMException
{
  private static final long serialVersionUID = 1L;

  public DuplicateKeyException(int messageID, String moClassName, Object[] messageParm)
  {
    super(messageID, moClassName, messageParm);
  }

  public DuplicateKeyException(int messageID, String moClassName, Object[] messageParm, Throwable cause)
  {
    super(messageID, moClassName, messageParm, cause);
  }
}
