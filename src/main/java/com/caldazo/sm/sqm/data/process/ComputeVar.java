/*
 * Holds one computed variable's name, expression and initial value, plus the compiled formula and
 * slot index, mapping formula type 2 to SQL NUMERIC and anything else to VARCHAR.
 */
package com.caldazo.sm.sqm.data.process;

import com.caldazo.acompiler.Formula;

import java.sql.Types;

public class ComputeVar
{
    public String name;

    public String initial;

    public double initVal;

    public String expression;

    public boolean isFinal = false;

    public Formula formula;

    public int index;

    public int type()
    {
        return formula.getType();
    }

    public int sqlType()
    {
        // 2 is the numeric formula type
        return (formula.getType() == 2 ? Types.NUMERIC
                : Types.VARCHAR);
    }
}
