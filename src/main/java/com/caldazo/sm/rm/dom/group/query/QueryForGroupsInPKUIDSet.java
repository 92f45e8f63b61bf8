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
 * This query will find the groups where the pkuids are in the
 * given set of pkuids
 *
 */
public class QueryForGroupsInPKUIDSet extends AbstractQuery implements QueryFilterFactory {

    /**
     * The unique version ID for serialization
     */
    static final long serialVersionUID = 5125499939101395331L;

    /**
     * List of the pkuids of the groups
     */
    protected List resourceGroupPKUIDs = null;

    /**
     * Construct an instance without pkuids.
     */
    public QueryForGroupsInPKUIDSet () {}

    /**
     * @see com.caldazo.sm.rm.om.query.AbstractQuery#clone()
     */
    @Override
    public Object clone() {
        try {
            // super.clone() yields a shallow copy, so the clone shares the same pkuid list object
            // with the original.
            QueryForGroupsInPKUIDSet copy = (QueryForGroupsInPKUIDSet) super.clone();
            return copy;
        }
        catch (Exception e) {
            // A failed clone is reported as null rather than as an exception, so callers must
            // check the result.
            return null;
        }

    }

    /**
     * Retrieve the filter on the resource groups.
     * The filter retrieves resources according to the following rules :
     * <OL> <LI> resource is a group</LI>
     *      <LI> resource is not deleted</LI>
     *      <LI> resource pkuid in the set of pkuids specified</LI>
     * </OL> <br>
     * @param filter the factory build the filter
     * @return the filter on the resources, or null if the filter could not be built
     * @throws CTIllegalArgumentException if the filter is null
     * @see com.caldazo.om.support.pdm.QueryFilterFactory#getFilterExpression(com.caldazo.persist.filter.FilterBuilder)
     */
    public FilterExpression getFilterExpression (FilterBuilder filter)
    throws CTIllegalArgumentException {
        // Assertions
        if (filter == null) {
            // Get the category
            CTLogger category = getTraceAccess();
            throw new CTIllegalArgumentException(category.error(434));
        }
        FilterExpression expression = null;
        try {
            // The three conditions are joined with AND; the pkuid list is used exactly as it was
            // set, and it is still null if the setter was never called.
            expression = filter.filter().field("ISGROUP").equal(new Integer(1)).and().
                         field("DELETED").equal(ResourceConstants.NOT_DELETED).and().
                         field("PKUID").in(this.resourceGroupPKUIDs).end();
        } catch (FilterException e) {
            // get the category
            CTLogger category = getTraceAccess();
            // set the error in the category
            category.error(435,e);
            // A build failure is logged and turned into a null return, so callers cannot tell it
            // apart from an absent filter without checking.
            return null;
        }
        return expression;
    }

    /**
     * Set the pkuids of the ResourceGroups.
     * @param resourceGrpPKUIDs list of pkuids of resourceGroups
     * @throws IllegalArgumentException if resourceGrpPKUIDs is null or has more than 1000 elements
     */
    public void setResourceGroupPKUIDs (List resourceGrpPKUIDs) {
        // check: resourceGrpPKUIDs != null
        if (resourceGrpPKUIDs == null) {
            // get the category
            CTLogger category = getTraceAccess();
            throw new IllegalArgumentException(category.error(436));
        }
        // The IN list is capped at 1000 pkuids; callers with more ids must split them over several
        // queries.
        if (resourceGrpPKUIDs.size() > 1000) {
            // get the category
            CTLogger category = getTraceAccess();
            throw new IllegalArgumentException (category.error (477));
        }
        // The list is stored by reference, so later changes made by the caller show up in the
        // filter.
        this.resourceGroupPKUIDs = resourceGrpPKUIDs;
    }

}
