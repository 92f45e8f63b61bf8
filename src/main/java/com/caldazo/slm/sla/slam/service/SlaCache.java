package com.caldazo.slm.sla.slam.service;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterCriterion;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.sla.common.spi.util.DebugCodes;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Process-wide cache of SLA versions, held twice: grouped by customer and then SLA name into a
 * LogicalSla, and flat by entity key. Every public and package method that touches the two maps is
 * synchronized on the singleton, so readers never see one map updated without the other.
 */
final class SlaCache implements DebugCodes {

    /**
     *  The Logger
     */
    private static final CTLogger LOGGER
        = LoggingManager.getLogger(SlaCache.class);

    /**
     *  The SlaCache Singleton Instance
     */
    private static final SlaCache instance = new SlaCache();

    /**
     * Lifecycles whose versions getSlasForValidation returns. Versions in any other lifecycle stay
     * cached but are left out of validation.
     */
    private static final LifecycleScope VALIDATABLE_LIFECYCLES = new LifecycleScope();

    static {
        VALIDATABLE_LIFECYCLES.add(Lifecycle.TPENDING);
        VALIDATABLE_LIFECYCLES.add(Lifecycle.PENDING);
        VALIDATABLE_LIFECYCLES.add(Lifecycle.TMONITORED);
        VALIDATABLE_LIFECYCLES.add(Lifecycle.MONITORED);
        VALIDATABLE_LIFECYCLES.add(Lifecycle.TERMINATING);
    }

    /**
     * A Map keyed on the customer name which maps to a Map of LogicalSla
     * objects keyed on the SLA name. Alle versions of a logical SLA are
     * stored together
     */
    private final Map<String, Map<String, LogicalSla>> slasByCustomer
        = new HashMap<String, Map<String, LogicalSla>>();

    /**
     * A Map keyed on the entity keys which stores the SLA versions
     * directly, for quick access to SLA versions by entity key
     */
    private final Map<EntityKey, Sla> slasByEntityKey
        = new HashMap<EntityKey, Sla>();

    private SlaCache() {
    }

    /** ************************************************************************
     * This method returns the singleton
     * @return SlaCache
     */
    public static SlaCache getSlaCache() {
        return instance;
    }

    /** ************************************************************************
     * This method is for checking if the cache currently contains the logical
     * SLA represented by the supplied version.
     *
     * @param sla Sla whose logical SLA we're looking for.
     * @return true if we already have a version for the logical SLA to
     *         which this version belongs, false otherwise.
     */
    synchronized boolean containsLogicalSla(Sla sla) {
        if (LOGGER.isDebug4On()) {
            LOGGER.debug4("SlaCache: containsLogicalSla: " + sla);
        }

        // A customer with no entry yields false rather than an exception, and a null customer is
        // looked up like any other key.
        Map customerSlas = slasByCustomer.get(sla.getCustomer());
        if (customerSlas != null) {
            return customerSlas.containsKey(sla.getName());
        } else {
            return false;
        }
    }  // containsLogicalSla

    /** ************************************************************************
     * This method is for checking if the cache currently contains the SLA
     * version represented by the supplied version.
     *
     * @param slaVersion Sla version we're looking for.
     * @return true if the logical SLA of this version contains it,
     *         false otherwise.
     */
    synchronized boolean containsSlaVersion(Sla slaVersion) {
        if (LOGGER.isDebug4On()) {
            LOGGER.debug4("SlaCache: containsSlaVersion: " + slaVersion);
        }

        Map customerSlas = slasByCustomer.get(slaVersion.getCustomer());
        if (customerSlas != null) {
            LogicalSla sla = (LogicalSla) customerSlas.get(slaVersion.getName());
            if (sla != null) {
                return sla.contains(slaVersion);
            } else {
                return false;
            }
        }
        else return false;
    }  // containsSlaVersion

