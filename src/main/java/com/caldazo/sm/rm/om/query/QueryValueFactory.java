package com.caldazo.sm.rm.om.query;

import com.caldazo.om.common.QueryValue;

import java.io.Serializable;

/**
 * 
 *    Query Value factory interface.<br>
 *
 */
public interface QueryValueFactory extends Serializable {


    /**
     * Create a new query object.
     * @param QueryValueName name of concrete query value to be instantiated.
     * @return An empty query value.
     * @throws IllegalArgumentException if the QueryName is null.
     * @exception CTIllegalAccessException if cannot create the query value.
     */
    QueryValue makeQueryValue(String QueryValueName);

}
