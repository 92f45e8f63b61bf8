package com.caldazo.sm.kqims.om.kqimodel.provision.processor;

import com.caldazo.om.common.EntityValue;
import com.caldazo.provision.core.ObjectNotFoundException;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.service.SearchDeleteHolder;
import com.caldazo.provision.core.agent.service.SearchUpdateHolder;
import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelKey;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.provision.PendingService;
import com.caldazo.sm.kqims.om.kqimodel.provision.processor.util.ResourceTypeCache;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSessionServant;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.TagEnum;
import com.caldazo.sm.kqims.om.kqimodel.support.TagList;
import com.caldazo.sm.kqims.om.kqimodel.support.WeightUnit;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * This forms the base class for all processors managing Kqi Models both Simple
 * and Complex.
 */

public abstract class KQIModelServiceProcessor extends AbstractServiceProcessor {

    /**
     * Access to the KQI model session servant
     */
    protected KqiModelMultiManagementSessionServant server = null;

    /**
     * The KQI model under construction.
     */
    protected KqiModelContent construct = null;

    /**
     * The original KQI model.
     */
    protected KqiModelContent original = null;

    /**
     * Cache of Kqi Units
     */
    protected Map kqiUnitMap = null;

    /**
     * Cache of Kqi Operators
     */
    protected Map kqiOperatorMap = null;

    /**
     * List of Tags
     */
    protected TagList tagList = null;

    /**
     * Switch which indicates that a regionalisation entry in the request has
     * been read
     */
    protected boolean regionalized = false;

    /**
     * Pending Service
     */
    protected PendingService pending = null;

    /**
     * Services that are pending to be created cached until we have sufficient
     * to process
     */
    protected List pendingServices = null;

    /**
     * Create instance of the operation set processor.
     * 
     * @param request
     *            The service request.
     * @param server
     *            The KQI model session servant.
     */
    public KQIModelServiceProcessor(ProvisioningRequest request, KqiModelMultiManagementSessionServant server)
            throws ProvisionException {
        super(request);
        this.server = server;
        pendingServices = new ArrayList();
    }

    /**
     * Processes all of the service elements to ensure their content can be
     * parsed within the service request.
     */
    protected void load() {
        super.load();

        // Handle a regionalisation element.
        super.elements.add(new XMLRegionalisationInfo());

        // Handle a contract info element.
        super.elements.add(new XMLContractInfo());

        // Handle a tags element.
        super.elements.add(new XMLTags());

        // Handle a tag element.
        super.elements.add(new XMLTag());
    }

    /**
     * Reset the construct, the original, the tag list and the regionalisation
     * switch.
     */
    protected void reset() {
        construct = null;
        original = null;
        tagList = null;
        regionalized = false;
    }

    /**
     * Called when the requests element is encountered.
     */
    public void requestsStart(Attributes attributes) {

        super.requestsStart(attributes);
        try {
            // The caches must be built before any service element is parsed. If building them
            // fails, the failure is reported once against the request and processing stops,
            // because unit, operator and resource type lookups would all fail anyway.
            initialiseCaches();
        } catch (Exception s) {

            // We cannot initalise cache
            super.generator.writeFailureResponse(super.service, "Service Processor Initialisation", s);

            // Processing stops here, so no service runs without the caches.
            super.terminate();
        }
    }

    /**
     * This is initialised once per provisioned request and caches all types
     * associated with the kpi resources and also resource types.. There is no
     * point proceeding with the provisioned request if all of these items are
     * not present..
     */
    protected void initialiseCaches() throws Exception {

        // KQIUnits
        kqiUnitMap = new HashMap();
        // Units are keyed by their toString form, which is the exact text the unit attribute must
        // match.
        List unitList = KqiUnitTypes.getSupportedUnits();
        for (int i = 0; i < unitList.size(); i++) {
            KqiUnitTypes type = (KqiUnitTypes) unitList.get(i);
            kqiUnitMap.put(type.toString(), type);
        }

        // Kqi Operators
        kqiOperatorMap = new HashMap();
        List operatorList = KqiOperatorTypes.getSupportedOperators();
        for (int i = 0; i < operatorList.size(); i++) {
            KqiOperatorTypes type = (KqiOperatorTypes) operatorList.get(i);
            kqiOperatorMap.put(type.toString(), type);
            // In case the user specifies the operator symbol as opposed to
            // description
            kqiOperatorMap.put(type.toXML(), type);
        }

        // Resource Types
        ResourceTypeCache.getInstance().load();

    }

