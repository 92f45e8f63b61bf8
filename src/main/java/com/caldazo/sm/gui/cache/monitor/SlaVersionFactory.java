/*
 * Converts a persisted Sla into a SlaVersion for monitoring, through one eagerly created instance
 * reached with get(). buildSlaVersion resolves supplier and customer from the party cache, derives
 * the scope, copies identifiers and lifecycle, and hands the clauses to getClauseElementList. That
 * method walks each clause's elements, fetches a KQI per element from KQIManager using resource
 * names and rollup levels, and builds a SlaClauseElement through buildClauseElement, which copies
 * the latest evaluated state when one exists. getResourceColumnName is a standalone helper that
 * joins resource names into a single column name.
 */
package com.caldazo.sm.gui.cache.monitor;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.service.timezone.spi.TimeZoneLookup;
import com.caldazo.service.timezone.util.TimeZoneManagementException;
import com.caldazo.slm.party.ui.service.CachePartyService;
import com.caldazo.slm.party.ui.service.CachedParty;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.SlaResource;
import com.caldazo.slm.sla.common.spi.transfer.State;
import com.caldazo.slm.sla.common.spi.util.clause.ClauseProvisioningHelper;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Build monitor SLA from the persisted model.
 */
public final class SlaVersionFactory
{
    private static SlaVersionFactory factory = new SlaVersionFactory();
    /**
     * Stays null when TimeZoneLookup.getInstance fails, since the constructor only logs the error;
     * buildClauseElement reads it for the client time zone fallback.
     */
    private TimeZoneLookup lookup = null;

    private SlaVersionFactory()
    {
        try
        {
            lookup = TimeZoneLookup.getInstance();
        }
        catch(TimeZoneManagementException tzme)
        {
            LoggingManager.getLogger(getClass()).error(tzme);
        }
    }

    public static SlaVersionFactory get()
    {
        return factory;
    }

    public  SlaVersion buildSlaVersion(Sla sla)
    {
        ServiceManager mg = ServiceManager.getServiceManager();
        // The party cache is looked up through the ServiceManager registry on every call, and
        // parties are found by the names the Sla stores.
        CachePartyService cache = (CachePartyService)mg.lookupService(CachePartyService.class);
        String suppliertmp = sla.getSupplier();
        String customertmp = sla.getCustomer();
        CachedParty supplier = cache.getCachedParty(suppliertmp);
        CachedParty customer = cache.getCachedParty(customertmp);
        // Both parties must be in the cache; otherwise nothing is built and null is returned, so
        // callers must handle a null result.
        if((supplier==null)||(customer==null))
        {
            if(Trace.isDebug1On())
                Trace.debug1("Failed to build SLA: supplier"+supplier+" customer:"+customer);
            return null;
        }
        // The scope is derived from the two parties before the version object exists and is stored
        // later with setScope.
        int scope = SlaVersion.getSlaScope(supplier,customer);
        SlaVersion contract = new SlaVersion();
        // setCustomer reads the party's name, which is why the null check above must come first.
        contract.setCustomer(customer);
        contract.setName(sla.getName());
        contract.setServiceName(sla.getServiceName());
        contract.setSlaIdentifier(sla.getId());
        contract.setVersionIdentifier(sla.getVersionId());
        contract.setScope(scope);
        // An empty list is kept when the Sla has no clause list, so a version built here never
        // carries a null clause list.
        ClauseElementList list = new ClauseElementList();
        List clauses = sla.getClauses();
        if(Trace.isDebug4On())
            Trace.debug4("building monitor Sla:"+ clauses);
        if(clauses!=null)
        {
            list = getClauseElementList(clauses);
        }
        contract.setClauseElementList(list);
        contract.setLifecycle(sla.getLifecycle());
        return contract;
    }


/**
     * List of clauses and clause-elements for a
     * given monitored contract version.
     * 
     * @param clauses
     * @return collection of clause-element
     */
    public ClauseElementList getClauseElementList(List clauses)
    {
        // Returns an empty list for null input; elements from all clauses go into one list, keyed
        // by element id.
        ClauseElementList list = new ClauseElementList();
        if(clauses != null)
        {
            KQIManager mgr = KQIManager.getInstance();
            if(Trace.isDebug4On())
                Trace.debug4("building monitor Sla: nb clause:"+ clauses.size());
            for(int i=0; i<clauses.size();i++)
            {
                Clause cl = (Clause)clauses.get(i);
                Iterator<ClauseElement> elements = cl.iterator(true);
                String model = cl.getKqiModelName();
                // The element type depends only on the clause's KQI model, so it is computed once
                // per clause and shared by all of that clause's elements.
                int ctype = getClauseElementType(model);
                if(Trace.isDebug4On())
                    Trace.debug4("building monitor Sla: clause model:"+ model);
                ClauseElement elmt = null;
                String type = cl.getResourceType();
                while(elements.hasNext())
                {
                    elmt = (ClauseElement)elements.next();

                    //Build resource list for interface SlaResource
                    SlaResource[] resources = elmt.getResources();
                    // The resource type comes from the clause, not the element, and its base types
                    // are read by position below.
                    CachedResourceType cachedType = RTCache.getInstance().getResourceType(type);
                    CachedResourceType[] baseTypes = cachedType.getBaseTypes();
                    
                    // names, levels and baseTypes are parallel: the n-th resource is paired with
                    // the n-th base type, so the type must have at least as many base types as the
                    // element has resources.
                    String[] names = new String[resources.length];
                    String[] levels = new String[resources.length];
                    for(int n=0;n<resources.length;n++)
                    {
                        names[n] = resources[n].getName();
                        // The level name is built by ClauseProvisioningHelper from the resource's
                        // rollup index and its base type's name.
                        levels[n] = ClauseProvisioningHelper.getRollupName(resources[n].getRollupIndex(), baseTypes[n].getName());
                        if(Trace.isDebug4On())
                            Trace.debug4("Building SLA: name="+names[n]+",type="+baseTypes[n].getName()+",level="+levels[n]);
                    }
                    // The KQI is looked up by model, resource names, resource type, per-resource
                    // levels and the element's own rollup level.
                    KQI kqi = mgr.getKQI(model,names,type, levels, elmt.getRollupLevel());
                    SlaClauseElement newElmt = buildClauseElement(kqi, cl, elmt);
                    // The element id is boxed to act as the key, and ctype is stored with each
                    // element.
                    Long id = new Long(elmt.getId());
                    list.addClauseElement(id, newElmt, ctype);
                }
            }
        }
        return list;
    }

