/*
 * Turns the KQI model definitions read from a DOM session into indicator classes and registers
 * them, one data source type at a time. loadModels fetches the models for each data source type
 * and hands every non-empty set to a ModelProcessor. processModels wraps each model in a Data
 * entry keyed by model name, then runs a parse pass (buildIndicatorClass, recursing through
 * submodel inputs) and an instantiation pass (instantiateEntries and instantiateEntry), and
 * finally logs models that ended in an unexpected state. Each Data status moves from NONE to PASS1
 * and then to PASS2 or PASS2T, or to FAILED at any step; the status lets shared submodels be
 * handled once and carries failure up to parents. The fields dataMap, dataSourceType and
 * instantiated hold the state of one processModels call, so an instance works on one batch at a
 * time.
 */
package com.caldazo.sm.sqm.model;

import com.caldazo.component.ComponentManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.InstantiationMethod;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceTypeLookup;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.kpi.KPIClass;
import com.caldazo.sm.shared.interfaces.kqi.KQIClass;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.sqm.data.BRClassMap;
import com.caldazo.sm.sqm.data.PublisherContextAnalyzer;
import com.caldazo.sm.sqm.model.dom.exception.DomClientException;
import com.caldazo.sm.sqm.model.dom.kqimodel.DomKqiModelClient;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;
import com.caldazo.sm.sqm.shared.component.LookupBroker;
import com.caldazo.sm.sqm.shared.exceptions.cache.ObjectNotFoundException;
import com.caldazo.util.FastTokenizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds the per-batch working state; the context analyzer passed in is used only to validate the
 * context names of custom KPI models.
 */
final public class IndicatorModelCreator implements ModelProcessor {

    // Processing state
    final static int NONE = 0;
    /**
     * FAILED is final: both passes return it at once for an entry already in that state, and it
     * spreads to every parent that reaches the entry.
     */
    final static int FAILED = 1;
    /**
     * PASS1 means the class was built and all its submodels parsed. PASS2 means it was
     * instantiated and registered; every switch to PASS2 goes together with a register call.
     */
    final static int PASS1 = 2;
    final static int PASS2 = 3;

    // The model parsed successfully, but the breakdown resource
    // can't be found. Set state on the model to PASS2T (=Transient), keep the
    // IC in the toplevel arrays, but mark it as non-registered.
    final static int PASS2T = 4;

    /**
     * Model name to Data entry for the current batch; submodel inputs and subordinate class names
     * are resolved back to entries through this map. It is rebuilt by each processModels call and
     * set to null at its end.
     */
    private HashMap dataMap;
    /**
     * Snapshot table names seen so far, mapped to themselves so that equal names share one String
     * instance; unlike dataMap it is kept across batches.
     */
    private final HashMap tables = new HashMap();
    private final CTLogger trace = LoggingManager.getLogger(IndicatorModelCreator.class);
    /**
     * Splits a model's inputs string on "|"; one instance is reused by every getDependencies call.
     */
    private final FastTokenizer tokenizer = new FastTokenizer("|");
    /**
     * Read by parseCommon to stamp each class; processModels sets it to the batch's type before
     * any parsing.
     */
    private DataSourceType dataSourceType;
    private final ResourceManagerFacade resourceLookup;
    private final IndicatorClassRegistration register;
    private final PublisherContextAnalyzer ca;
    private final IndicatorClassManager icManager = new IndicatorClassManager();
    /**
     * Counts register calls in the current batch; reset just before the instantiation pass and
     * reported at its end.
     */
    private int instantiated;

    /**
     * Gets the registration implementation from the component manager and the resource facade
     * singleton once, for use by every later batch.
     */
    public IndicatorModelCreator(final PublisherContextAnalyzer ca) {

        ComponentManager cManager = ComponentManager.getInstance();
        register = (IndicatorClassRegistration) cManager.getImplementation(IndicatorClassRegistration.class);
        resourceLookup = ResourceManagerFacade.getInstance();
        this.ca = ca;

        if (trace.isDebug1On()) {
            trace.debug1("IndicatorClassManager created:" + icManager);
        }

    }

