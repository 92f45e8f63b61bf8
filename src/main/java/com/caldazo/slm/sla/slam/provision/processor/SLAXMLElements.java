package com.caldazo.slm.sla.slam.provision.processor;

/**
 * The Class SLAXMLElements. constants for the names of the SLA XML elements and attributes.
 */
public class SLAXMLElements {

    /** The Constant SLA_ELEMENT. */
    public static final String SLA_ELEMENT = "sla";

    /** The Constant SLA_CATEGORY_ATTRIBUTE. */
    public static final String SLA_CATEGORY_ATTRIBUTE = "category";

    /** The Constant SLA_SUPPLIER_ATTRIBUTE. */
    public static final String SLA_SUPPLIER_ATTRIBUTE = "supplier";

    /** The Constant SLA_LIFECYCLE_UPDATEDATE_ATTRIBUTE. */
    public static final String SLA_LIFECYCLE_UPDATEDATE_ATTRIBUTE = "lifecycleUpdateTime";

    /** The Constant SLA_VERSION_ATTRIBUTE. */
    public static final String SLA_VERSION_ATTRIBUTE = "versionNumber";

    /** The Constant SLA_CUSTOMER_ATTRIBUTE. */
    public static final String SLA_CUSTOMER_ATTRIBUTE = "customer";

    /** The Constant SLAT_TEMPLATE_NAME_ATTRIBUTE. */
    public static final String SLAT_TEMPLATE_NAME_ATTRIBUTE = "template";

    /** The Constant SLA_LIFECYCLE_ATTRIBUTE. */
    public static final String SLA_LIFECYCLE_ATTRIBUTE = "lifecycle";

    /** The Constant CONTRACTUAL_PERIOD_ELEMENT. */
    public static final String CONTRACTUAL_PERIOD_ELEMENT = "contractualPeriod";

    /** The Constant CONTRACTUAL_PERIOD_START_ATTRIBUTE. */
    public static final String CONTRACTUAL_PERIOD_START_ATTRIBUTE = "startDate";

    /** The Constant CONTRACTUAL_PERIOD_END_ATTRIBUTE. */
    public static final String CONTRACTUAL_PERIOD_END_ATTRIBUTE = "endDate";

    /** The Constant TRIAL_PERIOD_ELEMENT. */
    public static final String TRIAL_PERIOD_ELEMENT = "trialPeriod";

    /** The Constant TRIAL_PERIOD_START_ATTRIBUTE. */
    public static final String TRIAL_PERIOD_START_ATTRIBUTE = "startDate";

    /** The Constant TRIAL_PERIOD_END_ATTRIBUTE. */
    public static final String TRIAL_PERIOD_END_ATTRIBUTE = "endDate";
    
    /** The Constant ACTIONS_ELEMENT. */
    public static final String ACTIONS_ELEMENT = "actions";
    
    /** The Constant ACTION_ELEMENT. */
    public static final String ACTION_ELEMENT = "action";
    
    /** The Constant ACTION_NOTIFTYPE_ATTRIBUTE. */
    public static final String ACTION_NOTIFTYPE_ATTRIBUTE = "notificationType";
    
    /** The Constant ACTION_STATE_ATTRIBUTE. */
    public static final String ACTION_STATE_ATTRIBUTE = "state";
    
    /** The Constant CONTACTS_ELEMENT. */
    public static final String CONTACTS_ELEMENT = "contacts";
    
    /** The Constant CONTACT_ELEMENT. */
    public static final String CONTACT_ELEMENT = "contact";
    
    /** The Constant CONTACT_PARTYNAME__ATTRIBUTE. */
    public static final String CONTACT_PARTYNAME__ATTRIBUTE = "partyName";
    
    /** The Constant CONTACT_CONTACTNAME_ATTRIBUTE. */
    public static final String CONTACT_CONTACTNAME_ATTRIBUTE = "contactName";

    /** The Constant RESOURCES_ELEMENT. */
    public static final String RESOURCES_ELEMENT = "resources";

    /** The Constant CREATE_SLA_ELEMENT. */
    public static final String CREATE_SLA_ELEMENT = "createSLA";

    /** The Constant CREATE_SLA_FROM_SLAT_ELEMENT. */
    public static final String CREATE_SLA_FROM_SLAT_ELEMENT = "createSLAFromSLAT";

