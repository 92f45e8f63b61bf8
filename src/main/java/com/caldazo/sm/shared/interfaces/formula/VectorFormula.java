package com.caldazo.sm.shared.interfaces.formula;

/**
 * A VectorFormula interface
 */
public interface VectorFormula extends Formula
{
}
