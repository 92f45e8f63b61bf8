package com.caldazo.sm.rm.dom.group.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.rm.dom.resource.ResourceConstants;
import com.caldazo.sm.rm.om.query.AbstractQuery;

import java.util.List;

/**
 * FilterQuery objects to match resource group entities having the 
 * resource name and resource type ID among the given lists of names and
 * IDS.
 */

public class QueryForGroupsInNameTypeSet extends AbstractQuery
    implements QueryFilterFactory {
    /**
     * Only the name and type lists filter the query; every group whose label and type are both in
     * the lists matches, so pairs are not matched one to one.
     */
    static final long serialVersionUID = 2701591221396994068L;
    /**
     * List of user labels used as filter
     */
    private List userLabels = null;
    /**
     * List of resource type ids used as filter
     */
    private List resourceTypeIds = null;

    /** Constructor */
    public QueryForGroupsInNameTypeSet() {
        super();
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Both lists are passed to IN clauses; unlike the other set queries, these setters put no
     * limit on list size.
     */
    public FilterExpression getFilterExpression(FilterBuilder fb)
            throws CTIllegalArgumentException {
        if (fb == null) {
            CTLogger myTrace = getTraceAccess();
            throw new CTIllegalArgumentException(myTrace
                .error(325));
        }
        FilterExpression expr = null;
        try {
            // build the filter expression
            expr =
                fb
                    .filter()
                    .field("ISGROUP")
                    .equal(new Integer(1))
                    .and()
                    .field("DELETED")
                    .equal(ResourceConstants.NOT_DELETED)
                    .and()
                    .field("USERLABEL")
                    .in(userLabels)
                    .and()
                    .field("RESOURCETYPEID")
                    .in(resourceTypeIds)
                    .end();
        } catch (FilterException fe) {
            expr = null;
        }

        return expr;
    }

    /**
     * Sets the list of user labels
     * 
     * @param list
     */
    public void setUserLabels(List list) {
        // Null fails with error 559; empty lists are accepted.
        if (list == null) {
            CTLogger myTrace =  LoggingManager.getLogger(this.getClass());
            throw new IllegalArgumentException(myTrace
                .error(559));
        }
        this.userLabels = list;
    }

    /**
     * Sets the list of resource type ids
     *
     * @param list
     */
    public void setResourceTypeIds(List list) {
        // Null fails with error 560; the caller's list is stored, not copied.
        if (list == null) {
            CTLogger myTrace =  LoggingManager.getLogger(this.getClass());
            throw new IllegalArgumentException(myTrace
                    .error(560));
        }

        this.resourceTypeIds = list;
    }
}
