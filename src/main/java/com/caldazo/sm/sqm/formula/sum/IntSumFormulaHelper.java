/*
 * Adds up snapshot values as long integers: setParam adds one value and bumps count,
 * populateResult writes the total as a Long after the superclass fills the snapshot, and clear
 * zeroes the total so the helper can be reused.
 */
package com.caldazo.sm.sqm.formula.sum;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.formula.VectorFormulaHelper;
import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;

public class IntSumFormulaHelper extends VectorFormulaHelper {

    /** The sum property. */
    private long sum = 0;

    /** {@inheritDoc} The FormulaHelper takes the values and sums them. */
    public void setParam(String param, IndicatorSnapshot snapshot) {
        Number value = snapshot.getValue();
        // longValue drops any fraction, so a Double 2.9 adds 2 and -2.9 adds -2.
        sum += value.longValue();
        count++;
    }

    /** Set the result */
    @Override
    public void populateResult(IndicatorSnapshotDetails snapshot) {
        super.populateResult(snapshot);
        // The result is always a Long, matching the Integer VALUE attribute of IntSumFormula.
        snapshot.setValue(new Long(sum));
    }

    @Override
    public void clear() {
        super.clear();
        // Resets only the total here; the superclass handles its own state such as count.
        sum = 0;
    }

    @Override
    public boolean setDefaultValue(String defaultValue) {
        // Defaults are parsed as integers by the inherited helper, in line with the long total.
        return super.parseDefaultAsInteger(defaultValue);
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
