/*
 * Searches SLAs by package name across all lifecycles. performSearch requires the package
 * attribute and adds it as the single criterion of one filter item, with a wildcard lifecycle
 * scope. It then hands the SLA manager's results, in the maximum view, to the inherited result
 * processing.
 */
package com.caldazo.slm.sla.slam.provision.search;

import com.caldazo.provision.core.agent.processor.ServiceResponseGenerator;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchHandler;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.sla.slam.provision.service.SLAServices;
import com.caldazo.slm.sla.slam.service.SlaManagerRemote;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;

import java.util.ArrayList;
import java.util.List;

public class SearchForSLAByPackageHandler extends ServiceSearchHandler {

  private SlaManagerRemote service = null;

  public SearchForSLAByPackageHandler(SlaManagerRemote service, ServiceResponseGenerator responseGenerator) {
    super(responseGenerator, SLAServices.SEARCH_FOR_SLAS_BY_PACKAGE_SERVICE);
    this.service = service;
  }

  public void performSearch() throws Exception {
    List<FilterItem> filterItems = new ArrayList<FilterItem>(1);
    FilterItem filterItem = new FilterItem();
    String packageName = (String) super.attributes.get("package");
    // A missing or whitespace-only package fails before any call to the SLA manager; a valid name
    // is matched untrimmed.
    if (packageName == null || packageName.trim().length() == 0)
      throw new Exception("The attribute package must be specified");
    filterItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.SLA_PACKAGE_NAME, packageName);

    LifecycleScope lifeScope = new LifecycleScope();
    lifeScope.makeWildcard();
    filterItems.add(filterItem);

    SlaFilter filter = new SlaFilter(lifeScope, filterItems);
    EntityValueIterator iterator = null;
    try {
      iterator = service.getSlas(filter, SlaView.VIEW_MAXIMUM, null);
      super.processSearchResults(iterator);
    } finally {
      // An exception from release is ignored, so a search failure propagates unchanged.
      try {
        iterator.release();
      } catch (Exception e) {
      }
    }
  }
}
