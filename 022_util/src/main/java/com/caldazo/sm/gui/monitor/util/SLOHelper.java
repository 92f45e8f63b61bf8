/*
 * Maps a KQI value to an SLO state code by comparing it against a violation threshold and a
 * warning threshold derived from that violation threshold. The model-based getState reads the
 * operator type, violation and warning level from a CachedKQIModel and derives the warning
 * threshold with getWarningThreshold. It then dispatches on the operator type to one comparison
 * helper. Each helper tests violation before warning, so a value past both thresholds yields the
 * violation state. Debug output goes through Trace.
 */
package com.caldazo.sm.gui.monitor.util;

import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

/**
 * 
 * Computes the SLO state of a KQI value from its violation and warning thresholds
 * 
 */
public class SLOHelper {

    private SLOHelper() {}

    /**
     * Returns the unknown state 6 when info is null; otherwise the threshold derivation and the
     * comparison both use the same operator type taken from the model.
     */
    public static int getState(CachedKQIModel info, float value) {

        // unknown state
        int state = 6;

        if (info != null) {
            int type = info.getOperatorType();
            double violation = info.getViolation();
            int warning = info.getWarningLevel();
            float warningThreshold = getWarningThreshold(violation, warning, type);
            state = getState(warningThreshold, violation, value, type);
        }

        return state;
    }

    /**
     * Operator types outside 0 to 4 match no case and keep the unknown state 6. Example: type 1,
     * warning 180, violation 200, value 190 gives state 4, since 190 is not above 200 but is above
     * 180.
     */
    public static int getState(float warning, double violation, float value, int type) {

        // unknown state
        int state = 6;
        switch (type) {
            case 0: // less than
                state = getStateUsingLessThan(value, warning, violation);
                break;
            case 1: // greater than
                state = getStateUsingGreaterThan(value, warning, violation);
                break;
            case 2: // equals
                state = getStateUsingEquals(value, warning, violation);
                break;
            case 3: // greater than or equals
                state = getStateUsingGreaterThanOrEquals(value, warning, violation);
                break;
            case 4: // less than or equals
                state = getStateUsingLessThanOrEquals(value, warning, violation);
                break;
        }

        // The guard avoids building the five trace strings when debug level 1 is off.
        if (Trace.isDebug1On()) {
            Trace.debug1(" SLO HELPER==========");
            Trace.debug1("SLO value    :" + value);
            Trace.debug1("SLO state    :" + state);
            Trace.debug1("SLO violation:" + violation);
            Trace.debug1("SLO warning  :" + warning);
            Trace.debug1("SLO operator :" + type);
        }

        return state;
    }

    /**
     * Uses exact equality; because violation is tested first, a value equal to both thresholds
     * yields violation 1 rather than warning 4.
     */
    private static int getStateUsingEquals(float value, float warningThreshold, double violationThreshold) {
        int state;
        if (violationThreshold == value) {
            // violation
            state = 1;
        } else {
            if (warningThreshold == value) {
                // warning
                state = 4;
            } else {
                // ok
                state = 5;
            }
        }

        return state;
    }

    /**
     * Strict comparison: a value exactly at a threshold has not crossed it, so value 200 with
     * violation 200 and warning 180 yields warning 4.
     */
    private static int getStateUsingGreaterThan(float value, float warningThreshold, double violationThreshold) {
        int state;
        if (value > violationThreshold) {
            // violation
            state = 1;
        } else {
            if (value > warningThreshold) {
                // warning
                state = 4;
            } else {
                // ok
                state = 5;
            }
        }

        return state;
    }

    /**
     * Inclusive comparison: value 200 with violation 200 is already a violation.
     */
    private static int getStateUsingGreaterThanOrEquals(float value, float warningThreshold, double violationThreshold) {
        int state;
        if (value >= violationThreshold) {
            // violation
            state = 1;
        } else {
            if (value >= warningThreshold) {
                // warning
                state = 4;
            } else {
                // ok
                state = 5;
            }
        }

        return state;
    }

    /**
     * Mirror of the greater-than case: lower values are worse, so the warning threshold sits above
     * the violation threshold and values between the two yield 4.
     */
    private static int getStateUsingLessThan(float value, float warningThreshold, double violationThreshold) {
        int state;
        if (value < violationThreshold) {
            // violation
            state = 1;
        } else {
            if (value < warningThreshold) {
                // warning
                state = 4;
            } else {
                // ok
                state = 5;
            }
        }

        return state;
    }

    private static int getStateUsingLessThanOrEquals(float value, float warningThreshold, double violationThreshold) {
        int state;
        if (value <= violationThreshold) {
            // violation
            state = 1;
        } else {
            if (value <= warningThreshold) {
                // warning
                state = 4;
            } else {
                // ok
                state = 5;
            }
        }

        return state;
    }

    /**
     * warning is a percentage of the violation value, applied toward the healthy side: above
     * violation for less-than operators and below it for greater-than operators. Example with
     * violation 200 and warning 10: types 0 and 4 give 220, types 1 and 3 give 180, and type 2 or
     * any other type gives 20. The double result is narrowed to float.
     */
    public static float getWarningThreshold(double violation, int warning, int type) {
        float result = 0;
        switch (type) {
            case 0: // less than
            case 4: // less than or equals
                result = (float)(violation + (double)(violation * warning) / 100.0);
                break;
            case 1: // greater than
            case 3: // greater than or equals
                result = (float)(violation - (double)(violation * warning) / 100.0);
                break;
            default:
                result = (float)(violation * warning / 100.0);
        }
        return result;
    }

    /**
     * Same calculation as the three-argument form, with all three inputs read from the model.
     */
    public static float getWarningThreshold(CachedKQIModel info) {
        double violation = info.getViolation();
        int warningLevel = info.getWarningLevel();
        int type = info.getOperatorType();
        return getWarningThreshold(violation, warningLevel, type);
    }
}
