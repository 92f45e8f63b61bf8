/*
 * Builds up one constituent's snapshots for a single resource into a value, a weight and an
 * accuracy. The constructor starts from the first sample. aggregate folds in each further sample
 * according to the aggregation ordinal, and getAccuracy divides the stored accuracy by the number
 * of samples seen. count tracks samples with a non-negative accuracy, snapshots tracks every
 * sample, and a negative accuracy means no usable accuracy is held.
 */
package com.caldazo.sm.sqm.rollup;

import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;

final class ComputationData {

    String pkuid;

    double value;

    double weight;

    private float accuracy;
    
    /**
     * Counts the samples with a non-negative accuracy folded into value; snapshots counts every
     * sample, including the ones ignored.
     */
    int count;
    
    int snapshots;

    public ComputationData(String pkuid, double dv, double dw, float accuracy) {
        this.pkuid = pkuid;
        this.value = dv;
        this.weight = dw;
        this.accuracy = accuracy;
        this.count = accuracy >= 0 ? 1 : 0;
        this.snapshots = 1;
    }
    
    /**
     * Returns -1 when no usable accuracy exists, the raw accuracy when no aggregation applies, and
     * otherwise the accuracy per sample. Example: accuracy 90 kept by ordinal 4 or 5 with count 2
     * of 4 snapshots gives 90*2/4 = 45; a sum of 90+90 under another ordinal gives 180/4 = 45.
     */
    public float getAccuracy(AggregationAlgorithm aggr) {
        if (count <= 0 || accuracy < 0) {
            return -1f;
        }
        if (aggr == null) {
            return accuracy;
        }
        switch (aggr.getOrdinal()) {
        case 4:
        case 5:
            return accuracy * count / snapshots;
        default:
            return accuracy / snapshots;
        }
    }
    
    /**
     * The accuracy decides which samples count. Once a usable accuracy is held, samples without
     * one only add to snapshots. The first usable sample replaces data built from unusable ones. A
     * sample is merged by the ordinal only when both sides are usable or both are unusable.
     */
    public void aggregate(AggregationAlgorithm aggr, double dv, double dw, float acc) {
        snapshots++;
        if (acc < 0) {
            if (this.accuracy >= 0) return;
        } else {
            if (this.accuracy < 0) {
                this.value = dv;
                this.weight = dw;
                this.accuracy = acc;
                count = 1;
                return;
            }
            count++;
        }
        switch (aggr.getOrdinal()) {
        case 1:
            value += dv;
            weight += dw;
            if (this.accuracy >= 0) this.accuracy += acc;
            break;
        case 3:
            weight += dw;
            if (this.accuracy >= 0) {
                // Running mean over the usable samples: value 5, count now 2 and dv 7 give
                // (5*1+7)/2 = 6.
                value = (value * (count - 1) + dv) / count;
                this.accuracy += acc;
            } else {
                value = (value * (snapshots - 1) + dv) / snapshots;
            }
            break;
        case 4:
            if (value > dv) {
                value = dv;
                weight = dw;
                this.accuracy = acc;
            }
            break;
        case 5:
            if (value < dv) {
                value = dv;
                weight = dw;
                this.accuracy = acc;
            }
            break;
        case 8:
            if (Double.isNaN(value) || Double.isInfinite(value)) {
                value = 0;
            }
            // Weighted mean: value 5 with weight 1, plus dv 8 with dw 3, gives (5+24)/4 = 7.25 and
            // weight 4.
            value = (value * weight + dv * dw) / (weight + dw);
            weight += dw;
            if (this.accuracy >= 0) this.accuracy += acc;
            break;
            
        case 10:
            // Near-zero inputs are replaced by 1 to avoid dividing by zero. The stored value and
            // weight may still hold the raw first sample, so the same replacement applies.
            if (Math.abs(dv) < 1e-9) dv = 1;
            if (Math.abs(dw) < 1e-9) dw = 1;
            if (Math.abs(value) < 1e-9) value = 1;
            if (Math.abs(weight) < 1e-9) weight = 1;
            // Example: value 6, weight 2, dv 3 and dw 1 give 3 / (1/3 + 1/3) = 4.5, with weight 3.
            value = (weight + dw) / (1 / (value / weight) + dw/dv);
            weight += dw;
            if (this.accuracy >= 0) this.accuracy += acc;
            break;
        
        default:
        }
    }

    public String getPkuid() {
        return pkuid;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double v) {
        this.value = v;
    }

    public void setWeight(double w) {
        this.weight = w;
    }

    public double getWeight() {
        return weight;
    }

    public int getCount() {
        return count;
    }
    
    /**
     * Prints value, weight and accuracy for each listed algorithm over four samples: once with no
     * usable accuracy, once with one and once with two.
     */
    public static void main(String[] args) {
        double[] values = new double[]{5, 6, 7, 8};
        double[] weights = new double[]{1, 1, 1, 1};
        float[] accuracies = new float[]{-1, -1, -1, -1};
        AggregationAlgorithm[] algorithms = new AggregationAlgorithm[]{AggregationAlgorithm.Max, AggregationAlgorithm.Min, AggregationAlgorithm.Mean, AggregationAlgorithm.Sum, AggregationAlgorithm.WMean, AggregationAlgorithm.OWMean}; 
        for (AggregationAlgorithm alg : algorithms) {
            ComputationData d = new ComputationData(null, values[0], weights[0], accuracies[0]);
            for (int i = 1; i < values.length; i++) {
                d.aggregate(alg, values[i], weights[i], accuracies[i]);
            }
            System.out.println(alg.toString() + " " + d.getValue() + " " + d.getWeight() + " " + d.getAccuracy(alg));
        }
        
        values = new double[]{5, 6, 7, 8};
        weights = new double[]{1, 1, 1, 1};
        accuracies = new float[]{-1, -1, 100, -1};
        for (AggregationAlgorithm alg : algorithms) {
            ComputationData d = new ComputationData(null, values[0], weights[0], accuracies[0]);
            for (int i = 1; i < values.length; i++) {
                d.aggregate(alg, values[i], weights[i], accuracies[i]);
            }
            System.out.println(alg.toString() + " " + d.getValue() + " " + d.getWeight() + " " + d.getAccuracy(alg));
        }
        values = new double[]{5, 6, 7, 8};
        weights = new double[]{1, 1, 1, 1};
        accuracies = new float[]{-1, 0, 100, -1};
        for (AggregationAlgorithm alg : algorithms) {
            ComputationData d = new ComputationData(null, values[0], weights[0], accuracies[0]);
            for (int i = 1; i < values.length; i++) {
                d.aggregate(alg, values[i], weights[i], accuracies[i]);
            }
            System.out.println(alg.toString() + " " + d.getValue() + " " + d.getWeight() + " " + d.getAccuracy(alg));
        }
        
    }
  
}
