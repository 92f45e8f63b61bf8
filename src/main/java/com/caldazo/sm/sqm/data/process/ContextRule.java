/*
 * Turns one input row plus the computed values of a processor key into a published output message.
 * Constants go in first, then row values, then numeric results and then string results, each
 * placed at its mapping's output index. If any mandatory value is missing, the message is released
 * unpublished and the mapping at fault is returned. A null return means the message was published.
 */
package com.caldazo.sm.sqm.data.process;

import com.caldazo.sm.mediation.spi.publisher.PublisherData;
import com.caldazo.sm.sqm.data.CopyDataMessage;
import com.caldazo.sm.sqm.data.PublisherContext;
import com.caldazo.sm.sqm.data.PublisherContextBase;

/** Generates an output message from input one. */
public final class ContextRule {

    /** Context instance used to produce output. */
    final PublisherContext context;

    /** <tt>Mapping</tt>s from wildcard input attributes. */
    private final Mapping[] data;
    /** <tt>Mapping</tt>s from computed input attributes. */
    private final Mapping[] compute;
    /** <tt>Mapping</tt>s from static computed input attributes. */
    private final Mapping[] scompute;
    /** <tt>Mapping</tt>s from constant values. */
    private final Mapping[] constants;

    final String name;

    public ContextRule(String name, PublisherContextBase context, Mapping[] data, Mapping[] compute, Mapping[] scompute, Mapping[] constants) {
        // The argument is cast to PublisherContext here, so passing any other PublisherContextBase
        // fails at construction, not at copy time.
        this.context = (PublisherContext) context;
        this.data = data;
        this.compute = compute;
        this.scompute = scompute;
        this.constants = constants;
        this.name = name;
    }

    /**
     * Fills and publishes a message taken from the context's allocator.
     */
    public Mapping copy(PublisherProcessor.Key key, Object[] row) {
        PublisherData msg = context.allocate();
        return baseCopy(msg, key, row);
    }

    /**
     * Same as copy, except the message is a new CopyDataMessage bound to the context rather than
     * an allocated one.
     */
    public Mapping copyThrough(PublisherProcessor.Key key, Object[] row) {
        CopyDataMessage msg = new CopyDataMessage(context);
        return baseCopy(msg, key, row);
    }

    private Mapping baseCopy(PublisherData msg, PublisherProcessor.Key key, Object[] row) {
        // Constants come first, so a later mapping with the same relIndex overwrites the constant.
        for (int i = 0; i < constants.length; i++) {
            msg.set(constants[i].relIndex, constants[i].value);
        }

        for (int i = 0; i < data.length; i++) {
            Object value = row[data[i].index];
            // A null that is not mandatory is skipped, which leaves that output field unset rather
            // than set to null.
            if (value == null) {
                if (data[i].mandatory) {
                    // Releasing before the return stops a half-filled message from leaking or
                    // being published.
                    msg.release();
                    return data[i];
                }
            } else {
                msg.set(data[i].relIndex, value);
            }
        }

        for (int i = 0; i < compute.length; i++) {
            double value = key.values[compute[i].index];
            // A result such as 0.0/0.0 (NaN) or 1.0/0.0 (Infinity) counts as missing, just like a
            // null row value.
            if (!Double.isNaN(value) && !Double.isInfinite(value)) {
                msg.set(compute[i].relIndex, new Double(value));
            } else {
                if (compute[i].mandatory) {
                    msg.release();
                    return compute[i];
                }
            }
        }

        for (int i = 0; i < scompute.length; i++) {
            String value = key.svalues[scompute[i].index];
            if (value == null) {
                if (scompute[i].mandatory) {
                    msg.release();
                    return scompute[i];
                }
            } else {
                msg.set(scompute[i].relIndex, value);
            }
        }

        // Reached only after every mandatory mapping found a value.
        msg.publish();
        return null;
    }
}
