package com.caldazo.provision.core.agent.spi.search;

/**
 * Order of the objects a search gives: as found, parents before their children (ORDERED), or
 * children before their parents (INVERTED, the order to delete them in). A search element asks
 * for one with its <code>order</code> attribute: "unordered", "ordered" or "inverted".
 */
public final class SearchOrder
{
    /**
     * The names are the order attribute values matched, case ignored.
     */
    public static final SearchOrder UNORDERED = new SearchOrder("unordered");
    public static final SearchOrder ORDERED = new SearchOrder("ordered");
    public static final SearchOrder INVERTED = new SearchOrder("inverted");

    private final String name;

    private SearchOrder(String name)
    {
        this.name = name;
    }

    /**
     * The order of the given name, case ignored.
     *
     * @throws IllegalArgumentException for an unknown name
     */
    public static SearchOrder getSearchOrder(String name)
    {
        // No order attribute gives UNORDERED.
        if (name == null || UNORDERED.name.equalsIgnoreCase(name))
        {
            return UNORDERED;
        }
        if (ORDERED.name.equalsIgnoreCase(name))
        {
            return ORDERED;
        }
        if (INVERTED.name.equalsIgnoreCase(name))
        {
            return INVERTED;
        }
        // An unknown name is an error, not a fallback to UNORDERED.
        throw new IllegalArgumentException("Unknown search order: " + name);
    }

    public String toString()
    {
        return name;
    }
}
