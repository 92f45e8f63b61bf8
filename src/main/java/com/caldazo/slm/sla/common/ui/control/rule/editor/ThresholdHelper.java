package com.caldazo.slm.sla.common.ui.control.rule.editor;

import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

/**
 * This class is a helper to provide default rules for new KQI (threshold rule).
 * This default rules is based on KQI model threshold 
 * configurations (violation and warning levels).
 */
public final class ThresholdHelper {
    /**
     * Creates new instance of ThresholdHelper
     */
    private ThresholdHelper() {
    }

    /**
     * Returns default rules to given KQI model based on model configurations.
     * 
     * @param model
     * @return RuleTableEntity[] - Array of default rules(warning and violation)
     */
    public static RuleTableEntity[] getDefaultRules(CachedKQIModel model) {
        RuleTableEntity[] result = null;

        if (null != model) {
            result = new RuleTableEntity[2];

            RuleTableEntity warning = new RuleTableEntity();
            RuleTableEntity violation = new RuleTableEntity();
            result[0] = warning;
            result[1] = violation;

            int type = model.getOperatorType();
            double violT = model.getViolation();
            int warningLevel = model.getWarningLevel();
            // The warning threshold is derived from the raw violation before any percent scaling,
            // so both values are scaled by the same factor afterwards.
            float warningT = getWarningThreshold(violT, warningLevel, type);

            int percent = KqiUnitTypes.PERCENT.toInteger();
            int unit = model.getUnitType();
            // Percent models store fractions: a violation of 0.95 becomes 95.0 for display.
            if (unit == percent) {
                violT *= 100;
            }
            if (unit == percent) {
                warningT *= 100;
            }

            warning.setRuleOperator(RuleOperator.valueOfKqiOperator(type));
            // State code 10 is used for the warning rule and 20 for the violation rule; both share
            // the model's operator.
            warning.setRuleState(RuleState.valueOf(10));
            warning.setRuleThreshold(new RuleEditorVariableField(new StringBuffer().append(warningT).append("")
                    .toString(), false));

            violation.setRuleOperator(RuleOperator.valueOfKqiOperator(type));
            violation.setRuleState(RuleState.valueOf(20));
            violation.setRuleThreshold(new RuleEditorVariableField(new StringBuffer().append(violT).append("")
                    .toString(), false));
        }

        return result;
    }

    /**
     * Calculates warning value based on violation value.
     * 
     * @param violation
     * @param warning
     * @param type
     * @return float
     */
    private static float getWarningThreshold(double violation, int warning, int type) {
        float result = 0;

        // type is the operator type code of the KQI model
        switch (type) {
        case 0:
        case 4:
            // With violation 100 and warning level 10, operator types 0 and 4 give 110, types 1
            // and 3 give 90, and any other type gives 10.
            result = (float) (violation + ((violation * warning) / 100));
            break;
        case 1:
        case 3:
            result = (float) (violation - ((violation * warning) / 100));
            break;
        default:
            result = (float) ((violation * warning) / 100);
            break;
        }

        return result;
    }
}
