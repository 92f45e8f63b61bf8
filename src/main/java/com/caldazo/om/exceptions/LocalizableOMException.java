package com.caldazo.om.exceptions;

import com.caldazo.log.logger.GenericLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * An object model exception whose message is a numbered message of the logger of a class,
 * localised when it is read.
 */
public class LocalizableOMException extends OMException
{
  private static final long serialVersionUID = 1L;

  /** The message number. */
  private int messageID;

  /** The class whose logger holds the message. */
  private String moClassName;

  /** The parameters of the message. */
  private Object[] messageParm;

  public LocalizableOMException(int messageID, String moClassName, Object[] messageParm)
  {
    this(messageID, moClassName, messageParm, null);
  }

  public LocalizableOMException(int messageID, String moClassName, Object[] messageParm, Throwable cause)
  {
    // The number becomes the stored message, but getMessage below is overridden and returns the
    // localised text instead.
    super(String.valueOf(messageID), cause);
    this.messageID = messageID;
    this.moClassName = moClassName;
    this.messageParm = messageParm;
  }

  /**
   * The message of the number, from the bundle of the class's logger.
   */
  public String getMessage()
  {
    // getMessage and getLocalizedMessage return the same text.
    return getLocalizedMessage();
  }

  public String getLocalizedMessage()
  {
    try {
      // The class is resolved by name on every read. Any failure, including an unknown or null
      // name, drops to the plain form below.
      CTLogger logger = LoggingManager.getLogger(Class.forName(moClassName));
      if (logger instanceof GenericLogger)
        return ((GenericLogger) logger).localise(messageID, messageParm);
    } catch (Throwable t) {
      // the class or its logger is not there: the bare number below
    }
    // For the plain form, class "a.B", number 15 and parameters {x, y} give "a.B:15 x, y". A null
    // class name gives ":15".
    StringBuffer b = new StringBuffer(moClassName == null ? "" : moClassName).append(':').append(messageID);
    if (messageParm != null)
      for (int i = 0; i < messageParm.length; i++)
        b.append(i == 0 ? " " : ", ").append(messageParm[i]);
    return b.toString();
  }
}
