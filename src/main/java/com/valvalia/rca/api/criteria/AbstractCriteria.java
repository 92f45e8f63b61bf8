package com.valvalia.rca.api.criteria;

import com.valvalia.rca.spi.criteria.Criteria;

/**
 * Base of the criteria.
 */
public abstract class AbstractCriteria implements Criteria {
}