    /**
     * Called when the requests element ends.
     */
    public void requestsEnd() {

        // Process any remaining batches
        executeServiceTasks();

        // Clean up cached references
        try {

            // KQI Units
            kqiUnitMap.clear();

            // KQI Operators
            kqiOperatorMap.clear();

            // Resource Types.
            ResourceTypeCache.getInstance().clear();

        } catch (Exception ne) {
            // Failures during clean-up are ignored
        }

        // Clean-up failures are swallowed so they cannot stop the superclass from finishing the
        // request.
        super.requestsEnd();
    }

    /**
     * Process the content of a contract info element.
     */
    public void contractInfoStart(String localName, Attributes attributes) {
        Object value = null;

        if (super.inContext && !super.isReadingSearchResults()) {
            // handle the context
            switch (super.service.getOrdinal()) {
            // Contract info is applied only for these ordinals. Every other ordinal ignores the
            // element.
            case 0:
            case 2:
            case 5:

                try {
                    // Construct and set the warning threshold
                    value = attributes.getValue("warningThreshold");
                    // A missing warningThreshold attribute makes value.toString() throw. The error
                    // is recorded as a service error and the remaining contract fields are not
                    // set.
                    this.construct.setWarningLevel(new Integer(value.toString()));

                    // Construct and set the violation threshold
                    value = attributes.getValue("violationThreshold");
                    // Thresholds for unit type 4 are scaled down by 100.
                    if (this.construct.getUnit() != null && this.construct.getUnit().equals(new Integer(4))) {
                        double d = new Double(value.toString()).doubleValue();
                        this.construct.setViolationThreshold(new Double(d / 100));
                    } else {
                        this.construct.setViolationThreshold(new Double(value.toString()));
                    }

                    // Construct and set the operator
                    value = attributes.getValue("operator");
                    // Both the operator description and its XML symbol are accepted, because
                    // initialiseCaches registers both forms as keys.
                    setOperatorOnObject(this.construct, (String) value);

                    // Set Other fields
                    this.construct.setContractable(Boolean.TRUE);
                    this.construct.setCombinable(Boolean.TRUE);
                    this.construct.setKpi(Boolean.FALSE);
                    if (construct instanceof SimpleKqiModelContent) {
                        ((SimpleKqiModelContent) construct).setPromoted(Boolean.TRUE);
                    }

                } catch (Exception e) {
                    super.addServiceError("Object contract information Error", e);
                }

                break;

            default:
                // NO-OP
            }
        }
    }

    /**
     * Process the content of a regionalisation info element.
     */
    public void regionalisationInfoStart(String localName, Attributes attributes) {
        Object value = null;

        if (super.inContext && !super.isReadingSearchResults()) {
            // handle the context
            switch (super.service.getOrdinal()) {

            case 0:
            case 2:
            case 5:

                try {
                    // The flag is set before the attributes are read and cleared again if any of
                    // them fails, so it stays true only when a regionalisation entry was read
                    // completely.
                    this.regionalized = true;

                    // Breakdown Resoure Name
                    value = attributes.getValue("breakdownResource");
                    this.construct.setBreakdownName((String) value);

                    // Break down resource type and its key.
                    value = attributes.getValue("breakdownResourceType");
                    // An unknown breakdown resource type name throws here, which clears the
                    // regionalised flag and records a service error.
                    setBreakdownResourceTypeOnObject(this.construct, (String) value);

                    // Template Model Name
                    value = attributes.getValue("templateModelName");
                    this.construct.setTemplateModelName((String) value);

                } catch (Exception e) {
                    this.regionalized = false;
                    super.addServiceError("Object regionalistion Instantiation Error", e);
                }

                break;

            default:
                // NO-OP
            }
        }
    }

    /**
     * Process the content of a tags element.
     */
    public void tagsStart(String localName, Attributes attributes) {

        if (super.inContext && !super.isReadingSearchResults()) {
            // handle the context
            switch (super.service.getOrdinal()) {
            // Tag handling covers more ordinals than contract or regionalisation info, because the
            // add-tags and delete-tags requests also carry tags.
            case 0:
            case 2:
            case 5:
            case 705:
            case 706:
            case 805:
            case 806:

                // A new list is started for each tags element. A tag that appears outside any tags
                // element finds a null list, and the resulting exception is recorded as a service
                // error.
                this.tagList = new TagList();

                break;

            default:
                // NO-OP
            }
        }
    }

    /**
     * Process the end of a tags element.
     */
    public void tagsEnd() {

        if (super.inContext && !super.isReadingSearchResults()) {
            // handle the context
            switch (super.service.getOrdinal()) {
            case 0:
            case 2:
            case 5:
            case 705:
            case 706:
            case 805:
            case 806:

                // The list is handed to the construct before the field is cleared. Clearing it
                // makes sure a later tags element starts empty and does not append to this list.
                this.construct.storeTagList(this.tagList);

                // getReady for the next tag list incase there are more.
                this.tagList = null;

                break;

            default:
                // NO-OP
            }
        }
    }