    /**
     * Identify clause element type:
     * 0 for an aggregate KQI model, 1 otherwise.
     */
    private int getClauseElementType(String model)
    {
        ServiceManager mgr = ServiceManager.getServiceManager();
        KQICacheService srv =  (KQICacheService)mgr.lookupService(KQICacheService.class);
        CachedKQIModel md = srv.getCachedKQIModel(model);
        // A model missing from the KQI cache also yields 1; only a found aggregate model gives 0.
        if(md!=null&&md.isAggregate())
            return 0;
        return 1;
    }

    /**
     * Takes an SLA clause element and returns a monitor
     * clause element (copy) adapted to realtime evaluation,
     * with information from the latest evaluation
     * (state, value/ weight, accuracy..).
     *  
     * @param kqi
     * @param cl SLA clause
     * @param elmt SLA clause-element
     * @return SLA monitor clause-element
     */
    private SlaClauseElement buildClauseElement(KQI kqi,Clause cl, ClauseElement elmt)
    {
        SlaClauseElement newClauseElement = new SlaClauseElement();
        newClauseElement.setKQI(kqi);
        State state = elmt.getState();
        newClauseElement.setSource(cl.getSource());
        newClauseElement.setClauseId(cl.getId());
        newClauseElement.setClauseElementId(elmt.getId());
        // Without a state or its KQI value, the element keeps only the KQI, source and ids, and
        // its other fields are left as SlaClauseElement initialises them.
        if((state!=null)&&(state.getKqi()!=null))
        {
            KQIValue content = (KQIValue)state.getKqi();
            int cstate = state.getState();
            // The raw state code is mapped through SlaClauseElement.resolveState before it is
            // stored.
            cstate = SlaClauseElement.resolveState(cstate);
            newClauseElement.setState(cstate);
            Float acc = content.getAccuracy();
            Date end = content.getEndTime();
            Date start = content.getStartTime();
            Number value = content.getValue();
            Double tmpweight = content.getWeight();
            // A missing weight is stored as Double.NaN, whereas a missing accuracy, time or value
            // is simply left unset.
            if(tmpweight!=null)
                newClauseElement.setWeight(tmpweight.doubleValue());
            else
                newClauseElement.setWeight(Double.NaN);

            if(acc!=null)
                newClauseElement.setAccuracy(acc.floatValue());
            // Dates are stored as milliseconds since the epoch via Date.getTime.
            if(end!=null)
                newClauseElement.setEndTime(end.getTime());
            if(start!=null)
                newClauseElement.setStartTime(start.getTime());
            if(value!=null)
                newClauseElement.setValue(value.doubleValue());
            newClauseElement.setSnapshot(content.getSnapshotKey());
            // The state's time becomes the element's version number, and the state's rule becomes
            // its rule context.
            newClauseElement.setVersionNumber(state.getTime());
            newClauseElement.setRuleContext( state.getRule());

            // time zone - defaults to the CLIENT time zone:
            Integer tz = content.getTimezone();
            // A value without a zone falls back to the ID of the client time zone from lookup;
            // otherwise the value's own zone is passed on as given.
            if (tz == null) {
                newClauseElement.setTimeZone(lookup.getCLIENTTimeZone().getID());
            }
            else {
                newClauseElement.setTimeZone(content.getTimezone());
            }

        }
        return newClauseElement;
    }            


    /**
     * Resource column name should embed all resources concatenated:
     * e.g. ( TG1, TG2) -> [TG1,TG2]
     * @param resourceNames
     * @return column Name formated for active monitoring (realtime)
     */
    public static final String getResourceColumnName(String[] resourceNames)
    {
        String OPENING_TAG = "[";
        String CLOSING_TAG = "]";
        String DELIMITER = ",";
        String BLANK = "";

        // Empty input gives an empty string, and a single name is returned as it is: untrimmed,
        // unbracketed and not checked for null.
        if (resourceNames.length == 0) {
            return BLANK;
        }
        if (resourceNames.length == 1) {
            return resourceNames[0];
        }

        // Two or more names are trimmed, comma-joined and bracketed, so { " TG1", "TG2 " } gives
        // [TG1,TG2]; a null entry throws IllegalArgumentException when the loop reaches it.
        StringBuffer columnName = new StringBuffer(OPENING_TAG);
        for (int i = 0; i < resourceNames.length; i++) {
            if (resourceNames[i] == null) {
                throw new IllegalArgumentException("Null value not allowed");
            }
            columnName.append(resourceNames[i].trim());
            if (i != resourceNames.length - 1) {
                columnName.append(DELIMITER);
            }
        }
        columnName.append(CLOSING_TAG);

        return columnName.toString();
    }
}