    /** ************************************************************************
     * Checks if the cache currently contains the SLA version
     * represented by the supplied Sla in the specified Lifecycle
     *
     * @param slaVersion The SLA version.
     * @param lifecycle  The Lifecycle.
     * @return true if we already have a version for the logical SLA in the
     *         specified Lifecycle, false otherwise.
     */
    synchronized boolean containsSlaVersion(Sla slaVersion, Lifecycle lifecycle) {

        Map customerSlas = slasByCustomer.get(slaVersion.getCustomer());
        if (customerSlas != null) {
            LogicalSla sla = (LogicalSla) customerSlas.get(slaVersion.getName());

            // True only when the logical SLA exists and holds a version in exactly this lifecycle.
            return sla != null && sla.getVersion(lifecycle) != null;
        }
        else return false;
    }  // containsSlaVersion

    /** ************************************************************************
     * This method gets all Slas residing in a lifecycle for which validation
     * is expected.
     *
     * @return a List containing all Sla in a validatable lifecycle
     * @see    Lifecycle
     */
    synchronized List<Sla> getSlasForValidation() {

        if (LOGGER.isDebug4On()) {
            LOGGER.debug4("SlaCache: getSlasForValidation");
        }

        // The list is newly built on each call, so a caller may change it without touching the
        // cache, though the Sla objects inside are the cached ones.
        List<Sla> slaList = new ArrayList<Sla>();

        // retrieve all logical Slas
        for (Map<String, LogicalSla> customerSlas : slasByCustomer.values()) {
            for (LogicalSla slaVersions : customerSlas.values()) {
                slaList.addAll(slaVersions.getVersions(VALIDATABLE_LIFECYCLES));
            }
        }
        return slaList;
    }

    /** ************************************************************************
     * This method adds a new Sla
     * @param slaVersion Sla
     */
    synchronized void add(Sla slaVersion) throws SlaManagementException {
        if (LOGGER.isDebug4On()) {
            LOGGER.debug4("SlaCache: add: " + slaVersion);
        }

        // A null customer is rejected before any map changes, so a failed add leaves both maps as
        // they were.
        if (slaVersion.getCustomer() == null)
            throw new IllegalStateException("Customer is null: " + slaVersion.toString());

        Map<String, LogicalSla> customerSlas = slasByCustomer.get(slaVersion.getCustomer());
        if (customerSlas == null) {

            // If the customer map doesn't exist yet we need to create it and add it to the
            // Map keyed on customer
            customerSlas = new HashMap<String, LogicalSla>();
            slasByCustomer.put(slaVersion.getCustomer(), customerSlas);

        }

        LogicalSla sla = customerSlas.get(slaVersion.getName());
        if (sla == null) {
            // If LogicalSla doesn't exist yet we need to create it and add it to the
            // Map keyed on name
            sla = new LogicalSla(slaVersion);
            customerSlas.put(slaVersion.getName(), sla);
            if (LOGGER.isDebug1On()) {
                LOGGER.debug1("SlaCache: added logical sla to cache: " + sla);
            }

        }
        // At this point the LogicalSla exists
        // Add the version to it
        sla.add(slaVersion);

        // now add the Sla version directly to the cache for direct retrieval
        slasByEntityKey.put(slaVersion.getEntityKey(), slaVersion);

    }  // add

    /** ************************************************************************
     * This method returns a List of all Slas that might reside in different lifecycles
     * of a specific customer
     * @param customer String
     * @return List of Sla
     */
    synchronized List getCustomerSlaVersions(String customer) {
        if (LOGGER.isDebug4On()) {
            LOGGER.debug4("SlaCache: getCustomerSlaVersions: " + customer);
        }

        List<Sla> slaList = new ArrayList<Sla>();

        // An unknown customer gives an empty list, not null.
        Map custMap = (Map) slasByCustomer.get(customer);
        if (custMap != null) {
            Iterator it = custMap.values().iterator();
            while (it.hasNext()) {
                LogicalSla versions = (LogicalSla) it.next();
                slaList.addAll(versions.getVersions());
            }
        } else {
            if (LOGGER.isDebug1On()) {
                LOGGER.debug1("No slasByCustomer exist for customer: " + customer);
            }

        }
        return slaList;
    }