    /**
     * Process the content of a tag element.
     */
    public void tagStart(String localName, Attributes attributes) {
        Object value = null;

        if (super.inContext && !super.isReadingSearchResults()) {
            // handle the context
            switch (super.service.getOrdinal()) {
            case 0:
            case 2:
            case 5:
            case 705:
            case 706:
            case 805:
            case 806:

                try {
                    value = attributes.getValue("name");
                    // Each tag is stored under the KQIINSTANTIATION tag type.
                    this.tagList.setTag(TagEnum.KQIINSTANTIATION, (String) value);

                } catch (Exception e) {
                    super.addServiceError("Object tags Instantiation Error", e);
                }

                break;

            default:
                // NO-OP
            }
        }
    }

    /**
     * Object which writes out response to the specified generator..
     * 
     * @param object
     *            The Object copy which may be updated by the service.
     */
    protected void writeServiceErrors(Provisionable object) {

        super.writeServiceErrors(object);

        // Reset the key status
        super.clearServiceErrors();

        // Terminate if Necessary
        super.terminateOnPolicy();

    }

    /**
     * Object which writes out response to the specified generator..
     */
    protected void writeServiceErrors() {

        super.writeServiceErrors();

        // Reset the key status
        super.clearServiceErrors();

        // Terminate if Necessary
        super.terminateOnPolicy();
    }

    /**
     * Append the object key to an object.
     * 
     * @param object
     *            The object to append the key to.
     * @param attributes
     *            The Xml attributes object.
     */
    protected void appendKeyToObject(KqiModelContent object, Attributes attributes) {

        String value = null;
        try {
            value = attributes.getValue("name");
            // A name that is null, empty or only whitespace is rejected and recorded as a service
            // error, and neither the model name nor the label is set.
            if (value == null || value.trim().length() == 0) {
                throw new Exception("Null or zero length name specified");
            }

            object.setModelName(value);
            // The label falls back to the name only when no non-blank label was already set, so an
            // explicit displayLabel wins.
            if (object.getLabel() == null || object.getLabel().trim().length() == 0) {
                object.setLabel(attributes.getValue("name")); // This is mandatory
            }

        } catch (Exception e) {
            super.addServiceError("Object Key Error", e);
        }
    }

    /**
     * This cqn be used as a last resort if KQIInstantiation does not accurately
     * return the relevant resource / breakdown resource type
     * 
     * @param object
     * @throws Exception
     */
    protected void appendForeignBusinessKeys(KqiModelContent object) throws Exception {
        // Resource Type - Primary first
        ResourceTypeKey key = object.extractResourceTypeKey();
        // If the lookup finds nothing, the resource type name is left as it was rather than
        // cleared.
        ResourceTypeValue rt = ResourceTypeCache.getInstance().lookupResourceType(key);
        if (rt != null) {
            object.setResourceTypeName(rt.getUserLabel());
        }
        // Breakdown resource type
        ResourceTypeKey breakdownKey = object.extractBreakdownRTKey();
        // A model that is not regionalised has no breakdown key, so the breakdown name is left
        // alone.
        if (breakdownKey != null) {
            ResourceTypeValue brRT = ResourceTypeCache.getInstance().lookupResourceType(breakdownKey);
            if (brRT != null) {
                object.setBreakdownRTName(brRT.getUserLabel());
            }
        }
    }

    /**
     * Set the Kqi Unit value for the Object
     * 
     * @param object
     *            The Object to set the unit on
     * @param unit
     *            The unit String
     * @exception java.lang.Exception
     */
    protected void setUnitOnObject(KqiModelContent object, String unit) throws Exception {

        // Assertion
        if (!kqiUnitMap.containsKey(unit)) {
            throw new Exception("Unsupported KQI Unit " + unit);
        }

        // Get the Kqi Unit
        KqiUnitTypes type = (KqiUnitTypes) kqiUnitMap.get(unit);

        // Set on Object
        object.setUnit(type.toInteger());
    }

    protected void setWeightUnitOnObject(KqiModelContent object, String unit) throws Exception {

        // Whatever WeightUnit returns for the string is stored, and the shown code does not check
        // it.
        int tmp = WeightUnit.getInstance().getUnitEnumValue(unit);

        object.setWeightUnit(new Integer(tmp));
    }

    /**
     * Set the Kqi Operator value on an Object
     * 
     * @param object
     *            The Object to set the operator value on
     * @param operator
     *            The Operator String
     * @exception java.lang.Exception
     */
    protected void setOperatorOnObject(KqiModelContent object, String operator) throws Exception {

        // Assertion
        if (!kqiOperatorMap.containsKey(operator)) {
            throw new Exception("Unsupported KQI Operator " + operator);
        }

        // Get the Kqi Operator
        KqiOperatorTypes type = (KqiOperatorTypes) kqiOperatorMap.get(operator);

        // Set on the Object
        object.setOperator(type.toInteger());
    }

