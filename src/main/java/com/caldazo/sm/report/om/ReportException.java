/*
 * Checked exception that carries the reason for a report error.
 */
package com.caldazo.sm.report.om;

public class ReportException extends Exception
{
  public ReportException(String reason)
  {
    // A null reason becomes an empty message, so getMessage returns a string.
    super(reason == null ? "" : reason);
  }
  
  public ReportException()
  {
    
  }

  private static final long serialVersionUID = -4080244943043502867L;
}
