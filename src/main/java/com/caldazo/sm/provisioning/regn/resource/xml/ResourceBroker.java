/*
 * Reads the resource configuration document through SAX callbacks. The constructor installs the
 * shared element handlers from ResourceElements, and those handlers call setResourceType or
 * setCategory when the matching start tag is read. Each callback reads attributes from the tag and
 * pushes the result into the ResourcesManager singleton. The parsed state therefore lives in that
 * manager, not in the broker.
 */
package com.caldazo.sm.provisioning.regn.resource.xml;

import com.caldazo.sm.provisioning.regn.resource.ResourceFactory;
import com.caldazo.sm.provisioning.regn.resource.ResourcesManager;
import com.caldazo.sm.provisioning.regn.util.xml.NoSuchAttributeException;
import com.caldazo.sm.provisioning.regn.util.xml.RegnSAXBroker;
import com.caldazo.sm.rm.dom.type.provision.data.ResourceTypeData;
import com.caldazo.xml.common.ParsingException;

import org.xml.sax.Attributes;

public class ResourceBroker extends RegnSAXBroker {
    public ResourceBroker() throws ParsingException {
        super();
        setGenericSAXElements(ResourceElements.getResourceElements().
                              getGenericSAXElements());
    }

    public void setResourceType(Attributes attrs) throws ParsingException {
        // namingSyntax and discoverable are read with no fallback. userLabel below and totalLabel
        // are optional; SAX getValue yields null for an absent totalLabel.
        String namingSyntax = getString(attrs, "namingSyntax");

        String userLabel = null;

        // A missing userLabel is only logged at debug level, and the label stays null for the
        // factory call.
        try {
            userLabel = getString(attrs, "userLabel");
        } catch (NoSuchAttributeException noa) {
            category.debug1(noa.getMessage());
        }

        boolean discoverable = getBoolean(attrs, "discoverable");
        ResourceTypeData rt = ResourceFactory.getResourceType(namingSyntax,
                                                              userLabel,
                                                              discoverable);
        // the name of the types' total level, which the resource manager needs to create a type
        rt.setTotalLabel(attrs.getValue("totalLabel"));
        // The built type is handed to the resource manager as its template, together with the
        // label set just above.
        ResourcesManager.getResourcesManager().setTemplate(rt);
    }

    public void setCategory(Attributes attrs) throws ParsingException {
        String name = getString(attrs, "name");
        boolean create = getBoolean(attrs, "create", true);
        ResourcesManager.getResourcesManager().setCategoryName(name);
        ResourcesManager.getResourcesManager().setCategoryCreate(create);
    }

}