    /**
     * Pulls every data source type from the lookup broker and, for each, loads all its models from
     * one DOM session and passes them to modelProcessor. Types without models only produce a
     * warning. A DomClientException at any point is logged and rethrown as
     * ModelProvisioningException, ending the loop for the remaining types.
     */
    public void loadModels(ModelProcessor modelProcessor) throws ModelProvisioningException {

        try {
            DomKqiModelClient kqiModelClient = new DomKqiModelClient();
            kqiModelClient.connectToDomSession();

            ComponentManager compManager = ComponentManager.getInstance();
            LookupBroker lookupBroker = (LookupBroker) compManager.getImplementation(LookupBroker.class);

            DataSourceTypeLookup dataSourceTypeLookup = lookupBroker.getDataSourceTypeLookup();
            Set dataSourceTypeSet = dataSourceTypeLookup.getDataSourceTypes();

            for (Iterator iter = dataSourceTypeSet.iterator(); iter.hasNext();) {

                // Kept in the field as well, though processModels sets it again from its own
                // parameter.
                dataSourceType = (DataSourceType) iter.next();

                long now = System.currentTimeMillis();
                Set kqiModels = kqiModelClient.getAllDomKqis(dataSourceType);
                if (kqiModels.size() == 0) {

                    Object[] params = new Object[]{dataSourceType};
                    trace.warn(7, params);
                    continue;

                }

                // Elapsed time is truncated to whole seconds: 2500 ms is logged as 2, and anything
                // under 1000 ms as 0.
                Object[] param = new Object[]{new Integer(kqiModels.size()),
                                              new Long((System.currentTimeMillis() - now) / 1000)};
                trace.trace(13, param);

                modelProcessor.processModels(dataSourceType, kqiModels);

            }
        } catch (DomClientException dcException) {

            trace.error(dcException);
            throw new ModelProvisioningException(dcException);

        }
    }

    /**
     * The order of steps matters: dataMap must exist before parseEntries, because
     * buildIndicatorClass resolves submodels through it, and instantiated is reset before
     * instantiateEntries, because register increments it. OMIllegalStateException is wrapped as
     * ModelProvisioningException; the IllegalStateException thrown by either pass is not caught
     * here and leaves dataMap set.
     */
    public void processModels(final DataSourceType dataSourceType, final Set kqiModels) throws ModelProvisioningException {

        try {

            this.dataSourceType = dataSourceType;
            dataMap = buildDataMap(kqiModels);
            // One builder per batch; buildIndicatorClass reads its cache request and historical
            // type code right after each build call.
            KQIClassBuilder builder = new KQIClassBuilder(dataSourceType);
            parseEntries(builder);
            instantiated = 0;
            instantiateEntries();

            if (instantiated > 0) {

                Object[] param = new Object[]{new Integer(dataMap.size()), new Integer(instantiated)};
                int mesgId = 16;
                // Message 17 is chosen for exactly one instantiated class and 16 for two or more;
                // with zero, the warning branch below runs instead.
                if (instantiated < 2) {

                    mesgId = 17;

                }
                trace.trace(mesgId, param);

            } else {

                Object[] param = new Object[]{new Integer(dataMap.size())};
                trace.warn(18, param);

            }

            /* Print a message for each model which ended on an unexpected state.
             */
            for (Iterator it = dataMap.values().iterator(); it.hasNext();) {

                Data data = (Data) it.next();

                // PASS2 and PASS2T are the expected final states. NONE or PASS1 gets warning 22;
                // this includes models that parseEntries skipped as neither promoted nor
                // persisted, and parsed classes that the instantiation pass skipped and no parent
                // reached.
                switch (data.status) {

                    case FAILED:

                        Object[] params = new Object[]{data.name};
                        trace.warn(21, params);

                        break;

                    case PASS2:
                    case PASS2T:

                        break;

                    default:

                        params = new Object[]{data.name};
                        trace.warn(22, params);

                        break;

                }
            }

            // Drops the entries so the next batch starts from an empty map; the snapshot table map
            // is kept.
            dataMap.clear();
            dataMap = null;
        } catch (OMIllegalStateException ex) {

            trace.error(ex);
            throw new ModelProvisioningException(ex);

        }
    }

