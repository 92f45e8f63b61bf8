/*
 * Immutable holder of a field's name, target and source indexes, type descriptor, kind code,
 * maximum length and maximum value, all set at construction.
 */
package com.caldazo.sm.sqm.data.parser;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;

final class FieldDef {
    final String name;
    final int to;
    final int from;
    final TypeDescriptor type;
    final int kind;
    final int maxlen;
    final double maxval;
    FieldDef(String name,int to, int from, TypeDescriptor type, int kind, int maxlen, double maxval)  {
        this.name=name;
        this.to=to;
        this.from=from;
        this.type=type;
        this.kind=kind;
        this.maxlen=maxlen;
        this.maxval=maxval;
    }
}
