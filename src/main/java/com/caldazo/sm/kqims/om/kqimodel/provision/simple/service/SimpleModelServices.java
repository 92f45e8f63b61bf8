/*
 * Lists the provisioning services for simple KQI models as shared constants, with integer ids 700
 * to 706 and one instance of each service. The create, delete, update and search-and-modify
 * services take only an operation name. Each search service pairs an operation name with one of
 * the ids, and the two tag services read theirs inside their own constructors.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.simple.service;

import com.caldazo.provision.core.agent.service.CreateService;
import com.caldazo.provision.core.agent.service.DeleteService;
import com.caldazo.provision.core.agent.service.SearchDeleteService;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.service.SearchUpdateService;
import com.caldazo.provision.core.agent.service.UpdateService;

public interface SimpleModelServices 
{
   /**
    * In the code shown, each id from 700 to 706 is used by exactly one service, so a new id needs
    * a value that is not yet taken.
    */
   public static final int SEARCH_FOR_ALL_SIMPLEMODELS_INT=700;
   public static final int SEARCH_FOR_SIMPLEMODEL_BY_CATEGORY_INT=701;
   public static final int SEARCH_FOR_SIMPLEMODEL_BY_RT_INT=702;
   public static final int SEARCH_FOR_SIMPLEMODEL_BY_TEMPLATE_INT=703;
   public static final int SEARCH_FOR_SIMPLEMODEL_BY_BREAKDOWN_NAME_INT=704;
   public static final int ADD_INSTANTIATION_TAGS_INT=705;
   public static final int DELETE_INSTANTIATION_TAGS_INT=706;

   /**
    * These services are identified by operation name alone and receive no numeric id.
    */
   public static final CreateService CREATE_SIMPLEMODEL_SERVICE = new CreateService("createSimpleKQIModel");
   public static final DeleteService DELETE_SIMPLEMODEL_SERVICE = new DeleteService("deleteSimpleKQIModel");
   public static final UpdateService UPDATE_SIMPLEMODEL_SERVICE = new UpdateService("updateSimpleKQIModel");
   public static final SearchDeleteService SEARCH_DELETE_SIMPLEMODEL_SERVICE = new SearchDeleteService("searchDeleteSimpleKQIModels");
   public static final SearchUpdateService SEARCH_UPDATE_SIMPLEMODEL_SERVICE = new SearchUpdateService("searchUpdateSimpleKQIModels");
   /**
    * Each search service gets both its operation name and its numeric id from the constants above.
    */
   public static final SearchService SEARCH_FOR_ALL_SIMPLEMODEL_SERVICE = new SearchService("searchForAllSimpleKQIModels",SEARCH_FOR_ALL_SIMPLEMODELS_INT); 
   public static final SearchService SEARCH_FOR_SIMPLEMODEL_BY_BREAKDOWNNAME_SERVICE = new SearchService("searchForSimpleKQIModelsByBreakdownResource",SEARCH_FOR_SIMPLEMODEL_BY_BREAKDOWN_NAME_INT);
   public static final SearchService SEARCH_FOR_SIMPLEMODEL_BY_CATEGORY_SERVICE = new SearchService("searchForSimpleKQIModelsByCategory",SEARCH_FOR_SIMPLEMODEL_BY_CATEGORY_INT); 
   public static final SearchService SEARCH_FOR_SIMPLEMODEL_BY_RT_SERVICE = new SearchService("searchForSimpleKQIModelsByRT",SEARCH_FOR_SIMPLEMODEL_BY_RT_INT); 
   public static final SearchService SEARCH_FOR_SIMPLEMODEL_BY_TEMPLATE_SERVICE = new SearchService("searchForSimpleKQIModelsByTemplate",SEARCH_FOR_SIMPLEMODEL_BY_TEMPLATE_INT); 
   /**
    * AddTagsService and DeleteTagsService read ids 705 and 706 from this interface, but those ids
    * are compile-time constants and are inlined, so building them here does not depend on the
    * interface finishing its own initialisation.
    */
   public static final AddTagsService ADD_TAGS_SERVICE = new AddTagsService();
   public static final DeleteTagsService DELETE_TAGS_SERVICE = new DeleteTagsService();                  
}