    /**
     * Wraps each model in a NONE entry keyed by model name. If two models share a name, the later
     * one replaces the earlier, so the map can hold fewer entries than the set.
     */
    private HashMap buildDataMap(final Set kqiModels) throws OMIllegalStateException {

        HashMap map = new HashMap();
        Iterator it = kqiModels.iterator();
        for (int i = 0; i < kqiModels.size(); i++) {

            Data data = new Data((SimpleKqiModelValue) it.next());
            map.put(data.name, data);

        }

        return map;

    }

    /**
     * Starts the parse pass from every entry still in NONE; entries already reached as a submodel
     * of an earlier entry are skipped by that status check. HashMap order decides which entries
     * are visited as top level first. Either checked exception aborts the whole batch as an
     * IllegalStateException.
     */
    private void parseEntries(final KQIClassBuilder builder) throws OMIllegalStateException {

        Iterator it = dataMap.values().iterator();
        for (int i = 0; i < dataMap.size(); i++) {

            Data data = (Data) it.next();
            if (data.status != NONE) {

                continue;

            }

            // Process only models defined as 'promoted=true' or non-promoted but persisted models
            if (data.model.isPromoted().equals(Boolean.FALSE) && !data.model.extractPersistenceInfo().getIsPersisted()) {

                continue; // get the next one

            }

            if (trace.isDebug4On()) {

                trace.debug4("Processing top level model: " + data.name);

            }

            try {

                buildIndicatorClass(data, builder, 0, 0, null);

            } catch (ModelProvisioningException ex) {

                Object[] param = new Object[]{data.name};
                trace.error(15, param, ex);
                throw new IllegalStateException("Can't load KQI model: " + data.name + ":" + ex.getMessage());

            } catch (OMIllegalStateException ex) {

                Object[] param = new Object[]{data.name};
                trace.error(15, param, ex);
                throw new IllegalStateException("Can't load KQI model: " + data.name + ":" + ex.getMessage());

            }
        }
    }

    /**
     * Maps the historical storage type text to a code: null or empty gives 0, "float" 1, "count"
     * 2, "weight" 4, and any other text throws. Callers only compare these codes and keep the
     * larger one.
     */
    private int getHistoricalStorageType(final Data data) throws OMIllegalStateException {

        String hmdlType = data.model.extractPersistenceInfo().getHmdlType();
        if ((hmdlType == null) || (hmdlType.length() == 0)) {

            return 0;

        }

        if ("float".equals(hmdlType)) {

            return 1;

        }

        if ("count".equals(hmdlType)) {

            return 2;

        }

        if ("weight".equals(hmdlType)) {

            return 4;

        }

        throw new IllegalStateException("Model " + data.name + " has invalid historical type " + hmdlType);
    }

