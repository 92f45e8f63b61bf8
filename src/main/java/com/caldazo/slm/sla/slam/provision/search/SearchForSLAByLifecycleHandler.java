/*
 * Searches SLAs by lifecycle with no filter items. performSearch turns the optional lifecycle
 * attribute into a lifecycle scope, looking the name up through the shared SLAAttributeMapper
 * instance. It then passes the results, in the maximum view, to the inherited result processing
 * and releases the iterator.
 */
package com.caldazo.slm.sla.slam.provision.search;

import com.caldazo.provision.core.agent.processor.ServiceResponseGenerator;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchHandler;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.provision.processor.SLAAttributeMapper;
import com.caldazo.slm.sla.slam.provision.service.SLAServices;
import com.caldazo.slm.sla.slam.service.SlaManagerRemote;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;

public class SearchForSLAByLifecycleHandler extends ServiceSearchHandler {

  private SlaManagerRemote service = null;

  public SearchForSLAByLifecycleHandler(SlaManagerRemote service, ServiceResponseGenerator responseGenerator) {
    super(responseGenerator, SLAServices.SEARCH_FOR_SLAS_BY_LIFECYCLE_SERVICE);
    this.service = service;
  }

  public void performSearch() throws Exception {
    String lifecycleStr = (String) super.attributes.get("lifecycle");
    LifecycleScope lifeScope = new LifecycleScope();
    // The assignment inside the condition keeps the trimmed text, so " X " is looked up as "X". A
    // missing or blank attribute does not fail as it would in the customer search; instead it
    // widens the scope to every lifecycle.
    if (lifecycleStr == null || (lifecycleStr = lifecycleStr.trim()).length() == 0) {
      lifeScope.makeWildcard();
    } else {
      Lifecycle lifecycle = SLAAttributeMapper.getInstance().getLifecycle(lifecycleStr);
      // A name the mapper does not recognise stops the search before the SLA manager is called.
      if (lifecycle == null) {
        throw new Exception("Failed to retrieve SLA lifecycle: " + lifecycleStr);
      }
      lifeScope.add(lifecycle);
    }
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
