/*
 * Base for the standard deviation helpers: each setParam call folds one snapshot value into a
 * running mean and a running sum of squared deviations (Welford's update), so no list of values is
 * kept. Subclasses call super.populateResult and then turn sum and count into the final result,
 * and clear resets everything for the next batch.
 */
package com.caldazo.sm.sqm.formula.stddev;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.formula.VectorFormulaHelper;

/**
 * Support class for Standard Deviations
 */
public abstract class StdDevFormulaHelper extends VectorFormulaHelper {

    /** The sum property. */
    protected double sum = 0;

    /** The running mean of the values seen so far. */
    private double mean = 0;

    /**
     * The FormulaHelper takes the values and computes the variance.
     */
    public void setParam(String param, IndicatorSnapshot snapshot) {

        if (snapshot == null) {
            throw new IllegalArgumentException("Snapshot is null");
        }

        Number value = snapshot.getValue();

        if (value == null) {
            throw new IllegalArgumentException("value is null");
        }

        double input = value.doubleValue();

        double oldmean = mean;
        // Mean must be updated before count is incremented, because the formula weights the old
        // mean by the old count; for the inputs 2 then 4, mean goes 0, 2, 3.
        mean = ((mean * count + input) / (count + 1));
        double a = input - oldmean;
        double b = input - mean;
        // Adds (input - old mean) * (input - new mean); for the inputs 2 then 4 it adds 2*0 and
        // then 2*1, leaving sum = 2.
        sum += a * b;
        count++;

    }

    @Override
    public void clear() {
        super.clear();
        // The mean is reset too, otherwise the next batch would start from the last batch's mean.
        sum = 0;
        mean = 0;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Variance=");
        buffer.append(sum);
        buffer.append(", Mean=");
        buffer.append(mean);
        buffer.append(", ");
        buffer.append(super.toString());
        return buffer.toString();
    }

}
