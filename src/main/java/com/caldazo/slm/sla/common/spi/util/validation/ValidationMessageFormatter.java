/*
 * Builds localised validation messages by loading a pattern from the validation bundle, keyed by
 * error code, and filling it with MessageFormat. The SLA and clause identification patterns are
 * loaded once, when the eager singleton is constructed. If either pattern is missing, the
 * constructor throws, and class initialisation fails with it. The longer format overloads prefix
 * the message with one of those identities.
 */
package com.caldazo.slm.sla.common.spi.util.validation;

import com.caldazo.util.LocalResource;

import java.text.MessageFormat;

/**
 * Helper class for generating localized validation messages.
 */
public class ValidationMessageFormatter
{
  public final static ValidationMessageFormatter instance = new ValidationMessageFormatter();

  private final LocalResource validationBundle;
  private final String slaIdentStr;
  private final String clauseIdentStr;

  public static ValidationMessageFormatter getInstance()
  {
    return instance;
  }

  private ValidationMessageFormatter()
  {
    validationBundle = ValidationBundle.getLocalResource();

    //initialize slaIdentStr
    slaIdentStr = readErrorString(104);

    //initialize clauseIdentStr
    clauseIdentStr = readErrorString(105);
  }

  /**
   * The key is the decimal code, so 124 becomes "124"; a null or empty entry throws instead of
   * yielding a blank message.
   */
  private String readErrorString(int errorCode)
  {
    String s = validationBundle.loadString(Integer.toString(errorCode));
    if (s == null || s.length() == 0)
      throw new RuntimeException("Failed to load the error message for code: " + errorCode);
    return s;
  }

  public String format(int errorCode, Object[] params)
  {
    String s = readErrorString(errorCode);

    return MessageFormat.format(s, params);
  }

  public String format(String customer, String name, String lifecycle, int errorCode, Object[] params)
  {
    // Fills pattern positions {0} customer, {1} name, {2} lifecycle.
    Object[] slaIdParams = { customer, name, lifecycle };
    String slaIdString = MessageFormat.format(slaIdentStr, slaIdParams);

    String s = readErrorString(errorCode);
    String paramStr = MessageFormat.format(s, params);

    // The identity string is joined straight onto the message with no separator added.
    return slaIdString.concat(paramStr);
  }

  public String format(String customer, String name, String lifecycle, String clauseName,
    int errorCode, Object[] params)
  {
    // The clause name takes {0} here, which shifts customer, name and lifecycle to {1} through
    // {3}.
    Object[] clauseIdParams = { clauseName, customer, name, lifecycle };
    String clauseIdString = MessageFormat.format(clauseIdentStr, clauseIdParams);

    String s = readErrorString(errorCode);
    String paramStr = MessageFormat.format(s, params);

    return clauseIdString.concat(paramStr);
  }
}
