/*
 * Holds one row of the rule table: operand, operator, threshold and target state, plus the Rule
 * the row was read from or will be written to. A row is built either blank or from a Rule; a fixed
 * threshold is converted from its stored unit to the unit shown for editing. updateRule writes the
 * row back, converting the value the other way, and reuses or creates a Rule when the row has
 * none.
 */
package com.caldazo.slm.sla.common.ui.control.rule.editor;

import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.Condition;
import com.caldazo.slm.sla.common.spi.transfer.Operand;
import com.caldazo.slm.sla.common.spi.transfer.Operator;
import com.caldazo.slm.sla.common.spi.transfer.Rule;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdValue;
import com.caldazo.slm.sla.common.spi.util.unit.ValueUnitTransformer;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;

import java.util.Iterator;
import java.util.List;

public class RuleTableEntity {
    private Operand operand;
    private RuleState state;
    private RuleOperator operator;
    private RuleEditorVariableField threshold;
    private Rule rule;
    private boolean updated = false;

    /**
     * Defaults for a new row: no rule, KQI value operand, state from RuleState.valueOf(-1),
     * operator from RuleOperator.valueOf(null), and an empty non-variable threshold.
     */
    public RuleTableEntity() {
        rule = null;
        operand = Operand.KQI_VALUE;
        state = RuleState.valueOf(-1);
        operator = RuleOperator.valueOf(null);
        threshold = new RuleEditorVariableField("", false);
    }

    public RuleTableEntity(Rule r, KqiUnitTypes clauseUnit) {
        // Starts from the defaults, so any part the rule lacks keeps its new-row value; a null
        // rule gives a blank row.
        this();
        rule = r;
        if (rule != null) {
            state = RuleState.valueOf(rule.getStateChange());
            Condition condition = rule.getCondition();
            // Without a condition, operand, operator and threshold start as for a new row.
            if (condition != null) {
                operand = condition.getOperand();
                operator = RuleOperator.valueOf(condition.getOperator());
                // The display unit depends on the clause unit and the operand; transferToProvision
                // uses it to turn the stored value into the value shown for editing.
                KqiUnitTypes unit = Rule.getUnitType(clauseUnit, operand);
                ThresholdValue tv = condition.getThreshold();
                // A variable threshold keeps its name; a fixed one becomes the converted number as
                // a string.
                if (tv.isVariable()) {
                    threshold = new RuleEditorVariableField(tv.getName(), true);
                } else {
                    String doubleStr = String.valueOf(ValueUnitTransformer.transferToProvision(tv.getValue(), unit));
                    threshold = new RuleEditorVariableField(doubleStr, false);
                }
            }
        }
    }

    public Rule getRule() {
        return rule;
    }

    public boolean hasExistingRule() {
        return rule != null;
    }

    /**
     * Writes the row into a Rule. It first reuses a deleted rule with the same schedule and state,
     * and only then makes a new one and adds it to the clause; a reused rule keeps its own
     * qualifier and state. The operand is always written as KQI value, a fixed threshold is
     * converted back with provisionToTransfer, and every path returns true.
     */
    public boolean updateRule(Clause clause, String scheduleKey, String kqiModelName, KqiUnitTypes unit, List deletedRules) {
        if (rule == null) {
            rule = findEquivalentDeletedRule(deletedRules, scheduleKey);
            if (rule == null) {
                rule = clause.makeRule();
                rule.setScheduleQualifier(scheduleKey);
                rule.setStateChange(getState());
                clause.addRule(rule);
            }
        } else {
            rule.setStateChange(getState());
        }

        Condition condition = rule.getCondition();
        if (condition == null) {
            condition = rule.makeCondition();
        }
        condition.setOperand(Operand.KQI_VALUE);
        condition.setOperator(getOperator());
        if (threshold.isVariable()) {
            condition.setThresholdVariable(threshold.toString());
        } else {
            double persistValue = ValueUnitTransformer.provisionToTransfer(threshold.getDoubleValue(), unit);
            condition.setThreshold(persistValue);
        }
        condition.setUnit(unit);
        rule.setCondition(condition);
        return true;
    }

    private Rule findEquivalentDeletedRule(List deletedRules, String scheduleKey) {
        // searches the deleted rules for a rule that has the same scheduleKey
        // and the same State
        // null if not found
        Rule r = null;
        // An empty list returns null at once.
        if (deletedRules.size() > 0) {
            for (Iterator i = deletedRules.iterator(); i.hasNext();) {
                Rule nextRule = (Rule) i.next();
                if (nextRule.getScheduleQualifier().equals(scheduleKey)) {
                    if (nextRule.getStateChange() == getState()) {
                        r = nextRule;
                        break;
                    }
                }
            }

            // The match is taken out of the list, so no other row can reuse the same rule.
            if (r != null) {
                deletedRules.remove(r);
            }

            return r;
        } else {
            return r;
        }
    }

    public RuleOperator getRuleOperator() {
        return operator;
    }

    public RuleState getRuleState() {
        return state;
    }

    public RuleEditorVariableField getRuleThreshold() {
        return threshold;
    }

    public void setRuleOperator(RuleOperator rop) {
        operator = rop;
    }

    public void setRuleState(RuleState rs) {
        state = rs;
    }

    public void setRuleThreshold(RuleEditorVariableField revf) {
        threshold = revf;
    }

    public Operator getOperator() {
        return operator.getOperator();
    }

    /**
     * Returns the state code, which findEquivalentDeletedRule compares with each deleted rule's
     * state change.
     */
    public int getState() {
        return state.getStateCode();
    }

    public Operand getOperand() {
        return operand;
    }

}
