/*
 * Holds the XML element and attribute names that the SimpleKQIModel request handlers match on and
 * echo back, as string constants. Extending KQIModelXMLElements gives any implementer both the
 * shared KQI-model names and the simple-model names below. Element classes such as XMLHistorical,
 * XMLKPI and XMLRunning pass one of these names to the ProvisioningSAXElement constructor to
 * register the tag they handle. They then append the same name to the service request buffer on
 * start and end.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor;

import com.caldazo.sm.kqims.om.kqimodel.provision.processor.KQIModelXMLElements;

// Interface containing all the XML Elements, Attributes
// used in SimpleKQIModel requests

public interface SimpleModelXMLElements extends KQIModelXMLElements {

    // SimpleModel specific object Elements & Attributes
    public static final String SIMPLEMODEL_ELEMENT                                      = "simpleKQIModel";
    /**
     * XML names are case-sensitive, so the camel-case spelling of these attribute names must match
     * incoming requests exactly.
     */
    public static final String ISPERSISTED_ATTRIBUTE                                    = "isPersisted";
    public static final String ISPROMOTED_ATTRIBUTE                                     = "isPromoted";
    public static final String ISKPI_ATTRIBUTE                                     	= "isKpi";

    /**
     * XMLHistorical both registers under this name and writes it to the request buffer at start
     * and end, so changing the value changes both the tag matched and the tag echoed.
     */
    public static final String HISTORICAL_ELEMENT                                       = "historical";
    
    /**
     * Used the same way by XMLRunning for the running element.
     */
    public static final String RUNNING_ELEMENT                                   		= "running";
    public static final String INPUT_ATTRIBUTE                                       	= "input";
    public static final String WINDOW_ATTRIBUTE                                         = "window";
    public static final String TIMESLICE_ATTRIBUTE                                      = "timeslice";
    public static final String FORMULA_ATTRIBUTE                           		= "formula";
    
    /**
     * "kqi" and the "kpi" of KPI_ELEMENT differ by one letter; XMLKQI and XMLKPI each register one
     * of them.
     */
    public static final String KQI_ELEMENT                                        = "kqi";
    public static final String EXPRESSION_ATTRIBUTE                                     = "expression";
    public static final String WEIGHT_ATTRIBUTE                                    		= "weight";
     
    public static final String PARAMETER_ELEMENT                                    	= "parameter";
    /**
     * The constant's Java name differs from its value: the XML attribute is the plain "name".
     */
    public static final String VARIABLENAME_ATTRIBUTE                                   = "name";
    
    /**
     * Registered by XMLKPI and echoed into the request buffer around each kpi element.
     */
    public static final String KPI_ELEMENT                                             = "kpi";
    public static final String CONTEXTNAME_ATTRIBUTE                                   	= "contextName";
    public static final String PROCESSBLOCK_ATTRIBUTE                                   = "processBlock";
    
    public static final String ACCURACY_ATTRIBUTE                                     	= "accuracy";
    public static final String RESOURCEVARIABLE_ATTRIBUTE                               = "resourceVariable";
    public static final String BREAKDOWNRESOURCEVARIABLE_ATTRIBUTE                      = "breakdownResourceVariable";
    public static final String DATASOURCETYPE_ATTRIBUTE                                 = "datasourceType";

    
    /**
     * Names of the create, delete and update request elements for a single SimpleKQIModel.
     */
    public static final String CREATE_SIMPLEMODEL_ELEMENT     = "createSimpleKQIModel";

    public static final String DELETE_SIMPLEMODEL_ELEMENT     = "deleteSimpleKQIModel";

    public static final String UPDATE_SIMPLEMODEL_ELEMENT      = "updateSimpleKQIModel";    

   // SimpleModel specific Search & Sync Elements
    public static final String SEARCH_DELETE_SIMPLEMODEL_ELEMENT = "searchDeleteSimpleKQIModels";

    public static final String SEARCH_UPDATE_SIMPLEMODEL_ELEMENT = "searchUpdateSimpleKQIModels";
 
    public static final String SEARCH_FOR_ALL_SIMPLEMODEL_ELEMENT = "searchForAllSimpleKQIModels";
    
    public static final String SEARCH_FOR_SIMPLEMODEL_BY_BREAKDOWNNAME_ELEMENT = "searchForSimpleKQIModelsByBreakdownResource";

    public static final String SEARCH_FOR_SIMPLEMODEL_BY_CATEGORY_ELEMENT = "searchForSimpleKQIModelsByCategory";
    
    public static final String SEARCH_FOR_SIMPLEMODEL_BY_RT_ELEMENT = "searchForSimpleKQIModelsByRT";

    public static final String SEARCH_FOR_SIMPLEMODEL_BY_TEMPLATE_ELEMENT = "searchForSimpleKQIModelsByTemplate";
    
    /**
     * Tag add and delete request elements; their values differ from the constant names, which say
     * instantiation rather than SimpleKQIModel.
     */
    public static final String ADD_INSTANTIATION_TAGS_ELEMENT = "addSimpleKQIModelTags";

    public static final String DELETE_INSTANTIATION_TAGS_ELEMENT = "deleteSimpleKQIModelTags";

    public static final String HMDL_TYPE = "persist";

}
