package com.caldazo.sm.rm.dom.technology.provision.helpers;

import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.rm.dom.technology.provision.data.TechnologyCategoryData;

import org.xml.sax.SAXException;

/**
 *Generates create update and delete requests template for a given TechnologyCategoryData
 */
public class TechnologyCategoryRequestGenerator
{

    /**
     * Operation codes passed to process; each selects one request element name.
     */
    private final int create = 0;
    private final int delete = 1;
    private final int update = 2;

    /**
     * Generates a create request for the provided TechnologyCategoryData
     *
     *@param data The  TechnologyCategoryData whose create  request must be generated
     *@param doc The provisionableElement interface to be used to generate the request
     */

    public void generateCreateRequest(TechnologyCategoryData data, ProvisionableElement doc)
    throws ProvisionException, SAXException
    {
        process(data, create, doc);
    }

    /**
     * Generates a delete request for the provided TechnologyCategoryData
     *
     * @param data The TechnologyCategoryData whose delete  request must be generated
     * @param doc The provisionableElement interface to be used to generate the request
     */
    public void generateDeleteRequest(TechnologyCategoryData data, ProvisionableElement doc)
    throws ProvisionException, SAXException
    {
        process(data, delete, doc);
    }

    /**
     * Generates a update request for the provided TechnologyCategoryData
     *
     * @param data The TechnologyCategoryData whose update request must be generated
     * @param doc The provisionableElement interface to be used to generate the request
     */
    public void generateUpdateRequest(TechnologyCategoryData data, ProvisionableElement doc)
    throws ProvisionException, SAXException
    {
        process(data, update, doc);
    }

    /**
     * Generates a request for the provided TechnologyCategoryData according to the operation value
     *
     * @param data The TechnologyCategoryData whose request must be generated
     * @param operation The operation to differentiate create, delete and update requests
     * @param document The provisionableElement interface to be used to generate the request
     */
    private void process(TechnologyCategoryData data, int operation,
                         ProvisionableElement document) throws ProvisionException, SAXException
    {
        // make sure the minimum attributes are set
        if (data.getCategoryName() == null || data.getCategoryName().trim().length() == 0){
            // Checked before any element is started, so a blank name leaves the document
            // untouched.
            throw new ProvisionException ("No user label specified");
        }

        Object attrib;
        ProvisionableElement request = null;
        // Only these three codes start an element; any other value leaves request null and fails
        // at the first attribute call.
        if (operation == create)
        {
            request = document.startElement("createTechnology");
        } 
        else if (operation == delete)
        {
            request = document.startElement("deleteTechnology");
        }
        else if (operation == update)
        {
            request = document.startElement("updateTechnology");
        }

        // add values for attributes
        attrib = data.getCategoryName();
        // Always true after the check above; name is written on every request.
        if (attrib != null)
        {
            request.attribute("name", attrib.toString());
        }
        // Description and parent are optional and are omitted from the element when null.
        attrib = data.getDescription();
        if (attrib != null)
        {
            request.attribute("description", attrib.toString());
        }
        attrib = data.getParentCategory();

        if (attrib != null)
        {
            request.attribute("parent", attrib.toString());
        }

        // Closes the element opened above, keeping the document balanced.
        request.endElement();
    }

}