    /**
     * Looks up the resource type by name and stores its key on the object.
     * 
     * @param object
     *            The resource type has to be set on
     * @param resourceTypeName
     *            The resource type Name to set on the object
     * @exception java.lang.Exception
     */
    protected void setResourceTypeOnObject(KqiModelContent object, String resourceTypeName) throws Exception {

        ResourceTypeCache resolver = ResourceTypeCache.getInstance();
        EntityValue entity = resolver.lookupResourceType(resourceTypeName);

        // An unknown resource type name is turned into an exception, so the construct never keeps
        // a null key.
        if (entity == null) {
            throw new Exception("Unable to find Resource Type with name " + resourceTypeName);
        }
        object.storeResourceTypeKey((ResourceTypeKey) entity.getEntityKey());
    }

    /**
     * Looks up the breakdown resource type by name and stores its key on the
     * object.
     * 
     * @param object
     *            The resource type has to be set on
     * @param resourceTypeName
     *            The resource type Name to set on the object
     * @exception java.lang.Exception
     */
    protected void setBreakdownResourceTypeOnObject(KqiModelContent object, String resourceTypeName) throws Exception {

        ResourceTypeCache resolver = ResourceTypeCache.getInstance();
        EntityValue entity = resolver.lookupResourceType(resourceTypeName);

        if (entity == null) {
            throw new Exception("Unable to find Resource Type with name " + resourceTypeName);
        }
        object.storeBreakdownRTKey((ResourceTypeKey) entity.getEntityKey());
    }

    /**
     * Find the object with the given name, also looking in the pending
     * services.
     * 
     * @return the Object
     */
    protected KqiModelContent findObjectByKey(String name) throws Exception {

        // The session servant is checked first, so a stored model takes precedence over one with
        // the same name that is still pending.
        KqiModelContent object = (KqiModelContent) server.findKqiModel(name);

        if (object == null) {
            // Look for this object in the pending services added, it is possible
            // that the pending insert will affect searchs coming behind it
            PendingService service = new PendingService(super.service);
            service.setName(name);
            // The search relies on PendingService equality, and the probe carries only the current
            // service and a name. This lets an object queued for creation but not yet written be
            // found by a later request in the same batch.
            int index = pendingServices.indexOf(service);
            if (index != -1) {
                PendingService cached = (PendingService) pendingServices.get(index);
                if (cached != null) {
                    // A pending construct has not been persisted yet, so it may have no entity
                    // key.
                    object = (KqiModelContent) cached.getConstruct();
                }
            }
        }

        if (object == null) {
            throw new ObjectNotFoundException("Failed to find the KQI Model : " + name);
        }

        // Set the user as is required by the provisioning service
        String userName = super.request.getUserName();
        // The user name is stamped on every found object, whether it came from the store or from
        // the pending list, because the provisioning service requires it.
        object.setUserName(userName);

        return object;
    }

    /**
     * Utility to find objects by keys
     * 
     * @param services
     *            to process
     * @return the Map of found objects
     */
    protected Map findObjectsByKeys(List services) throws Exception {
        List modelNames = new ArrayList();
        for (int i = 0; i < services.size(); i++) {
            PendingService task = (PendingService) services.get(i);
            // now add the name for that service
            modelNames.add(task.getName());
        }
        // This is a single bulk lookup for a whole batch. Names that are not found are left to the
        // create, update or delete step, which treats a null original as not found.
        return server.findKqiModels(modelNames);
    }

    /**
     * Find the object based upon the attributes specified.
     * 
     * @param attributes
     *            The access attributes.
     */
    protected KqiModelContent findObjectByKey(Attributes attributes) throws Exception {

        String name = attributes.getValue("name");

        // Call the other utility method
        return findObjectByKey(name);
    }