    /**
     * Parse pass for one entry, recursing into its inputs; cacheRequest and hmdlTypeCode come from
     * the parent, and top is the parent entry (null at top level). The returned value is the
     * entry's status after the call: PASS1 or FAILED.
     */
    private int buildIndicatorClass(Data data, KQIClassBuilder builder, int cacheRequest, int hmdlTypeCode, final Data top) throws OMIllegalStateException, ModelProvisioningException {

        switch (data.status) {

            case NONE:

                // A "Custom" formula becomes a KPI class with no inputs, so it ends the recursion
                // as a leaf. A promoted model gets the promotion subclass, and a missing or
                // rejected context name throws.
                if ("Custom".equals(data.model.getFormulaName())) {

                    KPIClassImpl kpiClass = data.model.isPromoted().equals(Boolean.TRUE) ? new PromotionKPIClassImpl() : new KPIClassImpl();
                    kpiClass.setAttributeList(data.model.getResolvedAliases());
                    String cn = data.model.extractPersistenceInfo().getContextName();
                    if (cn == null) {

                        throw new IllegalStateException("No context defined for " + data.name);

                    }
                    // The analyzer check and the stored context name both use the upper-case form.
                    cn = cn.toUpperCase();
                    if (!ca.checkContext(cn)) {

                        throw new IllegalStateException("Invalid context for " + data.name + " " + cn);

                    }

                    kpiClass.setContextName(cn);
                    kpiClass.setContextColumnName(data.model.extractPersistenceInfo().getContextColumnName());
                    data.ic = kpiClass;
                    parseCommon(data, cacheRequest, hmdlTypeCode, top);
                    data.status = PASS1;

                    return data.status;

                }

                // Extract parameters for the ic and let the builder create it.
                String formula = data.model.getFormulaName();
                // An absent inputs string raises ModelProvisioningException here, which
                // parseEntries turns into an IllegalStateException for the batch.
                HashMap inputs = getDependencies(data);
                Integer tOffset = data.model.getTimeSliceOffSet();
                // Defaults when the model leaves them unset: a time slice offset of 1 and a window
                // size of -1.
                int timesliceOffset = (tOffset == null) ? 1 : tOffset.intValue();
                Integer nPeriods = data.model.getWindowSize();
                int noOfPeriods = (nPeriods == null) ? -1 : nPeriods.intValue();
                int ownHmdlTypeCode = getHistoricalStorageType(data);
                data.ic = builder.build(data.name, formula, inputs, timesliceOffset, noOfPeriods, ownHmdlTypeCode);
                // This class keeps the larger of the inherited and its own type code: inherited 2
                // and own 1 give 2.
                parseCommon(data, cacheRequest, Math.max(hmdlTypeCode, ownHmdlTypeCode), top);
                // From here on, the values passed down to the submodels are the ones the builder
                // computed for this class, replacing the inherited ones.
                cacheRequest = builder.getCacheRequest();
                hmdlTypeCode = builder.getHmdlTypeCode();

                // Recursively parse submodels. If submodel fails to parse, mark
                // this one as broken, too (without 'breaking' any siblings)
                Iterator it = inputs.keySet().iterator();
                int i = 0;
                Set branches = new HashSet();
                // Each input names a parameter and a model; the model must be in dataMap under
                // that exact name, or the batch fails.
                for (i = 0; i < inputs.size(); i++) {

                    String paramName = (String) it.next();
                    String modelName = (String) inputs.get(paramName);

                    // Simple name
                    Data input = (Data) dataMap.get(modelName);
                    if (input == null) {

                        throw new IllegalStateException("Model " + data.name + " has unknown submodel " + modelName);

                    }

                    // The child gets this entry as its top, so parseCommon or checkCompatibility
                    // compares the child with this parent.
                    switch (buildIndicatorClass(input, builder, cacheRequest, hmdlTypeCode, data)) {

                        case NONE:

                            throw new IllegalStateException("Impossible state while building " + modelName);

                        // The entry becomes FAILED and the remaining inputs are not visited.
                        // Siblings already parsed keep their PASS1 state, because other parents
                        // may share them.
                        case FAILED:

                            // One of the submodels fails to treat, mark this one as failed too.
                            if (trace.isDebug1On()) {

                                trace.debug1("Can't process model " + data.name + " submodel fails to parse: " + modelName);

                            }

                            data.status = FAILED;

                            return data.status;

                        // The parsed child class joins the subordinate set. A combined class must
                        // have a resolved breakdown resource: a template with no breakdown name
                        // throws, and a named but unresolved resource logs warning 20 and marks
                        // the entry FAILED.
                        case PASS1:

                            branches.add(input.ic);

                            // Combined classes also map the parameter to the submodel class
                            if (data.ic instanceof CombinedKQIClassImpl) {

                                if ((data.ic.getBreakdownResourceType() != null) && (data.ic.getBreakdownResource() == null)) {

                                    if (data.model.getBreakdownName() == null) {

                                        // A combined indicator can't be a template class.
                                        throw new IllegalStateException("Can't combine a template class: " + data.ic.getName());

                                    }

                                    Object[] params = new Object[]{data.model.getBreakdownName(), data.model.getModelName()};
                                    trace.warn(20, params);
                                    data.status = FAILED;

                                    return data.status;

                                }

                                CombinedKQIClassImpl comb = (CombinedKQIClassImpl) data.ic;
                                comb.mapParameter(paramName, input.ic);

                            }

                            break;

                        // PASS2 and PASS2T only arise in the instantiation pass, which starts
                        // after this pass has finished.
                        default:

                            throw new IllegalStateException("Impossible state while building " + modelName);
                    }
                }

                // If we are still here, all submodels are processed successfully.
                data.ic.setSubordinateClasses(branches);
                // Subordinate classes are set only after every input reached PASS1.
                data.status = PASS1;

                return data.status;

            case FAILED:

                return FAILED;

            // A second parent reached this entry; it must match that parent, and it takes on the
            // larger cache size and type code the parent asks for.
            case PASS1:

                // The class has already been parsed through another parent.
                // Just make sure parents are compatible
                checkCompatibility(data, top);

                checkCacheRequest(data, cacheRequest, hmdlTypeCode);

                return PASS1;

            default:

                throw new IllegalStateException("Invalid state for model" + data.name);

        }
    }

