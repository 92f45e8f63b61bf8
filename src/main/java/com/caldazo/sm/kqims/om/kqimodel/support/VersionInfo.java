/*
 * Serializable type with no fields, defining only a default constructor.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import java.io.Serializable;

public class VersionInfo implements Serializable {

    private static final long serialVersionUID = 998682784419013774L;

    public VersionInfo() {
        super();
    }
}