    /**
     * Fetch attributes that are shared between req and regionalised KQI.
     * 
     * @param attributes
     *            as used to for looking up resoucre type name against Resource
     *            type ref
     * @param object
     *            the KQI Model under creation
     * @throws Exception
     */
    protected void setCommonCreateAttributes(Attributes attributes, KqiModelContent object) throws Exception {
        String value;
        // ResourceTypes
        value = attributes.getValue("resourceType");
        object.setResourceTypeName(value);
        setResourceTypeOnObject(object, value);

        // Description
        object.setDescription(attributes.getValue("description"));

        // DisplayLabel
        object.setLabel(attributes.getValue("displayLabel"));

        // Category
        object.setCategory(attributes.getValue("category"));

        // set some fields to false
        object.setContractable(Boolean.FALSE);
        object.setCombinable(Boolean.FALSE);
        object.setKpi(Boolean.FALSE);

        // Unit Type _Mandatory_
        setUnitOnObject(object, attributes.getValue("unit"));

        // WeightUnit Type ; defaults to "n/a"
        String weightunit = attributes.getValue("weightUnit");
        if (weightunit != null) {
            setWeightUnitOnObject(object, weightunit);
        } else {
            setWeightUnitOnObject(object, "n/a");
        }

        // Aggregate ; defaults to "false" for mandatory field
        // POLICY : Accept a null aggregate value and set it to false
        String aggregate = attributes.getValue("aggregate");
        // A null or blank aggregate becomes false. Any other text goes through Boolean.valueOf, so
        // anything other than "true" (in any case) also becomes false.
        if (aggregate != null && aggregate.trim().length() != 0) {
            object.setAggregate(Boolean.valueOf(aggregate));
        } else {
            object.setAggregate(Boolean.FALSE);
        }
    }

    /**
     * Applies the supplied update attributes to the object. Attributes that
     * are not supplied are left unchanged, except the weight unit which
     * defaults to "n/a". The resource type may not be changed.
     * 
     * @param attributes
     *            as used to for looking up resoucre type name against Resource
     *            type ref
     * @param object
     *            the KQI Model under update
     * @throws Exception
     */
    protected void setCommonUpdateAttributes(Attributes attributes, KqiModelContent object) throws Exception {
        String value;
        // ResourceTypes
        String resourceTypeName = attributes.getValue("resourceType");
        // The resource type may not be changed by an update
        if (resourceTypeName != null) {
            throw new Exception("Resource Type not permitted in update request");
        }

        // Description
        value = attributes.getValue("description");
        // Here a null value means the attribute was absent, and the field is left unchanged. An
        // empty string is still applied.
        if (value != null) {
            object.setDescription(value);
        }

        // DisplayLabel
        value = attributes.getValue("displayLabel");
        if (value != null) {
            object.setLabel(value);
        }

        // Category
        value = attributes.getValue("category");
        if (value != null) {
            object.setCategory(value);
        }

        // Unit Type
        value = attributes.getValue("unit");
        if (value != null) {
            setUnitOnObject(object, value);
        }

        String weightunit = attributes.getValue("weightUnit");
        if (weightunit != null) {
            setWeightUnitOnObject(object, weightunit);
        } else {
            setWeightUnitOnObject(object, "n/a");
        }

        // Aggregate ;
        value = attributes.getValue("aggregate");
        // Only an aggregate attribute that is present changes the stored value.
        if (value != null) {
            object.setAggregate(Boolean.valueOf(value));
        }
    }

    public void executeCreate() {

        // Now execute, writing out the responses as necessary
        if (super.hasServiceErrors()) {
            // Write an error and ignore
            writeServiceErrors((Provisionable) this.construct);
            return;
        }

        // Add this service to the pending list
        pendingServices.add(this.pending);

        // Reset the construct for reuse
        reset();

        // Check to see if there are now enough items in the list to execute the
        // the services.
        if (pendingServices.size() >= 500) {
            executeServiceTasks();
        }
    }

    public void executeDelete() {

        if (super.hasServiceErrors()) {
            // Write an error and ignore
            writeServiceErrors((Provisionable) this.construct);
            return;
        }

        // Add this service to the pending list
        pendingServices.add(this.pending);

        // Check to see if there are now enough items in the list to execute the
        // the services.
        if (pendingServices.size() >= 500) {
            executeServiceTasks();
        }
    }

    public void executeUpdate() {
        // Public updates always reset the whole construct afterwards.
        executeUpdate(true);
    }

    /**
     * Queue the pending update. When reset is true the whole construct is
     * reset afterwards, otherwise only the original is cleared.
     */
    protected void executeUpdate(boolean reset) {

        // Ensure that no context errors occurred.
        if (super.hasServiceErrors()) {
            // Write an error and ignore
            writeServiceErrors((Provisionable) this.construct);
            return;
        }

        try {
            // Add this service to the pending list
            pendingServices.add(this.pending);

            // Check to see if there are now enough items in the list to execute the
            // the services.
            if (pendingServices.size() >= 500) {
                executeServiceTasks();
            }

        } catch (Exception e) {
            super.generator.writeFailureResponse(super.service, this.construct, "Object Update Error", e);
            super.terminateOnPolicy();
        } finally {
            // The finally block runs even when queueing or batch execution throws. With reset
            // false, the construct and tag list survive for the caller and only the original is
            // cleared.
            if (reset) {
                reset();
            } else {
                this.original = null;
            }
        }
    }

