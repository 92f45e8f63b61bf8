package com.caldazo.provision.core.agent.spi.search;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Holds the parameters of the search being read, from which an agent's subclass makes its
 * queries.
 */
public class ServiceSearchFactory
{
    /** Attribute of a search element giving the order of the results. */
    public static final String ORDER_ATTRIBUTE = "order";

    private final Map<String, Object> parameters = new HashMap<String, Object>();
    /**
     * UNORDERED until an order attribute says otherwise.
     */
    private SearchOrder order = SearchOrder.UNORDERED;

    /**
     * Takes every attribute of a search element as a parameter; <code>order</code> sets the
     * order of the results.
     *
     * @throws IllegalArgumentException for an unknown order
     */
    public void addSearchParameters(Attributes attributes)
    {
        for (int i = 0; i < attributes.getLength(); i++)
        {
            String name = attributes.getQName(i);
            // order is not kept as a parameter, so getSearchParameter("order") gives null.
            if (ORDER_ATTRIBUTE.equals(name))
            {
                // An unknown order throws partway; attributes read before it stay.
                order = SearchOrder.getSearchOrder(attributes.getValue(i));
            }
            else
            {
                parameters.put(name, attributes.getValue(i));
            }
        }
    }

    public void addSearchParameter(String name, Object value)
    {
        parameters.put(name, value);
    }

    /** A parameter, or null when not given. */
    public Object getSearchParameter(String name)
    {
        return parameters.get(name);
    }

    public SearchOrder getSearchOrder()
    {
        return order;
    }

    /** Forgets the parameters, for the next search. */
    public void clear()
    {
        parameters.clear();
        // Back to UNORDERED, as when no order attribute is given.
        order = SearchOrder.UNORDERED;
    }
}