    /**
     * Only raises the stored values and never lowers them: with 3 periods cached, a request for 5
     * sets 5 and a request for 2 keeps 3. The historical type code is handled the same way.
     */
    private void checkCacheRequest(Data data, int cacheRequest, int hmdlTypeCode) {

        int existingCache = data.ic.getNumPeriodsToCache();
        if (cacheRequest > existingCache) {

            data.ic.setNumPeriodsToCache(cacheRequest);

        }

        if (hmdlTypeCode > data.ic.getHmdlTypeCode()) {

            data.ic.setHmdlTypeCode(hmdlTypeCode);

        }

    }

    /**
     * Resource types and breakdown resource types are compared by reference and must be identical.
     * With a breakdown type set, the resources must be the same object, or the parent has one and
     * the child has none (a template child). For example, parent R and child null pass, while
     * parent null and child R, or R1 and R2, throw.
     */
    private void checkCompatibility(final Data data, final Data top) {

        ResourceType type = top.ic.getResourceType();
        if (type != data.ic.getResourceType()) {

            // Possible when sharing submodels between different resource types
            throw new IllegalStateException("Models have different resource type: "
                                            + data.name
                                            + " and "
                                            + top.name);
        }

        type = top.ic.getBreakdownResourceType();
        if (type != data.ic.getBreakdownResourceType()) {

            throw new IllegalStateException("Models have different breakdown resource type: "
                                            + data.name
                                            + " and "
                                            + top.name);

        }

        if (type == null) {

            // No breakdown, nothing more to check
            return;

        }

        Resource topRes = top.ic.getBreakdownResource();
        Resource res = data.ic.getBreakdownResource();
        if ((topRes == res) || ((topRes != null) && (res == null))) {

            return;
        }

        throw new IllegalStateException("Models have different breakdown resources: "
                                        + data.name
                                        + " and "
                                        + top.name);
    }

