/*
 * Mutable record of one computed assignment, filled in by parser nodes: target variable,
 * expression text, source line, type code, const and relation flags, and the compiled Formula.
 */
package com.caldazo.sm.mediation.bl.parser;

import com.caldazo.acompiler.Formula;

public final class ComputeStruct {
    String variable;
    String expression;

    int line;
    int type;

    boolean isConst;
    boolean isRelation;

    Formula formula;

    /**
     * Returns the line number boxed as an Integer.
     */
    Integer line() {
        return new Integer(line);
    }
}
