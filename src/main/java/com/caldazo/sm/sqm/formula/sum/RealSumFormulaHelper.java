/*
 * Adds up snapshot values as doubles: setParam adds one value and bumps count, populateResult
 * writes the total as a Double after the superclass fills the snapshot, and clear zeroes the total
 * so the helper can be reused.
 */
package com.caldazo.sm.sqm.formula.sum;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.formula.VectorFormulaHelper;
import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;

public class RealSumFormulaHelper extends VectorFormulaHelper {

    /** The sum property. */
    private double sum = 0;

    /** {@inheritDoc} The FormulaHelper takes the values and sums them. */
    public void setParam(String param, IndicatorSnapshot snapshot) {
        Number value = snapshot.getValue();
        // doubleValue keeps fractions, so the inputs 2.5 and 1 give a sum of 3.5, unlike the
        // integer sum helper.
        sum += value.doubleValue();
        count++;
    }

    /** Set the result */
    @Override
    public void populateResult(IndicatorSnapshotDetails snapshot) {
        super.populateResult(snapshot);
        // The result is always a Double, matching the Real VALUE attribute of RealSumFormula.
        snapshot.setValue(new Double(sum));
    }

    @Override
    public void clear() {
        super.clear();
        // Resets only the total here; the superclass handles its own state such as count.
        sum = 0;
    }

    @Override
    public boolean setDefaultValue(String defaultValue) {
        // Defaults are parsed as reals by the inherited helper, in line with the double total.
        return super.parseDefaultAsReal(defaultValue);
    }

    /**
     * {@inheritDoc} Returns logging details of the formula helper.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Sum=");
        buffer.append(sum);
        buffer.append(", ");
        buffer.append(super.toString());
        return buffer.toString();
    }

}
