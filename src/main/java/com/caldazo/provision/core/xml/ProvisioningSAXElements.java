package com.caldazo.provision.core.xml;

import java.util.HashMap;
import java.util.Map;

/**
 * The element handlers of a broker, by element name; a handler added under a name already
 * present replaces the earlier one.
 */
public class ProvisioningSAXElements
{
    private final Map<String, ProvisioningSAXElement> elements =
        new HashMap<String, ProvisioningSAXElement>();

    public void add(ProvisioningSAXElement element)
    {
        // A handler whose name is already registered replaces the earlier one, because the map
        // keeps one handler per name.
        elements.put(element.getName(), element);
    }

    /**
     * Removes the handler of an element name, so that element is passed over.
     *
     * @return the handler removed, or null
     */
    public ProvisioningSAXElement remove(String name)
    {
        return elements.remove(name);
    }

    /**
     * Returns null for an element name with no registered handler.
     */
    public ProvisioningSAXElement get(String name)
    {
        return elements.get(name);
    }
}
