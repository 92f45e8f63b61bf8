package com.caldazo.slm.sla.slam.provision.processor;

import com.caldazo.slm.sla.common.spi.transfer.SlaResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ResourcesHandler.
 * 
 * Holds a list of SLA resources and an index into it.
 */
public class ResourcesHandler
{

    /** The Constant RESOURCEVAR_PARENT. */
    public final static int RESOURCEVAR_PARENT = 0;

    /** The Constant CLAUSE_PARENT. */
    public final static int CLAUSE_PARENT = 1;

    /**
     * List of resources
     */
    List<SlaResource> resources;

    /**
     * Resources index
     */
    private int index;

    /**
     * Starts with an empty resource list and the index at zero.
     */
    public ResourcesHandler() {
        super();
        resources = new ArrayList<SlaResource>();
        index = 0;
    }

}