    /** The Constant DELETE_SLA_ELEMENT. */
    public static final String DELETE_SLA_ELEMENT = "deleteSLA";

    /** The Constant UPDATE_SLA_ELEMENT. */
    public static final String UPDATE_SLA_ELEMENT = "updateSLA";

    /** The Constant UPDATE_ACTIVATION_ATTRIBUTE. */
    public static final String UPDATE_ACTIVATION_ATTRIBUTE = "activate";
    
    /** The Constant CURRENT_SCHEDULE_ATTRIBUTE. */
    public static final String CURRENT_SCHEDULE_ATTRIBUTE = "currentSchedule";
    
    /** The Constant CURRENT_STATE_ATTRIBUTE. */
    public static final String CURRENT_STATE_ATTRIBUTE = "currentState";
    
    /** The Constant NEW_SCHEDULE_ATTRIBUTE. */
    public static final String NEW_SCHEDULE_ATTRIBUTE = "newSchedule";
    
    /** The Constant NEW_STATE_ATTRIBUTE. */
    public static final String NEW_STATE_ATTRIBUTE = "newState";

    /** The Constant ACTIVATE_SLA_ELEMENT. */
    public static final String ACTIVATE_SLA_ELEMENT = "activateSLA";

    /** The Constant RECYCLE_SLA_ELEMENT. */
    public static final String RECYCLE_SLA_ELEMENT = "recycleSLA";

    /** The Constant VALIDATE_SLA_ELEMENT. */
    public static final String VALIDATE_SLA_ELEMENT = "validateSLA";

    /** The Constant TERMINATE_SLA_ELEMENT. */
    public static final String TERMINATE_SLA_ELEMENT = "terminateSLA";

    /** The Constant TERMINATE_ALL_SLAS_ELEMENT. */
    public static final String TERMINATE_ALL_SLAS_ELEMENT = "terminateAllSLAs";

    /** The Constant TERMINATE_SLAS_BY_PACKAGE_ELEMENT. */
    public static final String TERMINATE_SLAS_BY_PACKAGE_ELEMENT = "terminateSLAsByPackage";

    /** The Constant SEARCH_FOR_ALL_SLAS_ELEMENT. */
    public static final String SEARCH_FOR_ALL_SLAS_ELEMENT = "searchForAllSLAs";

    /** The Constant SEARCH_FOR_SLA_ELEMENT. */
    public static final String SEARCH_FOR_SLA_ELEMENT = "searchForSLA";

    /** The Constant SEARCH_FOR_SLAS_BY_LIFECYCLE_ELEMENT. */
    public static final String SEARCH_FOR_SLAS_BY_LIFECYCLE_ELEMENT = "searchForSLAsByLifecycle";

    /** The Constant SEARCH_FOR_SLAS_BY_CUSTOMER_ELEMENT. */
    public static final String SEARCH_FOR_SLAS_BY_CUSTOMER_ELEMENT = "searchForSLAsByCustomer";

    /** The Constant SEARCH_FOR_SLAS_BY_PROVIDER_ELEMENT. */
    public static final String SEARCH_FOR_SLAS_BY_PROVIDER_ELEMENT = "searchForSLAsByProvider";

    /** The Constant SEARCH_FOR_SLAS_BY_PERIOD_ELEMENT. */
    public static final String SEARCH_FOR_SLAS_BY_PERIOD_ELEMENT = "searchForSLAsByPeriod";

    /** The Constant SEARCH_FOR_SLAS_BY_PACKAGE_ELEMENT. */
    public static final String SEARCH_FOR_SLAS_BY_PACKAGE_ELEMENT = "searchForSLAsByPackage";

    /** The Constant SEARCH_DELETE_SLAS_ELEMENT. */
    public static final String SEARCH_DELETE_SLAS_ELEMENT = "searchDeleteSLAs";

    /** The Constant SEARCH_UPDATE_SLAS_ELEMENT. */
    public static final String SEARCH_UPDATE_SLAS_ELEMENT = "searchUpdateSLAs";

    /** The Constant CREATE_OR_UPDATE_SLA_ELEMENT. */
    public static final String CREATE_OR_UPDATE_SLA_ELEMENT = "createOrUpdateSLA";

}
