/*
 * Looks up one customer's SLAs with a given name, narrowed by lifecycle, version or both.
 * performSearch collects customer, name and an optional version into one filter item and builds
 * the lifecycle scope. Only after that does it check that a lifecycle or a version was given. The
 * results, in the maximum view, go to the inherited result processing, and the iterator is
 * released afterwards.
 */
package com.caldazo.slm.sla.slam.provision.search;

import com.caldazo.provision.core.agent.processor.ServiceResponseGenerator;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchHandler;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.sla.slam.provision.processor.SLAAttributeMapper;
import com.caldazo.slm.sla.slam.provision.service.SLAServices;
import com.caldazo.slm.sla.slam.service.SlaManagerRemote;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;

import java.util.ArrayList;
import java.util.List;

public class SearchForSLAHandler extends ServiceSearchHandler {

  private SlaManagerRemote service = null;

  public SearchForSLAHandler(SlaManagerRemote service, ServiceResponseGenerator responseGenerator) {
    super(responseGenerator, SLAServices.SEARCH_FOR_SLA_SERVICE);
    this.service = service;
  }

  public void performSearch() throws Exception {
    List<FilterItem> filterItems = new ArrayList<FilterItem>(1);
    FilterItem filterItem = new FilterItem();
    // Customer and name are both required and are checked for blank text before any other
    // attribute is read.
    String customer = (String) super.attributes.get("customer");
    if (customer == null || customer.trim().length() == 0)
      throw new Exception("The attribute customer must be specified");
    filterItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.CUSTOMER_NAME, customer);
    String name = (String) super.attributes.get("name");
    if (name == null || name.trim().length() == 0)
      throw new Exception("The attribute name must be specified");
    filterItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.SLA_NAME, name);
    String lifecycleStr = (String) super.attributes.get("lifecycle");
    LifecycleScope lifeScope = new LifecycleScope();
    // Unlike the lifecycle search, this text is not trimmed, and any value that is present is
    // looked up; without it the scope covers every lifecycle.
    if (lifecycleStr != null) {
      Lifecycle lifecycle = SLAAttributeMapper.getInstance().getLifecycle(lifecycleStr);
      if (lifecycle == null) {
        throw new Exception("Failed to retrieve SLA lifecycle: " + lifecycleStr);
      }
      lifeScope.add(lifecycle);
    } else {
      lifeScope.makeWildcard();
    }

    String versionStr = (String) super.attributes.get("versionNumber");
    if (versionStr != null) {
      if (versionStr.trim().length() == 0) {
        throw new Exception("The attribute versionNumber is invalid.");
      }
      // Integer.valueOf does not trim, so "3" adds version 3 as a criterion, while " 3" or "v3"
      // throws NumberFormatException.
      Integer version = Integer.valueOf(versionStr);
      filterItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.SLA_VERSION, version);
    }

    // This check runs only after the lookups above, so an unknown lifecycle or a bad version is
    // reported first. A search on customer and name alone, which would span all versions in all
    // lifecycles, is refused here.
    if ((lifecycleStr == null || lifecycleStr.length() == 0)
        && (versionStr == null || versionStr.length() == 0)) {
      throw new Exception("One of the attributes lifecycle or versionNumber must be specified");
    }
    filterItems.add(filterItem);
    SlaFilter filter = new SlaFilter(lifeScope, filterItems);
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
