package com.caldazo.sm.shared.interfaces.formula;

/**
 * A RunningFormula interface
 */
public interface RunningFormula extends HistoricalFormula
{

}