    /**
     * Copies the shared attributes from the model to the class and resolves its resources. The
     * base name falls back to the class's own name when there is no template name, and tags
     * default to an empty list. The resource type must resolve, or the batch fails. The breakdown
     * is optional: an unknown breakdown type logs warning 19, and an unknown breakdown resource
     * logs warning 20; in both cases the class is left without it, which the instantiation pass
     * handles later.
     */
    private void parseCommon(Data data, int cacheRequest, int hmdlTypeCode, final Data top) throws OMIllegalStateException {

        data.ic.setName(data.model.getModelName());
        data.ic.setDataSourceType(dataSourceType);

        String template = data.model.getTemplateModelName();
        if ((template == null) || (template.length() == 0)) {

            template = data.ic.getName();

        }

        data.ic.setBaseName(template);

        List theModelTags = data.model.extractInstantiationTags();

        if (theModelTags == null) {

            theModelTags = new ArrayList();

        }

        data.ic.setTags(theModelTags);
        data.ic.setPromoted(data.model.isPromoted());
        data.ic.setPersisted(data.model.extractPersistenceInfo().getIsPersisted());
        data.ic.setUnit(data.model.getUnit());
        
        data.ic.setModelPKUID(data.model.getEntityKey().getPrimaryKey());
                
        
        setInstantiationMethod(data);

        if (data.ic.isPersisted()) {

            // Share one string instance per snapshot table name.
            String snapshotTable = data.model.extractPersistenceInfo().getTableName();
            String r = (String) tables.get(snapshotTable);
            if (r == null) {

                r = snapshotTable;
                tables.put(r, r);

            }

            data.ic.setSnapshotTable(r);

        }

        // Runs before resource lookup so the class's cache size and type code already reflect the
        // parent's request.
        checkCacheRequest(data, cacheRequest, hmdlTypeCode);

        ResourceType type;
        try {

            type = resourceLookup.getResourceType(data.model.extractResourceTypeKey());

        } catch (ObjectNotFoundException ex) {

            throw new IllegalStateException("Invalid resource type for model: " + data.name);

        }

        data.ic.setResourceType(type);

        ResourceTypeKey tKey = data.model.extractBreakdownRTKey();
        if (tKey != null) {

            try {

                type = resourceLookup.getResourceType(tKey);

            } catch (ObjectNotFoundException ex) {

                type = null;

            }

            if (type != null) {

                data.ic.setBreakdownResourceType(type);

                // May be null for template models
                String breakdownName = data.model.getBreakdownName();
                if (breakdownName != null) {

                    // A resource with this name is tried first, then a resource group with the
                    // same name.
                    Resource res = resourceLookup.getResource(type, breakdownName);
                    if (res == null) {

                        res = resourceLookup.getResourceGroup(type, breakdownName);

                    }

                    if (res != null) {

                        data.ic.setBreakdownResource(res);

                    } else {

                        Object[] params = new Object[]{breakdownName, data.name};
                        trace.warn(20, params);

                    }
                }
            } else {

                Object[] params = new Object[]{data.name, tKey.marshal()};
                trace.warn(19, params);

            }
        }

        // Top-level entries have no parent, so the check is only made for submodels.
        if (top != null) {

            checkCompatibility(data, top);

        }
    }

    /**
     * Converts the model's instantiation value into the shared enum. A missing method, or a value
     * that maps to None, throws and so fails the batch.
     */
    private void setInstantiationMethod(Data data) {

        InstantiationMethod instMethod = data.model.extractInstantiationMethod();
        if (instMethod == null) {

            throw new IllegalStateException("Instantiation method is null: " + data.name);

        }

        int instValue = instMethod.getInstantiationValue();
        com.caldazo.sm.shared.enums.InstantiationMethod adapterInstMethod = com.caldazo.sm.shared.enums.InstantiationMethod.getInstantiationMethod(instValue);
        if (adapterInstMethod == com.caldazo.sm.shared.enums.InstantiationMethod.None) {

            throw new IllegalStateException("Invalid instantiation method");

        }

        data.ic.setInstantiationMethod(adapterInstMethod);

    }

