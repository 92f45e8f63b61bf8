package com.caldazo.sm.kqims.om.kqimodel.provision.processor;

/**
 * This interface specifies the name for the elements of the KQI Model service XML strings sent to the provisioning agent
 * and used to manage the KPI Simple Model administrative domain.<br>
 */
public interface KQIModelXMLElements {
    
    /*
     * Element names for KPI and derivative KQI 
     */
    
    public static final String MODELNAME_ATTRIBUTE = "name";
    /**
     * The values must match the attribute names in the incoming XML exactly; search parameters are
     * read back by these same names.
     */
    public static final String RESOURCETYPE_ATTRIBUTE = "resourceType"; 
    public static final String CATEGORY_ATTRIBUTE = "category";
    public static final String DISPLAYLABEL_ATTRIBUTE = "displayLabel";
    public static final String DESCRIPTION_ATTRIBUTE = "description";
    public static final String CREATOR_ATTRIBUTE = "creator";
    public static final String CREATION_DATE_ATTRIBUTE = "creationDate";
    public static final String UNIT_ATTRIBUTE = "unit";
    public static final String WEIGHT_UNIT_ATTRIBUTE = "weightUnit";
    public static final String AGGREGATE_ATTRIBUTE = "aggregate";

    /*
     * Element names for Breakdown Info
     */
    
    public static final String REGIONALISATIONINFO_ELEMENT = "breakdownInfo";
    /**
     * The element name differs from the constant name; the XML uses "breakdownInfo".
     */
    public static final String BREAKDOWNRESOURCE_ATTRIBUTE = "breakdownResource";
    public static final String BREAKDOWNRESOURCETYPE_ATTRIBUTE = "breakdownResourceType";

    /*
     * Element names for Template
     */
    public static final String TEMPLATEMODELNAME_ATTRIBUTE = "templateModelName";

    /*
     * Element names for Tags
     */

    public static final String TAGS_ELEMENT = "instantiationTags";
    public static final String TAG_ELEMENT = "instantiationTag";
    /**
     * Same string as MODELNAME_ATTRIBUTE, but scoped to the instantiationTag element.
     */
    public static final String TAGNAME_ATTRIBUTE = "name";

    /*
     * Element names for Threshold Info
     */

    public static final String CONTRACTINFO_ELEMENT = "thresholdInfo";
    public static final String VIOLATIONTHRESHOLD_ATTRIBUTE = "violationThreshold";
    public static final String WARNINGTHRESHOLD_ATTRIBUTE = "warningThreshold";
    public static final String OPERATOR_ATTRIBUTE = "operator";

}
