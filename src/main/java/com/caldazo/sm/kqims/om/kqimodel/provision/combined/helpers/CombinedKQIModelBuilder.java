package com.caldazo.sm.kqims.om.kqimodel.provision.combined.helpers;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.ServiceError;
import com.caldazo.provision.core.agent.service.CreateService;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.data.CombinedKQIModelData;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.processor.CombinedModelServiceProcessor;
import com.caldazo.sm.kqims.om.kqimodel.provision.combined.service.CombinedModelServices;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Lazily created singleton; the null check is unsynchronised, so concurrent first calls can create
 * more than one instance.
 */
public class CombinedKQIModelBuilder {

  private static CombinedKQIModelBuilder instance = null;
  protected CTLogger trace = LoggingManager.getLogger(this.getClass());

  private CombinedKQIModelBuilder() {
  }

  /**
   * Static access method for the builder class
   * 
   * @return the instance of the builder class
   */
  public final static CombinedKQIModelBuilder getInstance() {
    if (instance == null) {
      instance = new CombinedKQIModelBuilder();
    }
    return instance;
  }

  /**
   * Generate combined KQI models from the specified XML request file
   * 
   * @param username
   *          the user name
   * @param file
   *          the file
   * @return List the list of CombinedKQIModelData beans
   * @exception Exception
   *              will be thrown if the operation fails
   */
  public List buildCombinedKQIModels(String username, String file) throws Exception {

    // The same file serves as both the request and the response file of the provisioning request.
    File f = new File(file);
    ProvisioningRequest request = new ProvisioningRequest(username, f);
    request.setResponseFile(f);
    Processor processor = new Processor(request);
    // KQI models will be created on notification from the processor when the
    // request is processed
    processor.process();

    // Rethrows the first recorded service error, if any, instead of returning a partial list.
    return processor.getModelList();
  }

  /**
   * Processor that parses a request file into combined model data beans without running any
   * search, create, update or delete service.
   */
  class Processor extends CombinedModelServiceProcessor {

    List combinedKQIModels = new ArrayList();

      Processor(ProvisioningRequest request) throws ProvisionException
    {
      super(request, null);
      // A create service is installed so that objects in the file are built as create objects.
      super.service = new CreateService("Builder");

      try {
        // A cache failure is recorded as a service error rather than thrown, so it surfaces only
        // when the model list is read.
        super.initialiseCaches();
      } catch (Exception e) {
        // service error
        super.serviceErrors.add(new ServiceError("Builder", e));
      }
    }

      /**
       * Both resource type setters are overridden to do nothing, so parsing never looks up
       * resource types.
       */
      protected void setResourceTypeOnObject(KqiModelContent construct, String name) throws Exception
	  {
 	    // Resource Type is ignored when parsing file
	  }

      protected void setBreakdownResourceTypeOnObject(KqiModelContent construct, String name) throws Exception
	  {
 	    // Breakdown Resource Type is ignored when parsing file
	  }


    public void requestsStart(Attributes attributes) {
      // nop
    }

    /**
     * Populate the extractor dispatch list
     * 
     */
    protected void load() {
      // load extractor maps
      super.load();
      // remove the search, create, update and delete service requests
      super.elements.remove(CombinedModelServices.SEARCH_FOR_COMBINEDMODEL_BY_CATEGORY_SERVICE.getRequest());
      super.elements.remove(CombinedModelServices.SEARCH_FOR_COMBINEDMODEL_BY_RT_SERVICE.getRequest());
      super.elements.remove(CombinedModelServices.SEARCH_FOR_COMBINEDMODEL_BY_TEMPLATE_SERVICE.getRequest());
      super.elements.remove(CombinedModelServices.SEARCH_FOR_COMBINEDMODEL_BY_BREAKDOWNNAME_SERVICE.getRequest());
      super.elements.remove(CombinedModelServices.SEARCH_FOR_ALL_COMBINEDMODEL_SERVICE.getRequest());
      super.elements.remove(CombinedModelServices.CREATE_COMBINEDMODEL_SERVICE.getRequest());
      super.elements.remove(CombinedModelServices.DELETE_COMBINEDMODEL_SERVICE.getRequest());
      super.elements.remove(CombinedModelServices.UPDATE_COMBINEDMODEL_SERVICE.getRequest());
      super.elements.remove(CombinedModelServices.SEARCH_UPDATE_COMBINEDMODEL_SERVICE.getRequest());
      super.elements.remove(CombinedModelServices.SEARCH_DELETE_COMBINEDMODEL_SERVICE.getRequest());
    }

    /**
     * Marks the parser as inside an object, which lets the keys that follow attach to the object
     * now being built.
     */
    public void objectStart(Attributes attributes) {
      super.inContext = true;
      construct = super.makeCreateObject(attributes);
    }

    /**
     * Each finished object is turned into a data bean at once; the construct must be combined
     * content, or the cast fails.
     */
    public void objectEnd() {
        CombinedKQIModelData data = new CombinedKQIModelData((CombinedKqiModelContent)construct);
    	combinedKQIModels.add(data);
    }

    public void keyStart(Attributes attributes) {
      if (super.inContext) {
        super.appendKeyToObject(construct, attributes);
      }
    }

    /**
     * Every service error is logged before the first one is thrown.
     */
    public List getModelList() throws Exception {
      if (super.hasServiceErrors()) {
        // severe error, log all service errors and throw
        // the exception of the first service error
        Exception e = ((ServiceError) serviceErrors.get(0)).getException();
        for (int i = 0; i < serviceErrors.size(); i++) {
          trace.error(((ServiceError) serviceErrors.get(i)).getException());
        }
        throw e;
      }

      return combinedKQIModels;
    }
  }
}
