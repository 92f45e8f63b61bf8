/*
 * Serializable type with no fields, defining only a default constructor.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import java.io.Serializable;

public class SummarisationPolicy implements Serializable {

    private static final long serialVersionUID = -6249800131710298827L;

    /**
     * Default constructor.
     */
    public SummarisationPolicy() {
        super();
    }
}
