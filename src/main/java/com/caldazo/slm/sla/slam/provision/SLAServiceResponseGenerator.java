package com.caldazo.slm.sla.slam.provision;

import com.caldazo.provision.core.agent.search.SearchResponseManager;
import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.xml.FormattingConstants;
import com.caldazo.slm.sla.common.provision.SlaBaseServiceResponseGenerator;

import java.io.IOException;

public class SLAServiceResponseGenerator extends SlaBaseServiceResponseGenerator
{

    public SLAServiceResponseGenerator(SearchResponseManager manager) {
    	super(manager);
    	
	}

    /**
     * Writes the response to the failure of a sla activation service, with proper elements according to the
     * failure.
     * @param service
     *            the service requesting the execution.
     * @param sla
     *            the sla being processed
     * @param validationResult
     *            the validation result.
     * @param failure
     *            the failure in a String format
     * @param exception
     *            detailed technical error
     */
    public void writeActivateSLAFailure(ProvisioningService service, Provisionable sla, Provisionable validationResult,
            String failure, Exception exception)
    {
        try
        {
        	
            // The failure document is written in a fixed order: header, target, error code,
            // optional validation result, footer. A reader of the response may depend on that
            // order.
            super.writer.write(service.getFailureHeader("    "));
            super.writer.write(FormattingConstants.LINE_SEPARATOR);

            super.writer.write("        ");
            super.writer.write("<target>");
            super.writer.write(FormattingConstants.LINE_SEPARATOR);

            if (sla != null)
            {
                super.writer.write("        ");
                // The writer is flushed before wrapper.toXML is handed the same writer, so text
                // buffered so far lands ahead of the serialized sla.
                super.writer.flush();
                super.wrapper.toXML(super.writer, sla);
                super.writer.write(FormattingConstants.LINE_SEPARATOR);
            }

            super.writer.write("        ");
            super.writer.write("</target>");
            super.writer.write(FormattingConstants.LINE_SEPARATOR);

            super.writer.write("        ");

            // The error code is formatted into a string first and written afterwards, so it
            // appears after the target block. The indent passed in matches the one written just
            // before it.
            String error = super.errorCodeWriter.formatErrorCode(failure, exception, "        ");
            super.writer.write(error);

            super.writer.write(FormattingConstants.LINE_SEPARATOR);

            // Finally write the validation result if it is not null
            if (validationResult != null)
            {
                super.writer.write("        ");
                // The writer is flushed again before the wrapper writes into it, so the validation
                // result follows the error code.
                super.writer.flush();
                super.wrapper.toXML(super.writer, validationResult);
                super.writer.write(FormattingConstants.LINE_SEPARATOR);
            }

            super.writer.write(service.getServiceFooter("    "));
            super.writer.write(FormattingConstants.LINE_SEPARATOR);

            super.writer.flush();
        }
        catch (IOException e)
        {
            // An IOException is rethrown as an Error, so callers get no checked exception and a
            // failed write is not reported as a normal result.
            throw new Error(e);
        }
    }
}
