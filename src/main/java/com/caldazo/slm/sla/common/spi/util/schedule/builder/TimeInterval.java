/*
 * Immutable interval holding start and end epoch milliseconds and a component type. The copying
 * constructor keeps the bounds and replaces the type, and toString prints both bounds as dates
 * followed by the type.
 */
package com.caldazo.slm.sla.common.spi.util.schedule.builder;

import java.util.Date;

public final class TimeInterval {
    public final long start;
    public final long end;
    public final int type;

    public TimeInterval(long start, long end, int type) {
        this.start = start;
        this.end = end;
        this.type = type;
    }

    public TimeInterval(TimeInterval ti, int type) {
        start = ti.start;
        end = ti.end;
        this.type = type;
    }

    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append(new Date(start));
        b.append(" - ");
        b.append(new Date(end));
        b.append(" = ");
        b.append(type);
        return b.toString();
    }
}
