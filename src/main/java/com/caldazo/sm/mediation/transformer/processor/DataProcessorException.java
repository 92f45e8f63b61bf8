/*
 * Checked exception for data processing failures.
 */
package com.caldazo.sm.mediation.transformer.processor;

public class DataProcessorException extends Exception
{
  public DataProcessorException(String message)
  {
    super(message);
  }
  
  public DataProcessorException(Throwable cause)
  {
    // Keeps only the cause's text; the cause itself isn't chained.
    super(cause.toString());
  }
}
