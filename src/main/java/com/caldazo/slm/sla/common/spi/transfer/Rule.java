/*
 * A Rule ties a Condition to a state-change level, an optional schedule qualifier, an adaptive
 * flag and an id that can be set once. compare orders two rules by operand, then operator, then
 * level or threshold, and the other methods build, copy, compare, serialize and emit XML for a
 * rule. The copy constructor rebuilds the condition through a VariableResolver. readExternal reads
 * fields in the same order writeExternal writes them, with a presence flag before the optional
 * condition.
 */
package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.slm.sla.common.provision.processor.AttributeMapper;
import com.caldazo.slm.sla.common.spi.util.VariableResolver;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.util.Externalizer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.xml.sax.SAXException;

public class Rule implements Provisionable {

	private Condition condition;

	/**
	 * -1 means no level has been set; appendXML maps this value to the "state" attribute.
	 */
	private int stateChange = -1;

	private String scheduleQualifier = null;

	/**
	 * -1 means the id is unassigned; setId lets it be assigned once.
	 */
	private long id = -1;

	private boolean isAdaptive = false;

	public Rule() {
		super();
	}

	/**
	 * The id is not copied, so the copy starts at -1 and can take its own id; the condition is
	 * rebuilt with the given variables instead of being shared.
	 */
	protected Rule(Rule copy, VariableResolver variables) {
		this();
		this.scheduleQualifier = copy.getScheduleQualifier();
		this.stateChange = copy.getStateChange();
		this.isAdaptive = copy.isAdaptive();

		this.condition = new Condition(copy.getCondition(), variables);
	}

	/**
	 * Compares by operand, then by operator, then by level when the operator directions differ,
	 * and otherwise by threshold. LT and LE sort by ascending threshold; the other operators sort
	 * by descending threshold. For example, two GT rules at 90 and 80 give diff 10, rc 1, and a
	 * result of -1, so the 90 rule comes first. Equal thresholds fall back to the difference of
	 * the operator ordinals.
	 */
	int compare(Rule another) {

		if (this.isAdaptive || another.isAdaptive) {
			return -1; // two different Adaptives with same
						// condition are always considered different
		}

		int rc = this.condition.getOperand().compare(
				another.condition.getOperand());
		if (rc != 0) {
			return rc;
		}

		rc = this.condition.getOperator().compare0(
				another.condition.getOperator());
		if (rc != 0) {
			return rc;
		}

		if (this.condition.getOperator().getDirection() != another.condition
				.getOperator().getDirection()) {
			// A higher level sorts first: levels 3 and 1 give levelDiff 2 and a result of -1.
			double levelDiff = this.stateChange - another.stateChange;
			return levelDiff < 0 ? 1 : levelDiff > 0 ? -1 : 0;
		}

		double diff = this.condition.getThreshold().getValue()
				- another.condition.getThreshold().getValue();
		rc = diff < 0 ? -1 : diff > 0 ? 1 : 0;

		if (this.condition.getOperator().equals(Operator.LT)
				|| this.condition.getOperator().equals(Operator.LE)) {
			if (rc != 0) {
				return rc;
			}
			return this.condition.getOperator().getOrdinal()
					- another.condition.getOperator().getOrdinal();
		}

		if (rc != 0) {
			return -rc;
		}
		return this.condition.getOperator().getOrdinal()
				- another.condition.getOperator().getOrdinal();
	}

	/**
	 * ACCURACY is always measured in percent, KQI_VALUE takes the KQI's own unit, and any other
	 * operand throws IllegalArgumentException.
	 */
	public static KqiUnitTypes getUnitType(KqiUnitTypes kqiUnit, Operand operand) {
		if (operand.equals(Operand.ACCURACY)) {
			return KqiUnitTypes.PERCENT;
		} else if (operand.equals(Operand.KQI_VALUE)) {
			return kqiUnit;
		} else {
			throw new IllegalArgumentException("Illegal Operand Type");
		}
	}

	public long getId() {
		return this.id;
	}

