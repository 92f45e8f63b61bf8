/*
 * Registers the combined KQI model provisioning services, each tied to one request element name
 * from CombinedModelXMLElements. The search and tag services also carry numeric codes 800 to 806,
 * and each code is used by exactly one service here. The create, delete, update, search-delete and
 * search-update services are built from the element name alone. The tag handlers read
 * ADD_TAGS_SERVICE and DELETE_TAGS_SERVICE both for their element name and to activate the
 * service, so handler and service agree on one request.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.combined.service;

import com.caldazo.provision.core.agent.service.CreateService;
import com.caldazo.provision.core.agent.service.DeleteService;
import com.caldazo.provision.core.agent.service.SearchDeleteService;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.service.SearchUpdateService;
import com.caldazo.provision.core.agent.service.UpdateService;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.processor.CombinedModelXMLElements;

/**
 * The int codes are compile-time constants, so AddTagsService and DeleteTagsService read their
 * real values even while this interface is still initializing its service fields, with no risk of
 * seeing zero.
 */
public interface CombinedModelServices
{
    // CombinedModel search Services
        // searchForAllCombinedKQIModelsService
        public static final int SEARCH_FOR_ALL_COMBINEDMODELS_INT=800;
        
        // searchForCombinedKQIModelsByCategoryService
        public static final int SEARCH_FOR_COMBINEDMODEL_BY_CATEGORY_INT=801;
        
        // searchForCombinedKQIModelsByRTService
        public static final int SEARCH_FOR_COMBINEDMODEL_BY_RT_INT=802;
        
        // searchForCombinedKQIModelsByTemplateService
        public static final int SEARCH_FOR_COMBINEDMODEL_BY_TEMPLATE_INT=803;
        
        // searchForCombinedKQIModelsByBreakdownName
        public static final int SEARCH_FOR_COMBINEDMODEL_BY_BREAKDOWN_NAME_INT=804;
        
    // instantiation tags services
        // add instantiation tags
        public static final int ADD_INSTANTIATION_TAGS_INT=805;
        
        // delete instantiation tags
        public static final int DELETE_INSTANTIATION_TAGS_INT=806;
        
    //	searchServices
    public static final SearchDeleteService SEARCH_DELETE_COMBINEDMODEL_SERVICE = new SearchDeleteService(CombinedModelXMLElements.SEARCH_DELETE_COMBINEDMODEL_ELEMENT);
    public static final SearchUpdateService SEARCH_UPDATE_COMBINEDMODEL_SERVICE = new SearchUpdateService(CombinedModelXMLElements.SEARCH_UPDATE_COMBINEDMODEL_ELEMENT);
    
    // CRUD Services
    public static final CreateService CREATE_COMBINEDMODEL_SERVICE = new CreateService(CombinedModelXMLElements.CREATE_COMBINEDMODEL_ELEMENT);
    public static final DeleteService DELETE_COMBINEDMODEL_SERVICE = new DeleteService(CombinedModelXMLElements.DELETE_COMBINEDMODEL_ELEMENT);
    public static final UpdateService UPDATE_COMBINEDMODEL_SERVICE = new UpdateService(CombinedModelXMLElements.UPDATE_COMBINEDMODEL_ELEMENT);
    
    // Search Services
    public static final SearchService SEARCH_FOR_ALL_COMBINEDMODEL_SERVICE = new SearchService(CombinedModelXMLElements.SEARCH_FOR_ALL_COMBINEDMODEL_ELEMENT,SEARCH_FOR_ALL_COMBINEDMODELS_INT);
    /**
     * Each search service pairs its element with the code declared above for it; for example, the
     * breakdown-resource search uses element searchForCombinedKQIModelsByBreakdownResource with
     * code 804.
     */
    public static final SearchService SEARCH_FOR_COMBINEDMODEL_BY_BREAKDOWNNAME_SERVICE = new SearchService(CombinedModelXMLElements.SEARCH_FOR_COMBINEDMODEL_BY_BREAKDOWNNAME_ELEMENT,SEARCH_FOR_COMBINEDMODEL_BY_BREAKDOWN_NAME_INT);
    public static final SearchService SEARCH_FOR_COMBINEDMODEL_BY_CATEGORY_SERVICE = new SearchService(CombinedModelXMLElements.SEARCH_FOR_COMBINEDMODEL_BY_CATEGORY_ELEMENT,SEARCH_FOR_COMBINEDMODEL_BY_CATEGORY_INT);
    public static final SearchService SEARCH_FOR_COMBINEDMODEL_BY_RT_SERVICE = new SearchService(CombinedModelXMLElements.SEARCH_FOR_COMBINEDMODEL_BY_RT_ELEMENT,SEARCH_FOR_COMBINEDMODEL_BY_RT_INT);
    public static final SearchService SEARCH_FOR_COMBINEDMODEL_BY_TEMPLATE_SERVICE = new SearchService(CombinedModelXMLElements.SEARCH_FOR_COMBINEDMODEL_BY_TEMPLATE_ELEMENT,SEARCH_FOR_COMBINEDMODEL_BY_TEMPLATE_INT);
    
    // Instantiation tags services
    public static final AddTagsService ADD_TAGS_SERVICE=new AddTagsService();
    /**
     * Reading this non-constant field initializes this interface, so constructing
     * XMLDeleteInstantiationTags (or XMLAddInstantiationTags for the field above) creates both tag
     * services before the handler takes its name.
     */
    public static final DeleteTagsService DELETE_TAGS_SERVICE=new DeleteTagsService();
}
