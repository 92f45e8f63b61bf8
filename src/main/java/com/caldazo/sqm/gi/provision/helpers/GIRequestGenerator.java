package com.caldazo.sqm.gi.provision.helpers;

import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sqm.gi.provision.data.GIData;

import org.xml.sax.SAXException;

/**
 * Generates create requests for a given GIData
 */
public class GIRequestGenerator
{

    /**
     * Generates a create request for the provided GIData
     *
     * @param data The GIData whose create request must be generated
     * @param document The provisionableElement interface to be used to generate the request
     */
    public void generateCreateRequest(GIData data, ProvisionableElement document)
    throws ProvisionException, SAXException
    {
        // A blank path is rejected before anything is written, so no partial element is left in
        // the document.
        if (data.getPath() == null || data.getPath().trim().length() == 0) {
            throw new ProvisionException("No GI path specified");
        }

        ProvisionableElement request = document.startElement("createGI");
        request.attribute("path", data.getPath());
        // Only null is left out; an empty string is still written as the attribute.
        if (data.getTimezone() != null) {
            request.attribute("timezone", data.getTimezone());
        }
        request.endElement();
    }
}
