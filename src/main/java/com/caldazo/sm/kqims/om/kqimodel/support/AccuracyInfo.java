/*
 * Serializable type with no fields or behavior of its own.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import java.io.Serializable;

public class AccuracyInfo implements Serializable {

    private static final long serialVersionUID = -5913241176684840848L;

}
