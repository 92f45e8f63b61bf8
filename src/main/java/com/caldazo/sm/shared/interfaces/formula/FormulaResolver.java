package com.caldazo.sm.shared.interfaces.formula;

/**
 * Base class used to resolve the values for each attribute
 */
public abstract class FormulaResolver
{
    /**
     * Resolves all attributes based on a call to the Resolve method of the underlying formulas
     *
     * @param formula CombinedFormula to resolve
     */
    public void processCombinedFormula(CombinedFormula formula)
    {
    }

    /**
     * Resolves all attributes specified in the formula
     *
     * @param formula VectorFormula to resolve
     */
    public void processVectorFormula(VectorFormula formula)
    {
    }

    /**
     * Resolves all attributes specified in the formula
     *
     * @param formula RunningFormula to resolve
     */
    public void processRunningFormula(RunningFormula formula)
    {
    }

    /**
     * Resolves all attributes specified in the formula
     *
     * @param formula MovingFormula to resolve
     */
    public void processMovingFormula(MovingFormula formula)
    {
    }

    /**
     * Resolves all attributes specified in the formula
     *
     * @param formula CustomFormula to resolve
     */
    public void processCustomFormula(CustomFormula formula)
    {
    }

}
