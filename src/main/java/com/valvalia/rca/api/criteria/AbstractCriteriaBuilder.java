package com.valvalia.rca.api.criteria;

import com.valvalia.rca.spi.criteria.CriteriaBuilder;

/**
 * Base of the criteria builders.
 */
public abstract class AbstractCriteriaBuilder implements CriteriaBuilder {
}
