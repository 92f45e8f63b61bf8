/*
 * Externalizable key naming a primary and a breakdown resource; it redeclares equals and hashCode
 * so implementations can serve as map keys.
 */
package com.caldazo.sm.combiner.server;

import com.caldazo.sm.shared.interfaces.resource.Resource;

import java.io.Externalizable;

public interface ResourceIdentifier
extends Externalizable {
    public abstract boolean equals(Object obj);
    public abstract int hashCode();
    public abstract Resource getPrimaryResource();
    public abstract Resource getBreakdownResource();
}
