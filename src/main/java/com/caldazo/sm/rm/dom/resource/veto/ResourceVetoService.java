/*
 * Answers a veto check for a GI instance by building one message per referring resource and
 * returning the list, or null when there are none. A resource management session is looked up on
 * the first call and kept in a field. Values are read through an EntityValueIterator in pages of
 * 100. Errors while building the list are logged and swallowed, and the iterator is always
 * released afterwards.
 */
package com.caldazo.sm.rm.dom.resource.veto;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.service.veto.VetoService;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.resource.query.QueryForResourcesByGI;
import com.caldazo.sm.rm.dom.resource.session.ResourceManagementSession;

import java.util.ArrayList;
import java.util.List;

/**
 * ResourceVetoService
 */
public final class ResourceVetoService extends VetoService {

    private ResourceManagementSession   session = null;

    private static final CTLogger LOGGER =
        LoggingManager.getLogger(ResourceVetoService.class);

    /**
     * Default Constructor
     */
    public ResourceVetoService() {
        // Hands the fixed veto configuration path to the base VetoService.
        super("sm/rm/dom/resource/veto/veto");
    }

    /* (non-Javadoc)
     * @see com.caldazo.service.veto.VetoService#makeExternalVetoCheck(java.lang.String, java.lang.Integer)
     */
    public List makeExternalVetoCheck(String inst, Integer opcode)
        throws Exception {
        // Returns null, which this class uses elsewhere to mean there are no messages.
        return null;
    }

    /* (non-Javadoc)
     * @see com.caldazo.service.veto.VetoService#handleExternalVetoCheck(java.lang.String, java.lang.String, java.lang.Integer)
     */
    public List<String> handleExternalVetoCheck(String classname, 
                                                 String inst, 
                                                 Integer opcode)
        throws Exception {
        // The session is located only while the field is null, so later calls reuse the first
        // lookup.
        if (session == null) {
            SessionLocator locator = SessionLocatorImpl.getSessionLocator();
            Object mgmt = locator.lookupSession("RESOURCES", "Management",
                                                "DEFAULT");
            session = (ResourceManagementSession)mgmt;
        }
        EntityValueIterator itr = null;
        // Collects one message per referring resource; it stays empty if anything below fails.
        List<String> result = new ArrayList<String>();

        try {

            QueryForResourcesByGI qrgi = new QueryForResourcesByGI();
            qrgi.setGI(inst);
            // Pages are pulled 100 at a time until an empty array ends the loop.
            EntityValue[] res = itr.getNext(100);
            while (res.length > 0) {
                for (int ii = 0; ii < res.length; ii++) {
                    // Each value in a page is cast to ResourceValue so its user label can go into
                    // the message.
                    ResourceValue resVal = (ResourceValue) res[ii];
                    result.add("Delete of GI " + inst + " is referred to by Resource "
                               + resVal.getUserLabel());
                }
                res = itr.getNext(100);
            }

        }
        catch (Exception e) {
            // The exception is only logged, so the caller sees whatever was collected before the
            // failure.
            LOGGER.error(e);
        }
        finally {
            // Release runs in finally whatever happened above, and any failure in it is ignored.
            try {
                EntityValueIterator ev = (EntityValueIterator)itr;
                ev.release();
            }
            catch (Exception e) {}
        }

        // An empty list becomes null, so callers test for null rather than for emptiness.
        if (result.size() > 0) {
            return result;
        }
        return null;
    }

}