	/**
	 * Setting the current value again does nothing. Once an id is assigned, a different value
	 * throws: after setId(5), setId(5) passes and setId(6) fails.
	 */
	public void setId(long id) {
		if (id == this.id) {
			return;
		}
		if (this.id != -1) {
			throw new IllegalStateException("id already set: " + this.id);
		}
		this.id = id;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Rule)) {
			return false;
		}

		Rule that = (Rule) o;

		// Two assigned, matching ids are enough for equality, whatever the other fields hold.
		if (this.id != -1 && that.id != -1 && this.id == that.id) {
			return true;
		}

		// The qualifier is checked only when this rule has one, so a null qualifier here matches
		// any qualifier on the other rule. The condition takes no part in equality.
		if (this.scheduleQualifier != null
				&& !this.scheduleQualifier.equals(that.scheduleQualifier)) {
			return false;
		}

		if (this.stateChange != that.stateChange) {
			return false;
		}

		if (this.isAdaptive != that.isAdaptive) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// equals can match on id alone, or let a null qualifier match any qualifier, so no field
		// can safely take part in the hash.
		return 0;
	}

	public Condition makeCondition() {
		return new Condition();
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	public Condition getCondition() {
		return this.condition;
	}

	public String getScheduleQualifier() {
		return this.scheduleQualifier;
	}

	public void setScheduleQualifier(String scheduleQualifier) {
		this.scheduleQualifier = scheduleQualifier;
	}

	public int getStateChange() {
		return this.stateChange;
	}

	public void setStateChange(int stateChange) {
		this.stateChange = stateChange;
	}

	public boolean isAdaptive() {
		return isAdaptive;
	}

	public void setAdaptive(boolean isAdaptive) {
		this.isAdaptive = isAdaptive;
	}

	/**
	 * Plain rules report false.
	 */
	public boolean isPrimary() {
		return false;
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("id=").append(this.id);
		buffer.append(", scheduleQualifier=").append(this.scheduleQualifier);
		buffer.append(", adaptive=").append(this.isAdaptive);
		buffer.append(", condition=");
		buffer.append(this.condition);
		buffer.append(" stateChange=");
		buffer.append(this.stateChange);
		return buffer.toString();
	}

	/**
	 * Reads id, a condition-present flag, the condition, the qualifier, the level and the adaptive
	 * flag; when the flag is false the current condition is left as it is.
	 */
	public void readExternal(ObjectInput in, VariableResolver variables)
			throws IOException, ClassNotFoundException {
		this.id = in.readLong();
		if (in.readBoolean()) {
			this.condition = new Condition();
			this.condition.readExternal(in, variables);
		}
		this.scheduleQualifier = Externalizer.readString(in);
		this.stateChange = in.readInt();
		this.isAdaptive = in.readBoolean();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeLong(this.id);
		if (this.condition == null) {
			out.writeBoolean(false);
		} else {
			out.writeBoolean(true);
			this.condition.writeExternal(out);
		}
		Externalizer.writeString(out, this.scheduleQualifier);
		out.writeInt(this.stateChange);
		out.writeBoolean(this.isAdaptive);
	}

	/**
	 * Writes a "rule" element whose thresholdType is ADAPTIVE or FIXED according to the flag. The
	 * condition is added as a nested child only when one is set.
	 */
	public void appendXML(ProvisionableElement parent) throws SAXException {
		ProvisionableElement ruleElement = parent.startElement("rule");

		ruleElement.attribute("schedule", getScheduleQualifier(), false);
		ruleElement.attribute("state", AttributeMapper.getInstance().getConditionalLevel(
				stateChange), false);

		String thresholdTypeStr = isAdaptive() ? ThresholdType.ADAPTIVE.toString() : ThresholdType.FIXED.toString();
		ruleElement.attribute("thresholdType", thresholdTypeStr, false);

		if (condition != null) {
			condition.appendXML(ruleElement);
		}
		ruleElement.endElement();
	}

}