    /**
     * This will execute a create request and set user names on the created
     * service
     * 
     * @param pendingService
     *            The Service to be created
     * @param original
     *            The original value of the object
     * @return KqiModelEntityValue.KqiModelContent The object that will be
     *         created
     */
    protected KqiModelContent createObject(PendingService pendingService, KqiModelContent original) {

        KqiModelContent constructed = pendingService.getConstruct();
        ProvisioningService service = pendingService.getService();

        // If we found nothing then its an error
        if (original == null) {
            // Here a null original means the batch had nothing to create, so only a failure is
            // written and reset is not called.
            ObjectNotFoundException e = new ObjectNotFoundException("The KQI Model " + pendingService.getName() + " was not found.");
            super.generator.writeFailureResponse(service, constructed, "Object Create Error", e);
            return null;
        }

        try {
            // Set versions on which to up date
            original.setLastUpdateVersionNumber(1L);
            original.setEntityKey(server.createEntityByValue(original));

            // This is here because we have no idea what the KQI Instantition passed in is!!
            appendForeignBusinessKeys(original);

            // Both success and failure responses use the pending service's own service.
            super.generator.writeSuccessResponse(service, original);
        } catch (Exception e) {
            super.generator.writeFailureResponse(service, constructed, "Object Create Error", e);
            super.terminateOnPolicy();
            // Returning null tells the caller the create failed. The finally block still resets
            // the working fields.
            original = null;
        } finally {
            // Reset configuration
            reset();
        }

        return original;
    }

    /**
     * Update this object.
     * 
     * @param pendingService
     *            The Service to be updated
     * @param original
     *            The original value of the object
     */
    protected void updateObject(PendingService pendingService, KqiModelContent original) {

        KqiModelContent constructed = pendingService.getConstruct();
        ProvisioningService service = pendingService.getService();

        // If we found nothing then its an error
        if (original == null) {
            ObjectNotFoundException e = new ObjectNotFoundException("The  KQI Model " + pendingService.getName() + " was not found.");
            // Only ordinal 2 writes a response straight away. Every other ordinal records the
            // outcome in the search-update holders, so that search results and update results are
            // reported together.
            if (service.getOrdinal() == 2) {
                super.generator.writeFailureResponse(service, "Object Update Error", e);
            } else {
                // Update this entry in the Provisioning Response
                // but also report the error.
                SearchUpdateHolder holder = new SearchUpdateHolder("Object Update Error", e);
                super.searchUpdateHolders.addSearchUpdateHolder(false, holder);
            }
            return;
        }

        try {
            // Map up our hidden fields.
            constructed.setEntityKey(original.getEntityKey());
            constructed.setModelName(original.getModelName());
            long originalVersionNumber = -1;
            long constructedVersionNumber = -1;
            try {
                originalVersionNumber = original.getLastUpdateVersionNumber();
                constructedVersionNumber = constructed.getLastUpdateVersionNumber();
                // The version numbers are compared only after both reads succeed. If the second
                // read throws, the first value is kept.
                if (constructedVersionNumber > originalVersionNumber) {
                    originalVersionNumber = constructedVersionNumber;
                }
            } catch (Exception e) {
                // Keep the version number found so far if it cannot be read
            }
            // The version written back is the larger of the stored and the constructed version
            // numbers, so a construct that already carries a newer version is never moved back.
            // For example, stored 7 and constructed 9 gives 9, while stored 7 and constructed 3
            // keeps 7. If reading either version throws, the value read so far is kept, which may
            // be -1.
            constructed.setLastUpdateVersionNumber(originalVersionNumber);

            // Now we have the object we can perform an update.
            KqiModelContent originalClone = (KqiModelContent) original.clone();

            // Need to do a merge here as we may have set tags as well on this object
            // or if this is only a regionalise of modify all the other details
            original.merge((EntityValue) constructed);

            server.setEntityByValue(original);

            // This is here because we have no idea what the KQI Instantition passed in is!!
            appendForeignBusinessKeys(original);

            // Write the response directly for a modify, otherwise record it for search and update.
            if (service.getOrdinal() == 2) {
                super.generator.writeSuccessResponse(service, originalClone, constructed);
            } else {
                // Add the response to the SearchUpdate Holder system.
                SearchUpdateHolder holder = new SearchUpdateHolder(original, constructed);
                super.searchUpdateHolders.addSearchUpdateHolder(true, holder);
            }
        } catch (Exception e) {
            // Handle the exception and write out.
            if (service.getOrdinal() == 2) {
                super.generator.writeUpdateFailure(service, original, constructed, "Object Update Error", e);
            } else {
                // Add the failure to the SearchUpdate Holder system.
                SearchUpdateHolder holder = new SearchUpdateHolder(original, constructed, "Object Update Error", e);
                super.searchUpdateHolders.addSearchUpdateHolder(false, holder);
            }
            // Terminate if Necessary
            super.terminateOnPolicy();
        }
    }

