package com.caldazo.om.support.pdm;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.persist.filter.FilterBuilder;
import com.caldazo.persist.filter.FilterExpression;

/**
 * A query that builds the persistence filter it stands for.
 */
public interface QueryFilterFactory
{
  /**
   * The filter is built with the builder the caller passes in.
   */
  FilterExpression getFilterExpression(FilterBuilder filterBuilder) throws CTIllegalArgumentException;
}
