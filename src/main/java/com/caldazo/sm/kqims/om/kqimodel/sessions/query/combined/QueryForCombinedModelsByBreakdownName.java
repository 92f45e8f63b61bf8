/*
 * Query value for combined KQI models that adds a breakdown-name criterion to the criteria
 * inherited from KMQueryValue. Callers set the criteria they need, then call getFilterExpression.
 * It visits each non-null criterion in a fixed order and writes it to the supplied FilterBuilder
 * as a column equality joined by and(), then closes the builder with end().
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;

/**
 * <code>QueryForCombinedModelsByBreakdownName</code> Query for Models filtered by BreakdownName
 */
public class QueryForCombinedModelsByBreakdownName extends KMQueryValue
{
	/**
	 * Optional; null leaves the BREAKDOWNNAME column out of the filter.
	 */
	private String breakdownName = null;
	
    /**
     * Creates a model value for accessing combined models with SQL filter.
     */
    public QueryForCombinedModelsByBreakdownName()
    {
        entityType = "CombinedKqiModel";
    }

    /**
     * @param breakdownName The breakdownName to set.
     */
    public void setBreakdownName(String breakdownName)
    {
    	this.breakdownName = breakdownName;
    }

	/**
	 * The first non-null criterion opens the filter with filter(), and each later one is preceded
	 * by and(). Example: with category "X" and breakdownName "B" set and all else null, the calls
	 * are filter(), CATEGORY = X, and(), BREAKDOWNNAME = B, end(). With no criteria set, only
	 * end() is called.
	 */
	public FilterExpression getFilterExpression(FilterBuilder filterBuilder) throws CTIllegalArgumentException
	{
		boolean filterCalled = false;

		if (filterBuilder == null)
		{
			throw new CTIllegalArgumentException();
		}

		try
		{
			if (modelName != null)
			{
				if (!filterCalled)
				{
					filterCalled = true;
					filterBuilder.filter();
				}
				filterBuilder.field("MODELNAME");
				filterBuilder.equal(modelName);
			}

			if (category != null)
			{
				if (!filterCalled)
				{
					filterCalled = true;
					filterBuilder.filter();
				} else
				{
					filterBuilder.and();
				}
				filterBuilder.field("CATEGORY");
				filterBuilder.equal(category);
			}

			if (kpi != null)
			{
				if (!filterCalled)
				{
					filterCalled = true;
					filterBuilder.filter();
				} else
				{
					filterBuilder.and();
				}
				filterBuilder.field("KPI");
				filterBuilder.equal(kpi);
			}

			if (resourceTypeKey != null)
			{
				if (!filterCalled)
				{
					filterCalled = true;
					filterBuilder.filter();
				} else
				{
					filterBuilder.and();
				}
				filterBuilder.field("RESOURCETYPE_FK");
				// The resource type is matched by the string form of its primary key, not by the
				// object itself.
				filterBuilder.equal(resourceTypeKey.getPrimaryKey().toString());
			}

			if (template != null)
			{
				if (!filterCalled)
				{
					filterCalled = true;
					filterBuilder.filter();
				} else
				{
					filterBuilder.and();
				}
				filterBuilder.field("TEMPLATEMODELNAME");
				filterBuilder.equal(template);
			}

			if (combinable != null)
			{
				if (!filterCalled)
				{
					filterCalled = true;
					filterBuilder.filter();
				} else
				{
					filterBuilder.and();
				}
				filterBuilder.field("COMBINABLE");
				filterBuilder.equal(combinable);
			}

			if (contractable != null)
			{
				if (!filterCalled)
				{
					filterCalled = true;
					filterBuilder.filter();
				} else
				{
					filterBuilder.and();
				}
				filterBuilder.field("CONTRACTABLE");
				filterBuilder.equal(contractable);
			}
			
			if (breakdownName != null)
			{
				if (!filterCalled)
				{
					filterCalled = true;
					filterBuilder.filter();
				} else
				{
					filterBuilder.and();
				}
				filterBuilder.field("BREAKDOWNNAME");
				filterBuilder.equal(breakdownName);
			}
		} catch (Exception e)
		{
			// Any builder failure is printed and rethrown as an unchecked Error that carries only
			// the original message.
			e.printStackTrace();
			throw new Error(e.getMessage());
		}
		return filterBuilder.end();
	}
}
