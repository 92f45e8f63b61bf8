/*
 * Turns the search request held in the inherited factory state into a handler bound to the SLA
 * manager and response generator given at construction. getSearchHandler reads the search type id
 * and builds a fresh handler for it. For every type except the find-all one, it also hands over
 * the request's search attributes, which the handler reads when performSearch runs. The search
 * must be set on the superclass before getSearchHandler is called.
 */
package com.caldazo.slm.sla.slam.provision.search;

import com.caldazo.provision.core.agent.processor.ServiceResponseGenerator;
import com.caldazo.provision.core.agent.spi.search.SearchHandlerFactory;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchHandler;
import com.caldazo.slm.sla.slam.service.SlaManagerRemote;

public class SLASearchFactory extends SearchHandlerFactory {

  /**
   * Remote SLA manager, passed on to every handler this factory creates.
   */
  private SlaManagerRemote service = null;

  public SLASearchFactory(SlaManagerRemote service, ServiceResponseGenerator responseGenerator) {
    super(responseGenerator);
    this.service = service;

  }

  /**
   * Throws instead of returning null when no search is set or its type id matches no case; for
   * example, id 1431 reaches the default branch.
   */
  public ServiceSearchHandler getSearchHandler() throws Exception {
    if (super.search == null) {
      throw new Exception("No Search Service Initialized");
    }

    int searchId = search.getSearchType();

    // search type ids of the SLA search services
    switch (searchId) {

    case 1427:
      return new SearchForAllHandler(this.service, super.responseGenerator);

    case 1430: {
      ServiceSearchHandler handler =
          new SearchForSLAByCustomerHandler(this.service, super.responseGenerator);
      handler.setAttributes(super.searchAttributes);
      return handler;
    }
    case 1429: {
      ServiceSearchHandler handler =
          new SearchForSLAByLifecycleHandler(this.service, super.responseGenerator);
      handler.setAttributes(super.searchAttributes);
      return handler;
    }
    case 1436: {
      ServiceSearchHandler handler =
          new SearchForSLAByPackageHandler(this.service, super.responseGenerator);
      handler.setAttributes(super.searchAttributes);
      return handler;
    }
    case 1428: {
      ServiceSearchHandler handler =
          new SearchForSLAHandler(this.service, super.responseGenerator);
      handler.setAttributes(super.searchAttributes);
      return handler;
    }
    default:
      throw new Exception("Search Service With ID " + searchId + " not supported");
    }
  }

}
