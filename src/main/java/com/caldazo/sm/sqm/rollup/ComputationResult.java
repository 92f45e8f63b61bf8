/*
 * Holds one computation's working state for a resource, filled by getComputation and process, then
 * published.
 */
package com.caldazo.sm.sqm.rollup;

import com.caldazo.sm.shared.interfaces.resource.ResourceWrap;

class ComputationResult {
    String pkuid;
    ResourceWrap rw;
    ComputationData[] data;
    Integer tz;
    double value;
    double weight;
    float accuracy;
}