    /**
     * Instantiation pass for a submodel under a top-level entry whose breakdown resource is
     * breakdown. The class the parent should reference is added to modelSet. The return value is
     * PASS2, PASS2T or FAILED.
     */
    private int instantiateEntry(final Data data, final Resource breakdown, final Set modelSet) {

        // Fast quit for the broken or finished models
        switch (data.status) {

            case FAILED:

                return FAILED;

            case PASS1:

                // Have to check the BRR now, can't do it when parsing
                if ((breakdown != null) && (data.ic.getBreakdownResource() == null)) {

                    data.status = PASS2T;
                    break; // switch - not to repeat the code twice

                }

                // Added before its own children are processed; a leaf is registered right away.
                modelSet.add(data.ic);

                // Build the instance tree of the submodels.
                Set mSet = data.ic.getSubordinateClasses();
                if (mSet.size() == 0) {

                    // Terminal condition: leaf node
                    data.status = PASS2;
                    register(data);

                    return data.status;

                }

                Iterator itp = mSet.iterator();
                Set newModelSet = new HashSet(mSet.size());
                while (itp.hasNext()) {

                    // The proto can't be null here, because model will only be in PASS1 state
                    // if the submodels are correctly parsed and collected!
                    IndicatorClass ic = (IndicatorClass) itp.next();
                    Data input = (Data) dataMap.get(ic.getName());
                    // Children fill newModelSet, which replaces the subordinate set, so this class
                    // references the per-breakdown classes made for its template children.
                    switch (instantiateEntry(input, breakdown, newModelSet)) {

                        case FAILED:

                            data.status = FAILED;

                            if (trace.isDebug1On()) {

                                trace.debug1("Instantiation of the model failed" + data.name);

                            }

                            return FAILED;

                        case PASS2:

                            break; // switch

                        // A combined class maps its parameters to the parsed child classes, so a
                        // template child below it is rejected.
                        case PASS2T:

                            if (data.ic instanceof CombinedKQIClassImpl) {

                                throw new IllegalStateException("Templates not supported for CombinedKQIClasses");

                            }

                            break; // switch

                        case NONE:
                        default:

                            throw new IllegalStateException("Illegal state when building a model " + input.name);
                    }
                }

                // Have to make sure to read only the 'checked' models
                data.ic.setSubordinateClasses(newModelSet);
                register(data);
                data.status = PASS2;

                return data.status;

            // Already registered by an earlier parent, so the same class is reused.
            case PASS2:

                modelSet.add(data.ic);

                return PASS2;

            // Every visit of a PASS2T entry builds another class for the breakdown of the current
            // top; these classes are not registered here.
            case PASS2T:

                // Create a class for the given breakdown resource
                break;

            case NONE:
            default:

                throw new IllegalStateException("Model is in illegal state: " + data.name);

        }

        modelSet.add(BRClassMap.createClass(data.ic, breakdown));

        return PASS2T;

    }

