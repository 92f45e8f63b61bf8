/*
 * RuleContext is a flat, serializable snapshot of one rule: its id, level, qualifier, operand and
 * operator, plus a current value and optional violation and warning thresholds set later through
 * setters. readExternal must read the fields in exactly the order writeExternal writes them.
 * Absent values travel as sentinels: an empty string, a negative ordinal, or NaN.
 */
package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class RuleContext extends AbstractExternalizable {

	private static final long serialVersionUID = 1l;

	protected int stateChange;

	protected String scheduleQualifier;

	protected long id;

	protected Operand operand;

	protected Operator operator;

	protected double value;

	protected Double violationThreshold;

	protected Double warningThreshold;

	public RuleContext() {
	}

	/**
	 * The rule must have a condition. The value stays 0.0 and both thresholds stay null until they
	 * are set.
	 */
	public RuleContext(Rule rule) {
		this.stateChange = rule.getStateChange();
		this.scheduleQualifier = rule.getScheduleQualifier();
		this.id = rule.getId();
		this.operand = rule.getCondition().getOperand();
		this.operator = rule.getCondition().getOperator();
	}

	public void readExternal(ObjectInput in) throws IOException {
		// The level travels as a single byte, so only values from -128 to 127 survive the round
		// trip; 200 would come back as -56.
		this.stateChange = in.readByte();
		this.scheduleQualifier = in.readUTF();
		// An empty string means no qualifier, so an empty qualifier and a null one both come back
		// as null.
		if (this.scheduleQualifier.length() == 0) {
			this.scheduleQualifier = null;
		}
		int op = in.readByte();
		// A negative ordinal marks a missing operand; the operator below uses the same rule.
		if (op >= 0) {
			this.operand = (Operand) Operand.getEnumeration(op);
		}
		op = in.readByte();
		if (op >= 0) {
			this.operator = (Operator) Operator.getEnumeration(op);
		}
		this.value = in.readDouble();
		this.id = in.readLong();
		double t = in.readDouble();
		// NaN marks a missing threshold, so a threshold that is itself NaN comes back as null.
		if (!Double.isNaN(t)) {
			this.violationThreshold = t;
		}
		t = in.readDouble();
		if (!Double.isNaN(t)) {
			this.warningThreshold = t;
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeByte(this.stateChange);
		out.writeUTF(this.scheduleQualifier == null ? "" : this.scheduleQualifier);
		out.writeByte(this.operand == null ? -1 : this.operand.getOrdinal());
		out.writeByte(this.operator == null ? -1 : this.operator.getOrdinal());
		out.writeDouble(this.value);
		out.writeLong(this.id);
		out.writeDouble(this.violationThreshold == null ? Double.NaN
				: this.violationThreshold.doubleValue());
		out.writeDouble(this.warningThreshold == null ? Double.NaN
				: this.warningThreshold.doubleValue());

	}

	public Operand getOperand() {
		return this.operand;
	}

	public Operator getOperator() {
		return this.operator;
	}

	public String getScheduleQualifier() {
		return this.scheduleQualifier;
	}

	public int getStateChange() {
		return this.stateChange;
	}

	public double getValue() {
		return this.value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public Double getViolationThreshold() {
		return this.violationThreshold;
	}

	public void setViolationThreshold(Double violationThreshold) {
		this.violationThreshold = violationThreshold;
	}

	public Double getWarningThreshold() {
		return this.warningThreshold;
	}

	public void setWarningThreshold(Double warningThreshold) {
		this.warningThreshold = warningThreshold;
	}

	public long getId() {
		return this.id;
	}

	/**
	 * Joins the three parts with single spaces using their string forms, giving for example
	 * "<operand> <operator> 95.0". A null operand or operator is written as "null".
	 */
	public static String getExpression(Operand operand, Operator operator,
			double threshold) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(operand);
		buffer.append(' ');
		buffer.append(operator);
		buffer.append(' ');
		buffer.append(threshold);
		return buffer.toString();
	}

	/**
	 * Uses the current value, not either of the stored thresholds.
	 */
	public String getExpression() {
		return getExpression(this.operand, this.operator, this.value);
	}

	public void setScheduleQualifier(String scheduleQualifier) {
		this.scheduleQualifier = scheduleQualifier;
	}

	public void setOperand(Operand operand) {
		this.operand = operand;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}
}
