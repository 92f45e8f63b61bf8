/*
 * Exposes resource type entities through a management-only service. Its one query uses the
 * inherited management session, activating it on first use, and asks it for every resource type.
 */
package com.caldazo.sm.rm.ui.services;

import com.caldazo.gui.service.om.GenericOMService;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.rm.dom.type.ResourceTypeConstants;
import com.caldazo.sm.rm.om.query.QueryForAll;

/**
 * Client service on the resource type management session.
 */
public class ResourceTypeService extends GenericOMService {

    public ResourceTypeService() {
        super("ResourceTypeService", "Resource types");
    }

    public String getEntityName() {
        // The same name also appears in the error raised when no management session can be
        // activated.
        return ResourceTypeConstants.ENTITY_NAME;
    }

    public boolean isManagementSessionSupported() {
        return true;
    }

    public boolean isEventSessionSupported() {
        return false;
    }

    /** No event session: no event packages. */
    public void startPackage() {
    }

    public void endPackage() {
    }

    /**
     * Queries all the resource types. The caller releases the iterator.
     */
    public EntityValueIterator queryForAllTypes() throws OMException {
        // Activation is attempted only when no session exists yet; if activate() reports failure,
        // the call throws instead of querying.
        if (managementSession == null && !activate()) {
            throw new OMIllegalStateException("no " + getEntityName() + " management session");
        }
        // The query is identified by the fully qualified class name of QueryForAll.
        QueryValue query = managementSession.makeQueryValue(QueryForAll.class.getName());
        return managementSession.queryEntityValues(query, null);
    }
}
