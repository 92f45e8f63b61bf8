/*
 * Searches SLAs by customer name across all lifecycles. performSearch reads the customer attribute
 * set by the factory, rejects it when it is missing or blank, and makes it the only criterion of a
 * single filter item. The SLA manager's results, in the maximum view, go to the inherited result
 * processing, and the iterator is released afterwards.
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

public class SearchForSLAByCustomerHandler extends ServiceSearchHandler {

  private SlaManagerRemote service = null;

  public SearchForSLAByCustomerHandler(SlaManagerRemote service, ServiceResponseGenerator responseGenerator) {
    super(responseGenerator, SLAServices.SEARCH_FOR_SLAS_BY_CUSTOMER_SERVICE);
    this.service = service;
  }

  public void performSearch() throws Exception {
    List<FilterItem> filterItems = new ArrayList<FilterItem>(1);
    FilterItem filterItem = new FilterItem();
    String customer = (String) super.attributes.get("customer");
    // Only the blank check trims; the value is matched as given, so " A1 " is passed with its
    // spaces.
    if (customer == null || customer.trim().length() == 0)
      throw new Exception("The attribute customer must be specified");
    filterItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.CUSTOMER_NAME, customer);
    LifecycleScope lifeScope = new LifecycleScope();
    // A wildcard scope lets the customer criterion alone decide the matches.
    lifeScope.makeWildcard();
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
