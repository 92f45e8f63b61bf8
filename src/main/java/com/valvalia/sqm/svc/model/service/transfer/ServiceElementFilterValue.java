/*
 * Immutable filter whose formula is stored as the enum's ordinal and read back through getVisible.
 */
package com.valvalia.sqm.svc.model.service.transfer;

import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceElementFilter;

/**
 * A service element filter value: type, pattern and the formula ordinal of its indicators.
 */
public class ServiceElementFilterValue implements ServiceElementFilter {

    private static final long serialVersionUID = 1L;
    private final int type;
    private final String pattern;
    private final int formula;

    public ServiceElementFilterValue(int type, String pattern, Formula formula) {
        this.type = type;
        this.pattern = pattern;
        // Stores the ordinal, so AVG becomes 1; a null formula throws NullPointerException here,
        // and reordering the Formula constants would change what stored ordinals mean.
        this.formula = formula.ordinal();
    }

    public int getFilterType() {
        return type;
    }

    public String getFilterPattern() {
        return pattern;
    }

    /**
     * Returns the formula ordinal; Formula.values()[getVisible()] gives the constant back.
     */
    public int getVisible() {
        return formula;
    }
}
