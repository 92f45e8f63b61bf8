/*
 * Names the XML elements and attributes of a combined KQI model provisioning request, so the SAX
 * element handlers and the service definitions share one set of strings. Each handler passes one
 * of these element names to its superclass constructor, and each service in CombinedModelServices
 * is built from one request element name. A class implementing this interface also gets every
 * constant of KQIModelXMLElements.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.combined.processor;

import com.caldazo.sm.kqims.om.kqimodel.provision.processor.KQIModelXMLElements;

/**
 * A constant declared here with the same name as one in KQIModelXMLElements would hide the
 * inherited one for code that reads it through this interface.
 */
public interface CombinedModelXMLElements extends KQIModelXMLElements
{
    // KQI xml Element names
    public static final String COMBINEDMODEL_ELEMENT="combinedKQIModel";
    
    // computation xml Element names and attribute names
        public static final String TIMEOUT_ATTRIBUTE="timeout";
        
        /**
         * Each computation kind has its own element and handler: XMLInstantComputation and
         * XMLPeriodicComputation register under these names and bracket their content with start
         * and end calls on the processor.
         */
        public static final String INSTANTCOMP_ELEMENT="instantComputation";
        public static final String PERIODICCOMP_ELEMENT="periodicComputation";
        
        /**
         * A parameter is described entirely by the attributes listed below, because
         * XMLComputationParameter passes only the start-tag attributes to the processor and
         * ignores the element text.
         */
        public static final String COMBINED_PARAMETER_ELEMENT="parameter";
        public static final String PARAMETER_NAME_ATTRIBUTE="name";
        public static final String PARAMETER_MODEL_ATTRIBUTE="model";
        public static final String PARAMETER_WEIGHT_ATTRIBUTE="weight";
        public static final String PARAMETER_TEMPORAL_AGG_ATTRIBUTE="temporalAggregation";
        public static final String PARAMETER_RESOURCE_AGG_ATTRIBUTE="resourceAggregation";
        public static final String PARAMETER_IS_WEIGHT="isWeight";
            
        /**
         * These strings are compared against names in incoming requests, so changing a value
         * changes the accepted XML format for every client that sends it.
         */
        public static final String FORMULA_ATTRIBUTE="formula";
        public static final String WEIGHT_FORMULA_ATTRIBUTE="weightFormula";
        public static final String PERIODICITY_ATTRIBUTE="periodicity";
        public static final String PERIODICITYUNIT_ATTRIBUTE="periodicityUnit";
        public static final String WINDOWSIZE_ATTRIBUTE="windowSize";
        public static final String WINDOWTYPE_ATTRIBUTE="windowType";
        
        
    // CreateCombinedKQIModel xml Element name
        public static final String CREATE_COMBINEDMODEL_ELEMENT="createCombinedKQIModel";
        
    // DeleteCombinedKQIModel xml Element name
        public static final String DELETE_COMBINEDMODEL_ELEMENT="deleteCombinedKQIModel";
        
    // UpdateCombinedKQIModel xml Element name
    public static final String UPDATE_COMBINEDMODEL_ELEMENT="updateCombinedKQIModel";
    
    // SearchForAllCombinedKQIModels xml Element name
    public static final String SEARCH_FOR_ALL_COMBINEDMODEL_ELEMENT="searchForAllCombinedKQIModels";
    
    // SearchForCombinedKQIModelsByBreakdownResource xml Element name
    public static final String SEARCH_FOR_COMBINEDMODEL_BY_BREAKDOWNNAME_ELEMENT="searchForCombinedKQIModelsByBreakdownResource";
    
    // SearchForCombinedKQIModelsByCategory xml Element name
    public static final String SEARCH_FOR_COMBINEDMODEL_BY_CATEGORY_ELEMENT="searchForCombinedKQIModelsByCategory";
    
    // SearchForCombinedKQIModelsByRT xml Element name
    public static final String SEARCH_FOR_COMBINEDMODEL_BY_RT_ELEMENT="searchForCombinedKQIModelsByRT";
    
    // SearchForCombinedKQIModelsByTemplate xml Element name
    public static final String SEARCH_FOR_COMBINEDMODEL_BY_TEMPLATE_ELEMENT="searchForCombinedKQIModelsByTemplate";
    
    // SearchDeleteCombinedKQIModels xml Element name
    public static final String SEARCH_DELETE_COMBINEDMODEL_ELEMENT="searchDeleteCombinedKQIModels";
    
    // SearchUpdateCombinedKQIModels xml Element name
    public static final String SEARCH_UPDATE_COMBINEDMODEL_ELEMENT="searchUpdateCombinedKQIModels";
    
    // AddCombinedKQIModelTags xml Element name
    public static final String ADD_INSTANTIATION_TAGS_ELEMENT="addCombinedKQIModelTags";
    
    // DeleteCombinedKQIModelTags xml Element name
    public static final String DELETE_INSTANTIATION_TAGS_ELEMENT="deleteCombinedKQIModelTags";
    
}
