package com.caldazo.sm.rm.dom.group.query;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.rm.dom.resource.ResourceConstants;
import com.caldazo.sm.rm.om.query.AbstractQuery;

import java.util.List;

/**
 * Query for non-deleted resource groups whose resource type is in a given list of type keys.
 */
public class QueryForGroupInTypeSet extends AbstractQuery
    implements QueryFilterFactory {

    static final long serialVersionUID = -3688479684203731516L;
    /**
     * List of Resource type primary keys, these are used by the query to
     * filter the resources where to search the resource group.
     */
    protected List resourceTypePrimaryKeys = null;

    /** Constructor */
    public QueryForGroupInTypeSet() {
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
     * The keys go into an IN clause; if the setter was never called, the list is still null when
     * the filter is built.
     */
    public FilterExpression getFilterExpression(FilterBuilder fb)
            throws CTIllegalArgumentException {
        if (fb == null) {
            CTLogger myTrace = getTraceAccess();
            throw new CTIllegalArgumentException(myTrace
                .error(434));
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
                    .field("RESOURCETYPEID")
                    .in(resourceTypePrimaryKeys)
                    .end();
        } catch (FilterException fe) {
            CTLogger myTrace = getTraceAccess();
            myTrace.error(435, fe);
            expr = null;
        }
        return expr;
    }

    /**
     * This method is used to set the Resource Type primary keys where is
     * searched the groups.
     * 
     * @throws IllegalArgumentException
     *         if the list is null or has more than 1000 elements
     */
    public void setResourceTypePrimaryKeys(List resourceTypePKs) {
        // Null is rejected, but an empty list is accepted and passed to the IN clause as it is.
        if (resourceTypePKs == null) {
            CTLogger myTrace = getTraceAccess();
            throw new IllegalArgumentException(myTrace
                .error(436));
        }
        // Verify that we are not surpassing the WHERE IN list limit
        if (resourceTypePKs.size() > 1000) {
            CTLogger myTrace = getTraceAccess();
            throw new IllegalArgumentException(myTrace
                .error(477));
        }
        // The caller's list is stored, not copied, so later changes to it change this query.
        this.resourceTypePrimaryKeys = resourceTypePKs;
    }

}
