/*
 * Checked exception that carries only a message.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

public class WeightRuleException extends Exception {
    public WeightRuleException(String msg) {
        super(msg);
    }

}