    /**
     * Delete this object.
     * 
     * @param pendingService
     *            The Service to be deleted
     * @param original
     *            The original value of the object
     */
    protected void deleteObject(PendingService pendingService, KqiModelContent original) {

        ProvisioningService service = pendingService.getService();

        if (original == null) {
            ObjectNotFoundException e = new ObjectNotFoundException("The KQI model " + pendingService.getName() + " was not found.");
            // Handle the exception and write out.
            if (service.getOrdinal() == 1) {
                super.generator.writeFailureResponse(service, "Object Deletion Error", e);
            } else {
                // Add the failure to the SearchDelete Holder system.
                SearchDeleteHolder holder = new SearchDeleteHolder("Object Deletion Error", e);
                super.searchDeleteHolders.addSearchDeleteHolder(false, holder);
            }
            return;
        }

        try {
            // Delete Operation: the server records the delete under the request's user, which its key carries
            ((KqiModelKey) original.getEntityKey()).setUserName(super.request.getUserName());
            server.removeEntityByKey(original.getEntityKey());

            // Handle the response object.
            if (service.getOrdinal() == 1) {
                super.generator.writeSuccessResponse(service, original);
            } else {
                // Add the response to the SearchDelete Holder system.
                SearchDeleteHolder holder = new SearchDeleteHolder(original);
                super.searchDeleteHolders.addSearchDeleteHolder(true, holder);
            }
        } catch (Exception e) {
            // Handle the exception and write out.
            if (service.getOrdinal() == 1) {
                super.generator.writeFailureResponse(service, original, "Object Deletion Error", e);
            } else {
                // Add the failure to the SearchDelete Holder system.
                SearchDeleteHolder holder = new SearchDeleteHolder(original, "Object Deletion Error", e);
                super.searchDeleteHolders.addSearchDeleteHolder(false, holder);
            }
            // Terminate if Necessary
            super.terminateOnPolicy();
        }
    }

    public void executeAddTags() {

        // Ensure that no context errors occurred.
        if (super.hasServiceErrors()) {
            // Write an error and ignore
            writeServiceErrors((Provisionable) this.construct);
            return;
        }

        // Add this service to the pending list
        pendingServices.add(this.pending);

        // Check to see if there are now enough items in the list to execute the
        // the services.
        if (pendingServices.size() >= 500) {
            executeServiceTasks();
        }
    }

    public void executeDeleteTags() {

        // Ensure that no context errors occurred.
        if (super.hasServiceErrors()) {
            // Write an error and ignore
            writeServiceErrors((Provisionable) this.construct);
            return;
        }

        // Add this service to the pending list
        pendingServices.add(this.pending);

        // Check to see if there are now enough items in the list to execute the
        // the services.
        if (pendingServices.size() >= 500) {
            executeServiceTasks();
        }
    }

    /**
     * Add Tags to this object. If the tag already exists, ignore it, and skip
     * to next tag
     * 
     * @param pendingService
     *            The Service to be processed
     * @param original
     *            The original value of the object
     */
    protected void addTagsToObject(PendingService pendingService, KqiModelContent original) {

        KqiModelContent constructed = pendingService.getConstruct();
        ProvisioningService service = pendingService.getService();

        // If we found nothing then its an error
        if (original == null) {
            ObjectNotFoundException e = new ObjectNotFoundException("The  KQI Model " + pendingService.getName() + " was not found.");
            super.generator.writeFailureResponse(service, constructed, "Tag addition Error", e);
            return;
        }

        try {
            // Map up our hidden fields.
            constructed.setEntityKey(original.getEntityKey());
            constructed.setModelName(original.getModelName());
            constructed.setLastUpdateVersionNumber(original.getLastUpdateVersionNumber());

            // Now we have the object we can perform an update.
            KqiModelContent originalClone = (KqiModelContent) original.clone();

            // To add we append the tags from the array supplied
            TagList tags = constructed.extractTagList();
            // This branch is unreachable if the request carried a tags element, because tagsEnd
            // always stores a list.
            if (tags == null) {
                // This should not be thrown
                throw new Exception("No Tags specified for addition");
            }

            String[] tagsToAdd = tags.getTags(TagEnum.KQIINSTANTIATION);
            TagList t = original.extractTagList();
            // A model with no tags yet is treated as having an empty list, so the additions become
            // the whole list.
            if (t == null) {
                // We will create a taglist to merge with.
                t = new TagList();
            }

            // Now merge the tags
            String[] originalTags = t.getTags(TagEnum.KQIINSTANTIATION);

            // Add the original tags first then the new strings we want to add
            List originalTagsList = new ArrayList(originalTags.length);

            // Existing tags keep their order and new ones are appended after them. Duplicates are
            // skipped, so adding "a" to [a, b] leaves [a, b], and adding [c, c] to [a] gives [a,
            // c].
            for (int i = 0; i < originalTags.length; i++) {
                originalTagsList.add(originalTags[i]);
            }

            // now append the new ones to be added
            for (int i = 0; i < tagsToAdd.length; i++) {
                if (!originalTagsList.contains(tagsToAdd[i])) {
                    originalTagsList.add(tagsToAdd[i]);
                }
            }

            // Rebuild the TagList text array
            String[] newTags = new String[originalTagsList.size()];

            for (int i = 0; i < originalTagsList.size(); i++) {
                newTags[i] = (String) originalTagsList.get(i);
            }

            // A new TagList is built with only KQIINSTANTIATION tags, so any other tag type on the
            // original is not carried over.
            TagList newTagList = new TagList();
            newTagList.setTag(TagEnum.KQIINSTANTIATION, newTags);

            // Assign to original
            original.storeTagList(newTagList);
            server.setEntityByValue(original);

            // This is here because we have no idea what the KQI Instantition passed in is!!
            appendForeignBusinessKeys(original);

            // Handle the response object.
            super.generator.writeSuccessResponse(service, originalClone, constructed);
        } catch (Exception e) {
            super.generator.writeFailureResponse(service, constructed, "Tag addition error", e);
            // Terminate if Necessary
            super.terminateOnPolicy();
        }
    }

