/*
 * Runs the find-all SLA search with a wildcard lifecycle scope and no filter items. Every result
 * is fetched in the maximum view and passed to the inherited result processing. Any request
 * attributes are ignored.
 */
package com.caldazo.slm.sla.slam.provision.search;

import com.caldazo.provision.core.agent.processor.ServiceResponseGenerator;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchHandler;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.provision.service.SLAServices;
import com.caldazo.slm.sla.slam.service.SlaManagerRemote;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;

public class SearchForAllHandler extends ServiceSearchHandler {

  private SlaManagerRemote service = null;

  public SearchForAllHandler(SlaManagerRemote service, ServiceResponseGenerator responseGenerator) {
    super(responseGenerator, SLAServices.SEARCH_FOR_ALL_SLAS_SERVICE);
    this.service = service;
  }

  public void performSearch() throws Exception {
    LifecycleScope lifeScope = new LifecycleScope();
    lifeScope.makeWildcard();
    SlaFilter filter = new SlaFilter(lifeScope, null);
    EntityValueIterator iterator = null;
    try {
      iterator = service.getSlas(filter, SlaView.VIEW_MAXIMUM, null);
      super.processSearchResults(iterator);
    } finally {
      try {
        iterator.release();
      } catch (Exception e) {
      }
    }
  }

}
