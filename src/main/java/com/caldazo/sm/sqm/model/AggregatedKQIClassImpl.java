/*
 * Represents a KQI class whose formula is a VectorFormula applied to a subordinate input, held in
 * the inherited formula field; resolving hands the object to the resolver's aggregated-class
 * handler, and toString appends that input.
 */
package com.caldazo.sm.sqm.model;

import com.caldazo.sm.shared.interfaces.formula.VectorFormula;
import com.caldazo.sm.shared.interfaces.kqi.AggregatedKQIClass;
import com.caldazo.sm.shared.interfaces.kqi.KQIClassResolver;

public class AggregatedKQIClassImpl extends KQIClassImpl
        implements AggregatedKQIClass {

    /**
     * Casts the inherited formula, so a formula of another type set by other means makes this
     * throw ClassCastException.
     */
    public VectorFormula getVectorFormula() {
        return (VectorFormula) formula;
    }

    public void setVectorFormula(VectorFormula formula) {
        super.setFormula(formula);
    }

    public boolean resolve(KQIClassResolver resolver) {
        return resolver.processAggregatedKQIClass(this);
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("AggregatedKQIClass: ");
        buffer.append(" ");
        buffer.append(super.toString());
        buffer.append(" ");
        buffer.append("Input=");
        buffer.append(subordinateClass);
        return buffer.toString();
    }

}
