package com.caldazo.slm.sla.common.persist.transfer;

import com.caldazo.db.persist.transfer.BaseDBO;
import com.caldazo.db.persist.transfer.Persister;
import com.caldazo.slm.sla.common.spi.transfer.filter.Filter;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterCriterion;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;

import java.sql.Array;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This abstract class takes care of flattening the filter into lists of criteria name/value pairs to be
 * used when executing a query.
 */
public abstract class FilterDBO extends BaseDBO
{
    /**
     * The corresponding SQL type name for a list of filter items (which equates to a list of criteria).
     */
    private static final String FILTER_ITEM_TABLE_TYPE_IDENTITY = "slac-filter-item-list";

    /**
     * The actual filter. This object is not persisted.
     */
    protected Filter filter;

    /**
     * Must be set before writeSQL runs; it builds the SQL arrays and is used even for an empty
     * filter.
     */
    protected Persister persister = null;

    /**
     * Empty constructor.
     */
    protected FilterDBO(String typeName)
    {
        super(typeName);
    }

    /**
     * Create the DBO representation of the filter that can be transmitted over the wire.
     */
    protected FilterDBO(String typeName, Filter filter, Persister persister)
    {
        super(typeName);

        if (filter == null)
        {
            throw new IllegalArgumentException("Unable to construct SlaFilterDBO from null filter.");
        }

        this.filter = filter;
        this.persister = persister;
    }

    public void readSQL(SQLInput stream, String typeName) throws SQLException
    {
        // Always throws; filters are only written.
        throw new UnsupportedOperationException("Filter should not be read from DB.");
    }

    public void writeSQL(SQLOutput stream) throws SQLException
    {
        Array filterItems = null;
        Array[] fItemsDBO = null;

        if (filter != null)
        {
            // Get filter items.
            List<FilterItem> fItems = filter.getFilterItems();

            if (fItems == null || fItems.size() == 0)
            {
                // A missing or empty item list is written as an empty array, not as NULL.
                fItemsDBO = new Array[0];
            }
            else
            {
                fItemsDBO = new Array[fItems.size()];

                // For each filter item, generate the list of criteria.
                int critListIndex = 0;
                int fItemIndex = 0;

                for (FilterItem fItem : fItems)
                {
                    // One criteria array per item, sized from the key set; the order follows the
                    // map's iteration.
                    Map<FilterCriterion, Object> allCriteria = fItem.getAllFilteringCriteria();

                    Set<FilterCriterion> keys = allCriteria.keySet();
                    FilterCriteriaDBO[] critListDBO = new FilterCriteriaDBO[keys.size()];
                    // Reset per item, because each item gets its own criteria array.
                    critListIndex = 0;

                    for (FilterCriterion critKey : keys)
                    {
                        critListDBO[critListIndex++] = new FilterCriteriaDBO(toDatabaseName(critKey),
                            toDatabaseValue(fItem, critKey));
                    }

                    fItemsDBO[fItemIndex++] = persister.makeArray(FilterCriteriaDBO.TABLE_TYPE_IDENTITY,
                        critListDBO);
                }
            }
        }
        else
        {
            // The typeName-only constructor leaves the filter null; it is written as an empty item
            // list.
            fItemsDBO = new Array[0];
        }

        // The list of all the filter items.
        filterItems = persister.makeArray(FilterDBO.FILTER_ITEM_TABLE_TYPE_IDENTITY, fItemsDBO);

        // Write it out.
        stream.writeArray(filterItems);
    }

    /**
     * Maps the criteria to a database name corresponding to a field in the table used to send the criteria
     * over the wire.
     */
    protected abstract String toDatabaseName(FilterCriterion critKey);

    /**
     * Returns the value of the criterion for the given filter item. This string is used as value for each
     * filter item.
     */
    protected abstract String toDatabaseValue(FilterItem filterItem, FilterCriterion critKey);

    public String toString()
    {
        return "filter=" + filter;
    }
}
