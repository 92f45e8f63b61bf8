/*
 * A HistoricalFormula subtype whose only added member is the NAME constant.
 */
package com.caldazo.sm.shared.interfaces.formula;

/**
 * A CustomFormula interface
 */
public interface CustomFormula extends HistoricalFormula
{
    static final String NAME = "Custom";
    
}
