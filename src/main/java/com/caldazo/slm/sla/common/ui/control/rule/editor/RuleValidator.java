package com.caldazo.slm.sla.common.ui.control.rule.editor;

import com.caldazo.slm.sla.common.ui.control.variable.editor.VariableEditState;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;

import java.util.Map;

/**
 * This class is responsible to check whether threshold rules are valid.
 */
public class RuleValidator {
    /**
     * stores variable map from outside the context
     */
    private static Map thresholdVariables;

    // prevent to build new RuleValidator
    private RuleValidator() {
    }

    /**
     * Sets thresholdVariables for the rule editor
     * 
     * @param vars
     */
    public static void setThresholdVariables(Map vars) {
        // The map is static, so it is shared by every rule editor in the same class loader; the
        // latest call wins.
        thresholdVariables = vars;
    }

    /**
     * Validate KQI threshold rule. It checks for operator, value/variable it's unit and
     * rule state.
     * 
     * @param ro
     * @param revf
     * @param state
     * @param errorMessageBuffer
     * @param clauseUnit
     * @return boolean: true if valid, false otherwise
     */
    public static boolean validateRule(RuleOperator ro, RuleEditorVariableField revf, RuleState state,
            StringBuffer errorMessageBuffer, KqiUnitTypes clauseUnit) {
        // operator
        if (!checkOperator(ro)) {
            errorMessageBuffer.append(RuleEditorBundle.getString("rule.error.operator"));
            return false;
        }

        // rule state
        if (!checkRuleState(state)) {
            errorMessageBuffer.append(RuleEditorBundle.getString("rule.error.state"));
            return false;
        }

        // value/variable
        if (revf.isVariable()) {
            if (!checkVariable(revf)) {
                errorMessageBuffer.append(RuleEditorBundle.getString("rule.error.variable"));
                return false;
            }
            // checkVariable has already confirmed the map holds the variable, so the lookup in
            // checkVariableUnit sees a non-null map.
            if (!checkVariableUnit(revf, clauseUnit)) {
                errorMessageBuffer.append(RuleEditorBundle.getString("rule.error.variable.unit"));
                return false;
            }
        } else if (!revf.isVariable()) {
            if (!checkValue(revf)) {
                errorMessageBuffer.append(RuleEditorBundle.getString("rule.error.value"));
                return false;
            }
        }

        return true;
    }

    /**
     * Checks whether the operator is set.
     * 
     * @param o
     * @return boolean
     */
    public static boolean checkOperator(RuleOperator o) {
        // A null RuleOperator throws NullPointerException here rather than failing validation.
        return o.getOperator() != null;
    }

    /**
     * Checks whether a value is not empty
     * 
     * @param v
     * @return boolean
     */
    public static boolean checkValue(RuleEditorVariableField v) {

        // Only emptiness is checked; a non-numeric string such as "abc" passes.
        if (v.toString().length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Checks whether a given variable exists in a
     * <code>thresholdVariables</code>.
     * 
     * @param v
     * @return boolean
     */
    public static boolean checkVariable(RuleEditorVariableField v) {
        if (thresholdVariables == null) {
            return false;
        }
        // Variables are looked up by the field's string form, so the key must match the map's keys
        // exactly.
        if (thresholdVariables.get(v.toString()) == null) {
            return false;
        }

        return true;
    }

    /**
     * Checks whether a given state is one of valid states
     * 
     * @param rs
     * @return boolean
     */
    public static boolean checkRuleState(RuleState rs) {
        return (rs != null && RuleState.isValidState(rs.getStateCode()));
    }

    /**
     * Compares the clause unit with the threshold value unit defined
     * in the VariableEditState of the given variable
     * 
     * @param v
     * @param clauseUnit
     * @return boolean
     */
    public static boolean checkVariableUnit(RuleEditorVariableField v, KqiUnitTypes clauseUnit) {
        VariableEditState ves = (VariableEditState) thresholdVariables.get(v.toString());
        if (ves != null) {
            // Fails when the variable's threshold unit differs from the clause unit, for example a
            // percent variable on a non-percent clause.
            return clauseUnit.equals(ves.getThresholdValueUnit());
        }
        return false;
    }
}
