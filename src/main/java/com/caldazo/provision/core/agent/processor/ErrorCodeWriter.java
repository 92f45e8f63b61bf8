package com.caldazo.provision.core.agent.processor;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.provision.core.spi.xml.FormattingConstants;

/**
 * Writes the error element of a failed service: what failed, the exception's class and the
 * messages of the exception and its causes, one per line.
 */
public class ErrorCodeWriter
{
    /**
     * @param failure what failed, e.g. "Object Creation Error"
     * @param exception why, or null
     * @param indent indentation of the error element's own lines after the first
     */
    public String formatErrorCode(String failure, Exception exception, String indent)
    {
        // Builds, e.g., <error failure="Object Creation Error"
        // exception="java.io.IOException">disk full</error>.
        StringBuilder buffer = new StringBuilder();
        buffer.append("<error failure=\"");
        buffer.append(ProvisionableElement.escape(failure == null ? "" : failure));
        buffer.append('"');
        // Without an exception the element is empty and carries no exception attribute.
        if (exception == null)
        {
            buffer.append("/>");
            return buffer.toString();
        }
        buffer.append(" exception=\"");
        buffer.append(exception.getClass().getName());
        buffer.append("\">");
        Throwable cause = exception;
        boolean first = true;
        while (cause != null)
        {
            String message = cause.getMessage();
            // Null and empty messages are skipped and don't count as the first one written.
            if (message != null && message.length() > 0)
            {
                // Each message after the first starts a new line, one indent deeper than the error
                // element.
                if (!first)
                {
                    buffer.append(FormattingConstants.LINE_SEPARATOR);
                    buffer.append(indent);
                    buffer.append(FormattingConstants.INDENT);
                }
                // Any "&#10;" in the escaped message becomes a space, so one message never spans
                // two lines.
                buffer.append(ProvisionableElement.escape(message).replace("&#10;", " "));
                first = false;
            }
            // A throwable naming itself as its cause ends the chain here.
            cause = (cause.getCause() == cause) ? null : cause.getCause();
        }
        buffer.append("</error>");
        return buffer.toString();
    }
}
