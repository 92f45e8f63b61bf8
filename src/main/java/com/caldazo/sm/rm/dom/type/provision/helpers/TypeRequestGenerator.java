package com.caldazo.sm.rm.dom.type.provision.helpers;

import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.rm.dom.type.provision.data.ResourceTypeData;

import org.xml.sax.SAXException;

/**
 * This class generates the requests to be sent out to other domain to perform the resource type operations.
 * These requests are present in a document in a specified format.
 *
 *
 */
public class TypeRequestGenerator
{

    /**
     * Constants create, delete and update are 0, 1 and 2 and select the request element in
     * process.
     */
    static final Integer ZERO = Integer.valueOf(0);

    private final int create = 0;

    private final int delete = create + 1;

    private final int update = delete + 1;

    public TypeRequestGenerator()
    {
    }

    /**
     * <p>generateCreateRequest.</p>
     *
     * @param data a {@link com.caldazo.sm.rm.dom.type.provision.data.ResourceTypeData} object.
     * @param document a {@link com.caldazo.provision.core.spi.ProvisionableElement} object.
     * @throws com.caldazo.provision.core.ProvisionException if any.
     * @throws org.xml.sax.SAXException if any.
     */
    public void generateCreateRequest(ResourceTypeData data, ProvisionableElement document) throws ProvisionException,
            SAXException
    {
        process(data, create, document);
    }

    /**
     * <p>generateDeleteRequest.</p>
     *
     * @param data a {@link com.caldazo.sm.rm.dom.type.provision.data.ResourceTypeData} object.
     * @param document a {@link com.caldazo.provision.core.spi.ProvisionableElement} object.
     * @throws com.caldazo.provision.core.ProvisionException if any.
     * @throws org.xml.sax.SAXException if any.
     */
    public void generateDeleteRequest(ResourceTypeData data, ProvisionableElement document) throws ProvisionException,
            SAXException
    {
        process(data, delete, document);
    }

    /**
     * <p>generateUpdateRequest.</p>
     *
     * @param data a {@link com.caldazo.sm.rm.dom.type.provision.data.ResourceTypeData} object.
     * @param document a {@link com.caldazo.provision.core.spi.ProvisionableElement} object.
     * @throws com.caldazo.provision.core.ProvisionException if any.
     * @throws org.xml.sax.SAXException if any.
     */
    public void generateUpdateRequest(ResourceTypeData data, ProvisionableElement document) throws ProvisionException,
            SAXException
    {
        process(data, update, document);
    }

    /**
     * Validates the data and writes one request element into document; the element is opened and
     * closed here.
     */
    private void process(ResourceTypeData data, int whichRequest, ProvisionableElement document)
            throws ProvisionException, SAXException
    {
        //validate the data
        String attr = data.getUserLabel();
        // Every request needs a non-blank user label because it becomes the name attribute.
        if (attr == null || attr.trim().length() == 0)
            throw new ProvisionException("No user label specified");

        // Only create requires a technology category; update may leave it null, and it is still
        // written below.
        if (whichRequest == create)
        {
            attr = data.getTechnologyCategory();
            if (attr == null || attr.trim().length() == 0)
            {
                throw new ProvisionException("No technology category specified");
            }
        }

        //generate the request document
        ProvisionableElement rtNode = null;

        if (whichRequest == create)
        {
            rtNode = document.startElement("createResourceType");
        }
        else
            if (whichRequest == delete)
            {
                rtNode = document.startElement("deleteResourceType");
            }
            else
            {
                // Any value other than 0, 1 or 2 leaves rtNode null, and the attribute call below
                // then throws NullPointerException.
                if (whichRequest == update)
                    rtNode = document.startElement("updateResourceType");
            }

        Object attrValue = null;

        //user label
        attr = "name";
        attrValue = data.getUserLabel();
        if (attrValue != null)
        {
            rtNode.attribute(attr, attrValue.toString());
        }

        // The following parameters are not applicable for a delete request
        if (whichRequest == delete)
        {
            rtNode.endElement();
            return;
        }

        //technology category
        attr = "technologyCategory";
        // Written without a null check, unlike the optional attributes that follow.
        rtNode.attribute(attr, data.getTechnologyCategory());

        //data origin
        attr = "dataOrigin";
        attrValue = data.getDataOrigin();
        if (attrValue != null)
        {
            rtNode.attribute(attr, attrValue.toString());
        }

        //description
        attrValue = data.getDescription();
        if (attrValue != null)
        {
            rtNode.attribute("description", attrValue.toString());
        }

        //naming syntax
        attr = "namingSyntax";
        attrValue = data.getNamingSyntax();
        if (attrValue != null)
        {
            rtNode.attribute(attr, attrValue.toString());
        }

        //total label
        attrValue = data.getTotalLabel();
        if (attrValue != null)
        {
            rtNode.attribute("totalLabel", attrValue.toString());
        }

        //whether the resources carry a GI and tags
        attrValue = data.getGi();
        if (attrValue != null)
        {
            rtNode.attribute("gi", attrValue.toString());
        }
        attrValue = data.getTags();
        if (attrValue != null)
        {
            rtNode.attribute("tags", attrValue.toString());
        }

        //discoverable
        attr = "discoverable";
        // The Boolean is written as "true" or "false"; null leaves the attribute out.
        attrValue = data.getDiscoverable();
        if (attrValue != null)
            rtNode.attribute(attr, attrValue.toString());

        rtNode.endElement();

    }
}
