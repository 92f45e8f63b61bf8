/*
 * Checked exception raised by export writers, often wrapping the IOException that caused the
 * failure; its constructors mirror those of Exception.
 */
package com.caldazo.sm.slm.audit.manager.export;

public class SMAuditExportException
    extends Exception
{
    public SMAuditExportException()
    {
        super();
    }

    public SMAuditExportException(String message)
    {
        super(message);
    }

    public SMAuditExportException(Throwable cause)
    {
        super(cause);
    }

    public SMAuditExportException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
