/*
 * Registry of the two element handlers that drive ResourceBroker. The category and resourceType
 * start tags each map to a handler that forwards the tag's attributes to the matching broker
 * method.
 */
package com.caldazo.sm.provisioning.regn.resource.xml;

import com.caldazo.sm.provisioning.regn.util.xml.RegnSAXElement;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElements;

import org.xml.sax.Attributes;

class ResourceElements {

    private static ResourceElements instance = null;

    private final GenericSAXElements elements;

    private ResourceElements() throws ParsingException {
        elements = new GenericSAXElements();
        elements.add(new CategoryElement());
        elements.add(new ResourceTypeElement());
    }

    public GenericSAXElements getGenericSAXElements() {
        return elements;
    }

    /**
     * Builds the registry on the first call and returns the same instance afterwards, so every
     * ResourceBroker shares one GenericSAXElements set.
     */
    public static ResourceElements getResourceElements() throws ParsingException {
        if (instance == null) {
            instance = new ResourceElements();
        }

        return instance;
    }

    private class CategoryElement
        extends RegnSAXElement {
        CategoryElement() {
            super("category");
        }

        /**
         * Casts the broker, so these handlers only work when the parse is driven by a
         * ResourceBroker; any other broker causes a ClassCastException.
         */
        public void handleStart(GenericSAXBroker broker, Attributes attrs) throws
            ParsingException {
            ( (ResourceBroker) broker).setCategory(attrs);
        }

    }

    private class ResourceTypeElement
        extends RegnSAXElement {
        ResourceTypeElement() {
            super("resourceType");
        }

        public void handleStart(GenericSAXBroker broker, Attributes attrs) throws
            ParsingException {
            ( (ResourceBroker) broker).setResourceType(attrs);
        }

    }

}
