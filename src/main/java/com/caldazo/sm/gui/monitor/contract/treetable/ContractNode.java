package com.caldazo.sm.gui.monitor.contract.treetable;

import com.caldazo.sm.gui.monitor.contract.cache.ServiceQualityCell;
import com.caldazo.sm.gui.monitor.panel.find.SearchResultSet;
import com.caldazo.sm.gui.monitor.panel.find.StringCriteria;
import com.caldazo.sm.gui.monitor.table.SeverityCell;

/**
 * <p>Title: </p>
 * <p>Description: </p>
 * Used to aggregate various table nodes that contain severity and Service Quality
 */
public interface ContractNode {

    /**
       * Gets the severityCell
       * @return severityCell the severityCell
       */
    public SeverityCell getSeverityCell();

    /**
        * Gets the individualCell
        * @return individualCell
        */
    public ServiceQualityCell getIndividual();

    /**
        * Gets the aggregateCell
        * @return aggregateCell
        */
    public ServiceQualityCell getAggregate();

    /**
     * Adds the matches for criteria in this node to resultSet.
     */
    public void search(StringCriteria criteria, SearchResultSet resultSet);

}