    /**
     * Delete Tags from this Object. If a tag does not exist on the object
     * then it is ignored and the next tag is processed.
     * 
     * @param pendingService
     *            The Service to be processed
     * @param original
     *            The original value of the object
     */
    protected void deleteTagsFromObject(PendingService pendingService, KqiModelContent original) {

        KqiModelContent constructed = pendingService.getConstruct();
        ProvisioningService service = pendingService.getService();

        // If we found nothing then its an error
        if (original == null) {
            ObjectNotFoundException e = new ObjectNotFoundException("The  KQI Model " + pendingService.getName() + " was not found.");
            super.generator.writeFailureResponse(service, constructed, "Tag deletion Error", e);
            return;
        }

        try {
            // Map up our hidden fields.
            constructed.setEntityKey(original.getEntityKey());
            constructed.setModelName(original.getModelName());
            constructed.setLastUpdateVersionNumber(original.getLastUpdateVersionNumber());

            // Now we have the object we can perform an update.
            KqiModelContent originalClone = (KqiModelContent) original.clone();

            // To delete we just remove the tags from the array supplied
            TagList tags = constructed.extractTagList();
            if (tags == null) {
                // This should not be thrown
                throw new Exception("No Tags specified for removal");
            }

            String[] tagsToRemove = tags.getTags(TagEnum.KQIINSTANTIATION);
            List tagsToRemoveList = new ArrayList(tagsToRemove.length);

            for (int i = 0; i < tagsToRemove.length; i++) {
                tagsToRemoveList.add(tagsToRemove[i]);
            }

            // Now merge the taglist
            TagList t = original.extractTagList();
            // A model with no tags has nothing to remove, so success is reported without writing
            // to the store.
            if (t == null) {
                // no need to perform the deletion, just write success response and exit
                super.generator.writeSuccessResponse(service, originalClone, constructed);
                return;
            }

            String[] originalTags = t.getTags(TagEnum.KQIINSTANTIATION);

            // Copy the original tags so the removals can be applied
            List originalTagsList = new ArrayList(originalTags.length);

            for (int i = 0; i < originalTags.length; i++) {
                originalTagsList.add(originalTags[i]);
            }

            // Here you got items for removal from the offical list
            for (int i = 0; i < tagsToRemoveList.size(); i++) {
                // List.remove deletes only the first match, and tags that are missing are skipped.
                // For example, removing [b, x] from [a, b, c] gives [a, c].
                originalTagsList.remove(tagsToRemoveList.get(i));
            }

            // Rebuild the TagList text array
            String[] newTags = new String[originalTagsList.size()];

            for (int i = 0; i < originalTagsList.size(); i++) {
                newTags[i] = (String) originalTagsList.get(i);
            }

            // As with addition, the rebuilt list holds only KQIINSTANTIATION tags.
            TagList newTagList = new TagList();
            newTagList.setTag(TagEnum.KQIINSTANTIATION, newTags);

            // Assign to original
            original.storeTagList(newTagList);
            server.setEntityByValue(original);

            // This is here because we have no idea what the KQI Instantition passed in is!!
            appendForeignBusinessKeys(original);

            // Handle the response object.
            super.generator.writeSuccessResponse(service, originalClone, constructed);

        } catch (Exception e) {
            super.generator.writeFailureResponse(service, constructed, "Tag Deletion Error", e);
            // Terminate if Necessary
            super.terminateOnPolicy();
        }
    }
}
