package com.caldazo.slm.sla.common.provision;

import com.caldazo.provision.core.agent.processor.ServiceResponseGenerator;
import com.caldazo.provision.core.agent.search.SearchResponseManager;
import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.xml.FormattingConstants;

import java.io.IOException;

/**
 * Response generator that adds support for writing an SLA validation response, consisting of the
 * target object followed by the validation result.
 */
public class SlaBaseServiceResponseGenerator
    extends ServiceResponseGenerator
{
  /**
   * Constructs a new <code>SlaBaseServiceResponseGenerator</code> object with the specified
   * search manager.
   * 
   * @param manager the search manager object implementation
   */
  public SlaBaseServiceResponseGenerator(SearchResponseManager manager)
  {
    super(manager);
  }

  /**
   * Write the validation response for the specified operation.
   * 
   * @param service the service used by the operation
   * @param target the target object instance to write back
   * @param result the SLA validation result information to write back
   */
  public void writeValidateResponse(ProvisioningService service, Provisionable target,
      Provisionable result)
  {
    // Output order is success header, a target element (empty when target is null), the optional
    // result, then the service footer. Lines are indented by four or eight spaces.
    try
    {
      // Headers
      writer.write(service.getSuccessHeader("    "));
      writer.write(FormattingConstants.LINE_SEPARATOR);

      // Target object
      writer.write("        ");
      writer.write("<target>");
      writer.write(FormattingConstants.LINE_SEPARATOR);

      if (target != null)
      {
        writer.write("        ");
        // The writer is flushed before wrapper.toXML writes to it, so that the indent already
        // buffered appears before the object's XML.
        writer.flush();
        wrapper.toXML(writer, target);
        writer.write(FormattingConstants.LINE_SEPARATOR);
      }

      // Target footer
      writer.write("        ");
      writer.write("</target>");
      writer.write(FormattingConstants.LINE_SEPARATOR);

      // Validation result
      if (result != null)
      {
        writer.write("        ");
        // Same flush-before-toXML ordering as for the target. When result is null, nothing is
        // written between the target element and the footer.
        writer.flush();
        wrapper.toXML(writer, result);
        writer.write(FormattingConstants.LINE_SEPARATOR);
      }

      writer.write(service.getServiceFooter("    "));
      writer.write(FormattingConstants.LINE_SEPARATOR);

      // A final flush pushes the footer out before the method returns.
      writer.flush();
    }
    catch (IOException ie)
    {
      // There is a problem with the writer, not with the data
      throw new Error(ie);
    }
  }
}
