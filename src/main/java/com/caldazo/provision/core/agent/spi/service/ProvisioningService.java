package com.caldazo.provision.core.agent.spi.service;

/**
 * A service an agent offers: the element that asks for it in a request and its ordinal, which
 * tells the processor what to do with the objects given in that element. The framework's own
 * ordinals are 0 create, 1 delete, 2 update, 3 search, 4 search delete and 5 search update; agents
 * number their own services from 100 up.
 */
public class ProvisioningService
{
    /**
     * Fixed values the processor acts on; agent services number from 100, clear of these.
     */
    public static final int CREATE = 0;
    public static final int DELETE = 1;
    public static final int UPDATE = 2;
    public static final int SEARCH = 3;
    public static final int SEARCH_DELETE = 4;
    public static final int SEARCH_UPDATE = 5;

    private final int ordinal;
    private final String request;

    public ProvisioningService(int ordinal, String request)
    {
        this.ordinal = ordinal;
        this.request = request;
    }

    public int getOrdinal()
    {
        return ordinal;
    }

    /** Name of the request element of this service, which its response element also takes. */
    public String getRequest()
    {
        return request;
    }

    /** Start tag of the response to a service that succeeded. */
    public String getSuccessHeader(String indent)
    {
        // request goes in unescaped, so it must be a valid XML element name; request "create" with
        // indent "  " gives '  <create status="success">'.
        return indent + "<" + request + " status=\"success\">";
    }

    /** Start tag of the response to a service that failed. */
    public String getFailureHeader(String indent)
    {
        return indent + "<" + request + " status=\"failure\">";
    }

    /** End tag of the response to this service. */
    public String getServiceFooter(String indent)
    {
        // Closes either header, success or failure.
        return indent + "</" + request + ">";
    }

    public String toString()
    {
        return request;
    }
}
