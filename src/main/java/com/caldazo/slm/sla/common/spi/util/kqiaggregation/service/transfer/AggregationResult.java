/*
 * Carries the outcome of one aggregation: the computed value, how many objects went into it and
 * how many were expected. It is serialised as one double followed by two longs, and readExternal
 * reads them back in the same order. A count of 20 with expected 24 means 20 of 24 objects
 * contributed.
 */
package com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.transfer;

import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class AggregationResult extends AbstractExternalizable {

    double result; // the aggregated result
    long count = 0; // the number of objects used to calculate the result
    long expected = 0; // the expected number of objects
    
    public AggregationResult() {
        // this no-args constructor is required for the Externalizable implementation 
    }

    public AggregationResult(double result, long count, long expected) {
        this.result = result;
        this.count = count;
        this.expected = expected;
    }

    public double getResult() {
        return result;
    }
    
    public long getCount() {
        return count;
    }

    public long getExpected() {
        return expected;
    }

    /**
     * Order must match writeExternal: result, count, expected.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        
        result = in.readDouble();
        count = in.readLong();
        expected = in.readLong();
    }

    public void writeExternal(ObjectOutput out) throws IOException {

        out.writeDouble(result);
        out.writeLong(count);
        out.writeLong(expected);
    }
        
    /**
     * Produces text such as "result=1.5,count=20,expected=24".
     */
    public String toString() {
        
        StringBuffer buf = new StringBuffer();
        buf.append("result=");
        buf.append(result);
        buf.append(",count=");
        buf.append(count);
        buf.append(",expected=");
        buf.append(expected);
        return buf.toString();
    }

    
}
