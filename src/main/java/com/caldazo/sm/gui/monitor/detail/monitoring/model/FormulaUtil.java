/*
 * Reduces a list of doubles to its average, maximum or minimum; each method returns 0 for an empty
 * list.
 */
package com.caldazo.sm.gui.monitor.detail.monitoring.model;

import java.util.List;

/**
 * Aggregates the KQI values of a service indicator.
 */
final class FormulaUtil {

    private FormulaUtil() {
    }

    /**
     * Sums every value and then divides by the count, so [2, 4, 9] gives 15 / 3 = 5.
     */
    static double toAverage(List<Double> values) {
        double sum = 0;
        for (Double v : values)
            sum += v.doubleValue();
        return values.isEmpty() ? 0 : sum / values.size();
    }

    static double toMax(List<Double> values) {
        // Starting at negative infinity lets any value win, even when all are negative: [-3, -7]
        // gives -3.
        double max = values.isEmpty() ? 0 : Double.NEGATIVE_INFINITY;
        for (Double v : values)
            max = Math.max(max, v.doubleValue());
        return max;
    }

    static double toMin(List<Double> values) {
        double min = values.isEmpty() ? 0 : Double.POSITIVE_INFINITY;
        for (Double v : values)
            min = Math.min(min, v.doubleValue());
        return min;
    }
}