    /** ************************************************************************
     * This method returns the version of the named Sla of a customer
     * residing in the given Lifecycle
     * @param customer String
     * @param name     String
     * @param lifecycle  Lifecycle
     * @return Sla
     */
    synchronized Sla getSlaVersion(String customer, String name, Lifecycle lifecycle) {
        if (LOGGER.isDebug4On()) {
            LOGGER.debug4("SlaCache: getSlaVersion: customer" + customer + ", name=" + name + ", lifecycle=" + lifecycle);
        }
        // TERMINATED is answered with null before any lookup, whether or not such a version sits
        // in a LogicalSla.
        if(lifecycle.equals(Lifecycle.TERMINATED)){
            if (LOGGER.isDebug1On()) {
                LOGGER.debug1("Terminated slas are not cached");
            }
            return null;
        }

        Map custMap = (Map) slasByCustomer.get(customer);

        if (custMap == null) {
            if (LOGGER.isDebug1On()) {
                LOGGER.debug1("SlaCache: failed to retrieve logical sla for customer " + customer);
            }

            return null;
        }
        LogicalSla sla = (LogicalSla) custMap.get(name);

        if (sla == null) {
            if (LOGGER.isDebug1On()) {
                LOGGER.debug1("SlaCache: failed to retrieve logical sla for name: " + name);
            }

            return null;
        } else {
            return sla.getVersion(lifecycle);
        }
    }

    /** ************************************************************************
     * This method gets all versions of a specific Sla
     * @param slaVersion Sla
     * @return List of Sla
     */
    synchronized List getSlaVersions(Sla slaVersion) {
        if (LOGGER.isDebug4On()) {
            LOGGER.debug4("SlaCache: getSlaVersions for sla: " + slaVersion);
        }

        Map custMap = (Map) slasByCustomer.get(slaVersion.getCustomer());
        if (custMap != null) {
            LogicalSla sla = (LogicalSla) custMap.get(slaVersion.getName());
            if (sla != null) {
                // Returns what the LogicalSla returns, while a miss returns the shared immutable
                // empty list, so callers must not add to the result.
                return sla.getVersions();
            }
        }
        return Collections.EMPTY_LIST;
    }

    /** ************************************************************************
     * This method gets a List of all versions that match the supplied filter
     * @param filter SlaFilter
     * @param view SlaView
     * @return List
     */
    final synchronized List<Sla> getSlaVersions(SlaFilter filter, SlaView view)  {

        if (LOGGER.isDebug4On()) {
            LOGGER.debug4("SlaCache: getSlaVersions: filter=" + filter + ", view=" + view);
        }

        if (filter == null || view == null) {
            throw new IllegalArgumentException();
        }

        // An empty or null item list is filled in place with one wildcard item carrying no
        // customer, name or version criteria, so the loop below matches every logical SLA in the
        // filter's scope. This changes the caller's filter.
        if (filter.getFilterItems() == null || filter.getFilterItems().isEmpty()) {
            FilterItem fItem = new FilterItem();
            fItem.addFilteringCriteria(new FilterCriterion() {
                @Override
                public String toString(Object o) {
                    return "";
                }
            }, "wildcard");

            filter.addFilterItem(fItem);
        }

        List<Sla> list = new ArrayList<Sla>();

        // Each filter item is evaluated on its own and the results are appended, so a version
        // matched by two items appears twice.
        for (FilterItem fItem : filter.getFilterItems()) {

            List<Map<String, LogicalSla>> customerSlas = new ArrayList<Map<String, LogicalSla>>();
            Map<String, LogicalSla> custSlas;
            // check for customer
            String customerName = (String) fItem.getFilteringCriteria(SlaFilter.SlaFilterCriteria.CUSTOMER_NAME);

            if (customerName != null) {
                // this simplifies matters if we get a customer
                custSlas = slasByCustomer.get(customerName);
                // This tests the list built just above, which is never null, so the branch always
                // falls through; a customer with no entry puts null into the list, and that null
                // is skipped in the loop below.
                if (customerSlas == null) {
                    continue;
                } else {
                    customerSlas.add(custSlas);
                }
            } else {
                // With no customer criterion every customer's map is searched.
                for (Map<String, LogicalSla> customerName1 : slasByCustomer.values()) {
                    custSlas = customerName1;
                    customerSlas.add(custSlas);
                }
            }

            String slaName = (String) fItem.getFilteringCriteria(SlaFilter.SlaFilterCriteria.SLA_NAME);
            LogicalSla[] slas = null;
            LogicalSla sla;

            List<LogicalSla> tempList = new ArrayList<LogicalSla>();

            for (Map<String, LogicalSla> custMap : customerSlas) {

                if (custMap == null) {
                    continue;
                }
                // We have got a custMap now we try to find some SLAs

                if (slaName == null) {
                    // no name given so we take all Slas
                    tempList.addAll(custMap.values());
                } else {
                    // we have got a name
                    sla = custMap.get(slaName);

                    if (sla != null) {
                        tempList.add(sla);
                    }
                }
            }
            slas = tempList.toArray(new LogicalSla[tempList.size()]);

            // The array comes from toArray and is never null, so only the empty case skips the
            // item.
            if (slas == null || slas.length == 0) {
                continue;
            }
            List<Sla> slaVersions = new ArrayList<Sla>();
            Sla version;
            // We have got some SLAs now
            // Next step is to get the desired versions of the logical SLA(s)
            Integer versionCounter = (Integer) fItem.getFilteringCriteriaValue(SlaFilter.SlaFilterCriteria.SLA_VERSION);
            for (int i = 0; i < slas.length; i++) {

                // With a version criterion one version is taken per logical SLA and still has to
                // lie in the filter's lifecycle scope; without one, all versions in that scope are
                // taken.
                if (versionCounter != null) {
                    version = slas[i].getVersion(versionCounter.intValue());
                    if (version != null) {
                        if (filter.getScope().contains(version.getLifecycle())) {
                            slaVersions.add(version);
                        } else {
                            if (LOGGER.isDebug1On()) {
                                LOGGER.debug1("SlaCache: the sla version is not in the required lifecycle: " + version + ". " + filter.getScope());
                            }
                        }

                    } else {
                        if (LOGGER.isDebug1On()) {
                            LOGGER.debug1("SlaCache: the sla version could not be found: " + versionCounter);
                        }
                    }
                } else {
                    slaVersions.addAll(slas[i].getVersions(filter.getScope()));
                }
            }
            // now we convert and add the results
            for (Iterator<Sla> vers = slaVersions.iterator(); vers.hasNext();) {
                Sla slaVersion = vers.next();

                // view 7 takes the cached version as is
                if (view.getView() == 7) {
                    list.add(slaVersion);
                } else {
                    list.add(slaVersion.makeView(view));
                }
            }
        }

        return list;

    }

