package com.caldazo.sm.rm.dom.resource.query;

/**
 * Local object used for constraning Queries.
 */
public interface RMQueryFilterFactory{

    /**
     * Preparing & return sql statemant 
     * @return Clause
     */
    public Clause getFilterExpression();
}