    /**
     * Top-level instantiation over PASS1 entries that are persisted or promoted. Entries that
     * recursion has already moved to PASS2 are skipped. An entry with a breakdown type but no
     * resource becomes PASS2T without being registered. Otherwise each child is instantiated with
     * this entry's breakdown resource; a FAILED child marks the entry FAILED and the labelled
     * continue moves on to the next entry.
     */
    private void instantiateEntries() {

        Iterator it = dataMap.values().iterator();
        entries:
        for (int i = 0; i < dataMap.size(); i++) {

            Data data = (Data) it.next();
            if (data.status != PASS1) {

                continue;

            }

            // Don't process non-data model instances
            if (!data.ic.isPersisted() && !data.ic.isPromoted()) {

                continue;

            }

            // Test if the breakdown resource could be retrieved. If no, recover.

            if ((data.ic.getBreakdownResourceType() != null) && (data.ic.getBreakdownResource() == null)) {

                data.status = PASS2T;
                continue;

            }

            // Iterate the submodels and build all instances.
            Set modelSet = data.ic.getSubordinateClasses();
            if (modelSet.size() == 0) {

                // Terminal
                data.status = PASS2;
                register(data);
                continue;

            }

            // Parse the submodel tree. Iterator won't work if removing from subs!
            Iterator itp = modelSet.iterator();
            // The old set is still walked by itp while the new one collects the results, so no set
            // is changed while it is being iterated.
            modelSet = new HashSet(modelSet.size());
            while (itp.hasNext()) {

                // The proto can't be null here, because model will only be in PASS1 state
                // if the submodels are correctly parsed and collected!
                IndicatorClass ic = (IndicatorClass) itp.next();
                Data input = (Data) dataMap.get(ic.getName());
                switch (instantiateEntry(input, data.ic.getBreakdownResource(), modelSet)) {

                    case FAILED:

                        data.status = FAILED;

                        if (trace.isDebug1On()) {

                            trace.debug1("Instantiation of the model failed" + data.name);

                        }

                        continue entries;

                    case PASS2:
                    case PASS2T:

                        break; // switch

                    case NONE:
                    default:

                        throw new IllegalStateException("Illegal state when building a model " + input.name);
                }
            }

            // Have to make sure to read only the 'checked' models
            if (modelSet.size() > 0) {

                data.ic.setSubordinateClasses(modelSet);

            }

            data.status = PASS2;
            register(data);

        }
    }

    /**
     * Increments the counter before the attempt, so a failed registration is still counted. KPI
     * classes and KQI classes go to separate registration calls. A RegistrationException becomes
     * an IllegalStateException, which processModels does not catch.
     */
    private void register(final Data data) {

        instantiated++;
        try {

            if (data.ic instanceof KPIClass) {

                register.registerKPIClass((KPIClass) data.ic);
            } else {

                register.registerKQIClass((KQIClass) data.ic);

            }
        } catch (RegistrationException ex) {

            trace.error(ex);
            throw new IllegalStateException(ex.getMessage());

        }
    }

    /**
     * Turns the "|" separated inputs into a parameter-to-model-name map, splitting each token at
     * its first '='. A single token may omit the parameter name: "A" gives {A=A}, and "x=A|y=B"
     * gives {x=A, y=B}. With two or more tokens, each one needs '=', otherwise the call throws.
     * "x=A=B" maps x to "A=B", and a repeated parameter keeps its last value.
     */
    private HashMap getDependencies(final Data data) throws ModelProvisioningException, OMIllegalStateException {

        String inputs = data.model.getInputs();
        if (inputs == null) {

            throw new ModelProvisioningException("No inputs provided for the model: " + data.name);

        }

        HashMap subs = new HashMap();
        ArrayList tokens = tokenizer.parse(inputs);
        if (tokens.size() == 1) {

            // A single input may be given without a parameter name.
            String token = (String) tokens.get(0);
            int ndx = token.indexOf('=');
            if (ndx < 0) {

                subs.put(token, token);
                return subs;

            }

            subs.put(token.substring(0, ndx), token.substring(ndx + 1));

            return subs;

        }

        for (int i = 0; i < tokens.size(); i++) {

            String token = (String) tokens.get(i);
            int ndx = token.indexOf('=');
            if (ndx < 0) {

                throw new ModelProvisioningException("Model has invalid inputs: " + data.name);

            }

            subs.put(token.substring(0, ndx), token.substring(ndx + 1));

        }

        return subs;

    }

    /**
     * Working entry for one model: the name and model are fixed, ic is filled by the parse pass,
     * and status drives both passes.
     */
    final class Data {

        final String name;
        final SimpleKqiModelValue model;
        IndicatorClassImpl ic;
        int status;

        Data(final SimpleKqiModelValue entity) throws OMIllegalStateException {

            ic = null;
            status = NONE;
            name = entity.getModelName();
            model = entity;

        }
    }
}