    /** ************************************************************************
     * This method gets a Sla by EntityKey
     * @param key EntityKey
     * @return Sla
     */
    synchronized Sla getSlaVersion(EntityKey key) {
        return slasByEntityKey.get(key);
    }

    /** ************************************************************************
     * This method gets a List of Slas by EntityKeys
     * @param key EntityKey[]
     * @return List
     */
    synchronized List getSlaVersions(EntityKey[] key) {

        // A null array is rejected, but null or unknown entries inside it are only logged and left
        // out, so the result may be shorter than the input.
        if (key == null) {
            throw new IllegalArgumentException("The key array is null");
        }

        if (LOGGER.isDebug4On()) {
            LOGGER.debug4("SlaCache: getSlaVersions by EntityKey");
        }

        int length = key.length;
        List<Sla> versions = new ArrayList<Sla>(length);

        Sla slaVersion = null;

        for (int i = 0; i < length; i++) {
            slaVersion = slasByEntityKey.get(key[i]);
            if (slaVersion == null) {
                if (LOGGER.isDebug1On()) {
                    LOGGER.debug1("Failed to retrieve slaVersion with EntityKey=" + key[i]);
                }

            } else {
                versions.add(slaVersion);
            }
        }
        return versions;
    }

    /** ************************************************************************
     * This method removes a Sla
     * @param slaVersion Sla
     */
    synchronized void remove(Sla slaVersion) {

        if (LOGGER.isDebug4On()) {
            LOGGER.debug4("SlaCache: remove: " + slaVersion);
        }

        // Removing a version that was never cached is logged and ignored. In that case the entity
        // key map is left alone too.
        Map custMap = (Map) slasByCustomer.get(slaVersion.getCustomer());

        if (custMap == null) {
            LOGGER.debug1("SlaCache: failed to retrieve slasByCustomer for customer " + slaVersion.getCustomer());
            return;
        }
        LogicalSla slaVersions = (LogicalSla) custMap.get(slaVersion.getName());

        if (slaVersions == null) {
            LOGGER.debug1("SlaCache: failed to retrieve logical sla for name: " + slaVersion.getName());
            return;
        }
        // remove from logical SLA
        slaVersions.remove(slaVersion);

        // remove from Entity key map
        slasByEntityKey.remove(slaVersion.getEntityKey());

        // remove empty containers from cache
        if (slaVersions.isEmpty()) {
            custMap.remove(slaVersion.getName());
            if (LOGGER.isDebug4On()) {
                LOGGER.debug4("SlaCache: removed logical sla from cache: " + slaVersions);
            }

            if (custMap.isEmpty()) {
                slasByCustomer.remove(slaVersion.getCustomer());
                if (LOGGER.isDebug4On()) {
                    LOGGER.debug4("SlaCache: removed customer container from cache: " + slaVersion.getCustomer());
                }

            }
        }
    }

    /** ************************************************************************
     * This method gets a LogicalSla for a specific Sla
     * @param slaVersion Sla
     * @return LogicalSla
     */
    synchronized LogicalSla getLogicalSla(Sla slaVersion) {
        Map custMap = (Map) slasByCustomer.get(slaVersion.getCustomer());
        if (custMap != null) {
            return (LogicalSla) custMap.get(slaVersion.getName());
        }
        return null;
    }

    /** ************************************************************************
     * This method gets a specific cached version of an Sla
     * @param slaVersion Sla
     * @return Sla
     */
    synchronized Sla getCachedVersion(Sla slaVersion) {
        Map custMap = (Map) slasByCustomer.get(slaVersion.getCustomer());
        if (custMap != null) {
            LogicalSla sla = (LogicalSla) custMap.get(slaVersion.getName());
            if (sla != null) {
                return sla.getVersion(slaVersion);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Prints every key and value of both maps, so its size grows with the cache.
        StringBuilder buffer = new StringBuilder();
        buffer.append("SLAs by customer");
        buffer.append("\n keys");
        buffer.append(slasByCustomer.keySet());
        buffer.append("\n values");
        buffer.append(slasByCustomer.values());
        buffer.append("SLAs by entity key\n  ");
        buffer.append("\n keys");
        buffer.append(slasByEntityKey.keySet());
        buffer.append("\n values");
        buffer.append(slasByEntityKey.values());
        return buffer.toString();
    }

    /** ************************************************************************
     *  This method is for debug purpose only
     * @param out PrintWriter
     * @param what int
     * @param arg Object
     */
    public synchronized void debug(PrintWriter out, int what, Object arg) {
        // A version of 0 means no version was given, and then the whole logical SLA is printed.
        // Without a customer nothing is printed. The what parameter is never read.
        String customer = null, name = null;
        long version = 0;

        // Expected list is customer, name and version as a Long; other element types throw
        // ClassCastException.
        if (arg != null && arg instanceof ArrayList) {
            ArrayList args = (ArrayList) arg;
            if (args.size() > 0) {
                customer = (String) args.get(0);
            }
            if (args.size() > 1) {
                name = (String) args.get(1);
            }
            if (args.size() > 2) {
                version = ((Long) args.get(2)).longValue();
            }
        }

        if (customer != null) {
            Map custMap = (Map) slasByCustomer.get(customer);
            if (custMap == null) {
                out.println("No SLA kept in cache for customer" + customer);
                return;
            }

            if (name != null) {

                LogicalSla logicalSla = (LogicalSla) custMap.get(name);
                if (logicalSla == null) {
                    out.println("No SLA kept in cache " + customer + ":" + name);
                    return;
                }

                if (version == 0) {
                    out.println(logicalSla.toString());
                    return;
                } else {
                    // Looked up by version id, unlike the lifecycle or counter lookups elsewhere
                    // in this class.
                    Sla sla = (Sla) logicalSla.getVersionById(version);
                    if (sla == null) {
                        out.println("No SLA kept in cache " + customer + ":" + name + ":" + version);
                        return;
                    } else {
                        out.println(sla.toString());
                        return;
                    }

                }

            }

        }

    }

}  // SlaCache
