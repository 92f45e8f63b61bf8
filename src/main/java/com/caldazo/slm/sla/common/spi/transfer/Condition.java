/*
 * Holds one rule condition: an operand and an operator, plus either a fixed or variable threshold
 * or, when adaptive, a deviation with optional aggregation, window and bounds. writeExternal and
 * readExternal share a flag-driven binary layout in which the adaptive flag picks which fields
 * follow. readExternal binds named threshold variables through a VariableResolver. appendXML
 * renders the same fields as a condition element, turning aggregation and window ids into names,
 * and getExpression gives a short text form.
 */
package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.slm.sla.common.provision.processor.AttributeMapper;
import com.caldazo.slm.sla.common.spi.util.VariableResolver;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.AggFunctionManager;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.WindowTypeManager;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.util.Externalizer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Objects;

import org.xml.sax.SAXException;

/**
 * Rule attribute
 */
public class Condition implements Provisionable
{
	private static final long serialVersionUID = 1L;
	private Operand operand = null;
	private Operator operator = null;
	private ThresholdValue thresholdValue = null;
	/**
	 * Id looked up in AggFunctionManager for XML output; in binary form it is written only for
	 * adaptive primary conditions.
	 */
	private Integer aggregationType = null;
	/**
	 * Id looked up in WindowTypeManager for XML output; in binary form it is written only for
	 * adaptive primary conditions.
	 */
	private Integer temporalWindow = null;
	private Double upperBound = null;
	private Double lowerBound = null;
	/**
	 * Serialized only for adaptive conditions, behind a presence flag.
	 */
	private Double deviation = null;
	/**
	 * Optional; serialized as a presence flag followed by its integer code.
	 */
	private KqiUnitTypes unit = null;
	/**
	 * For adaptive conditions, decides whether aggregation, window and bounds are serialized, and
	 * whether the XML type is primary or additional.
	 */
	private boolean primary = false;
	private boolean isAdaptive = false;
	
	/**
	 * Constructs a rule attribute.
	 */
	public Condition()
	{
	}
	
	/**
	 * Constructs a rule attribute copy from the given object.
	 */
	protected Condition(Condition copy, VariableResolver variables)
	{		
		this();
		this.operand = copy.getOperand();
		this.operator = copy.getOperator();
		
		if (!isAdaptive)
			if (copy.thresholdValue != null) {
				// The threshold is copied into a new ThresholdValue; a variable one is replaced by
				// the resolver's threshold of that name, so the copy holds the bound value rather
				// than the reference.
				ThresholdValue tv = new ThresholdValue(copy.getThreshold());
				if (tv.isVariable())
					this.thresholdValue = variables.getThresholdVariable(tv.getName());
				else
					this.thresholdValue = tv;
			}
		this.primary = copy.isPrimary();
		this.aggregationType = copy.getAggregationType();
		this.temporalWindow = copy.getTemporalWindow();
		this.upperBound = copy.getUpperBound();
		this.lowerBound = copy.getLowerBound();
		this.deviation = copy.getDeviation();
		this.isAdaptive = copy.isAdaptive();
		this.unit = copy.getUnit();
	}
	
	/**
	 * Tests the equality of this rule attribute object with another object.
	 */
	public boolean equals(Object o)
	{
		// Operand and operator are compared by identity, which works because readResolve maps
		// deserialized instances onto the shared constants; unit, primary and isAdaptive are not
		// compared.
		if (!(o instanceof Condition))
			return false;
		Condition that = (Condition) o;
		if (this.operand != that.operand)
			return false;
		if (this.operator != that.operator)
			return false;
		// Each nullable field matches only if both sides are null or both are equal.
		if (this.thresholdValue != null) {
			if (!this.thresholdValue.equals(that.thresholdValue))
				return false;
		} else if (that.thresholdValue != null)
			return false;
		if (this.aggregationType != null) {
			if (!this.aggregationType.equals(that.aggregationType))
				return false;
		} else if (that.aggregationType != null)
			return false;
			
		if (this.temporalWindow != null) {
			if (!this.temporalWindow.equals(that.temporalWindow))
				return false;
		} else if (that.temporalWindow != null)
			return false;
			
		if (this.upperBound != null) {
			if (!this.upperBound.equals(that.upperBound))
				return false;
		} else if (that.upperBound != null)
			return false;
			
		if (this.lowerBound != null) {
			if (!this.lowerBound.equals(that.lowerBound))
				return false;
		} else if (that.lowerBound != null)
			return false;
			
		if (this.deviation != null) {
			if (!this.deviation.equals(that.deviation))
				return false;
		} else if (that.deviation != null)
			return false;
		
		return true;
	}
	
	/**
	 * Built from fields that equals compares, so equal conditions hash alike.
	 */
	public int hashCode()
	{
		return Objects.hash(this.operand, this.operator, this.aggregationType, this.temporalWindow,
			this.upperBound, this.lowerBound, this.deviation);
	}
	
	/**
	 * Returns the aggregation type.
	 */
	public Integer getAggregationType()
	{
		return this.aggregationType;
	}
	
	/**
	 * Returns the temporal window.
	 */
	public Integer getTemporalWindow()
	{
		return this.temporalWindow;
	}
	
	/**
	 * Returns the upper bound.
	 */
	public Double getUpperBound()
	{
		return this.upperBound;
	}
	
	/**
	 * Returns the lower bound.
	 */
	public Double getLowerBound()
	{
		return this.lowerBound;
	}
	
	/**
	 * Returns the deviation.
	 */
	public Double getDeviation()
	{
		return this.deviation;
	}
	
	/**
	 * Returns the operand.
	 */
	public Operand getOperand()
	{
		return this.operand;
	}
	
	/**
	 * Returns the operator;
	 */
	public Operator getOperator()
	{
		return this.operator;
	}
	
	
	public KqiUnitTypes getUnit()
	{
		return unit;
	}
	
	/**
	 * Returns a string representation of this object.
	 */
	public String toString()
	{
		// Unset fields print as <not set!> so positions stay fixed; a condition with only operand,
		// operator and threshold set prints those three followed by five markers.
		StringBuilder buffer = new StringBuilder();
		buffer.append('(');
		buffer.append(this.operand).append(' ');		
		buffer.append(this.operator).append(' ');
		buffer.append(this.thresholdValue).append(' ');	
		if (this.aggregationType != null)
			buffer.append(this.aggregationType);
		else
			buffer.append("<not set!>");
		buffer.append(' ');
		if (this.temporalWindow != null)
			buffer.append(this.temporalWindow);
		else
			buffer.append("<not set!>");
		buffer.append(' ');
		if (this.upperBound != null)
			buffer.append(this.upperBound);
		else
			buffer.append("<not set!>");
		buffer.append(' ');
		if (this.lowerBound != null)
			buffer.append(this.lowerBound);
		else
			buffer.append("<not set!>");
		buffer.append(' ');
		if (this.deviation != null)
			buffer.append(this.deviation);
		else
			buffer.append("<not set!>");
		buffer.append(')');
		return buffer.toString();
	}

	public String getExpression()
	{
		StringBuilder buffer = new StringBuilder();
		
		// Adaptive conditions have no fixed value, so the text ends with the word threshold
		// instead.
		if (isAdaptive) {
			buffer.append(this.operand).append(' ');		
			buffer.append(this.operator).append(' ');	
			buffer.append("threshold");
			return buffer.toString(); 
		}
		
		buffer.append(this.operand).append(' ');		
		buffer.append(this.operator).append(' ');
		buffer.append(this.thresholdValue.getValue());
		return buffer.toString(); 
	}
	
	/**
	 * Sets the aggregation type.
	 */
	public void setAggregationType(Integer aggregationType)
	{
		this.aggregationType = aggregationType;
	}
	
	/**
	 * Sets the temporal window.
	 */
	public void setTemporalWindow(Integer temporalWindow)
	{
		this.temporalWindow = temporalWindow;
	}
	
	/**
	 * Sets the upper bound.
	 */
	public void setUpperBound(Double upperBound)
	{
		this.upperBound = upperBound;
	}
	
	/**
	 * Sets the lower bound.
	 */
	public void setLowerBound(Double lowerBound)
	{
		this.lowerBound = lowerBound;
	}
	
	/**
	 * Sets the deviation.
	 */
	public void setDeviation(Double deviation)
	{
		this.deviation = deviation;
	}
	
	/**
	 * Sets the operator.
	 */
	public void setOperator(Operator operator)
	{
		this.operator = operator;
	}
	
	/**
	 * Sets the operand.
	 */
	public void setOperand(Operand operand)
	{
		this.operand = operand;
	}

	public void setUnit(KqiUnitTypes unit)
	{
		this.unit = unit;
	}
	
	
	boolean isAdaptive() {
		 return this.isAdaptive;
	}
	
	/**
	 * Reads in exactly the order writeExternal writes, so a change to one must be mirrored in the
	 * other. Fields absent from the chosen branch keep their current values; a non-adaptive read
	 * leaves deviation and bounds untouched.
	 */
	void readExternal(ObjectInput in, VariableResolver variables) throws IOException,
		ClassNotFoundException
	{
		// Each isNull check pairs with the Externalizer.writeEnum call at the same position in
		// writeExternal; the ordinal is read and mapped through getEnumeration only when a value
		// is present.
		if (!Externalizer.isNull(in))
			this.operand = (Operand) Operand.getEnumeration(in.readInt());
		if (!Externalizer.isNull(in))
			this.operator = (Operator) Operator.getEnumeration(in.readInt());

		if(in.readBoolean())
			unit=KqiUnitTypes.getUnitType(in.readInt());
		
		// This flag decides which of the two layouts follows.
		this.isAdaptive = in.readBoolean();

		if (!isAdaptive) {
			ThresholdValue tv = (ThresholdValue) Externalizer.readObject(in);
			// A variable threshold is swapped for the resolver's ThresholdValue of that name; one
			// set through setThresholdVariable("x") is looked up as x, and an unknown name stops
			// the read with an IOException.
			if (tv.isVariable()) {
				String varName = tv.getName();
				tv = variables.getThresholdVariable(varName);
				if (tv == null)
					throw new IOException("Failed to resolve threshold variable " + varName);
			}
			this.thresholdValue = tv;
		}
		else {
			// Adaptive layout: optional deviation, the primary flag, then for primary conditions
			// the aggregation id, window id and two optional bounds.
			if (in.readBoolean())
				this.deviation = new Double(in.readDouble());
						
			this.primary = in.readBoolean();
			if (this.primary) {
				this.aggregationType = new Integer(in.readInt());
				this.temporalWindow = new Integer(in.readInt());
				
				if (in.readBoolean())
					this.upperBound = new Double(in.readDouble());
				if (in.readBoolean())
					this.lowerBound = new Double(in.readDouble());
			}
		}
	}
	
	/**
	 * Each optional value is preceded by a boolean saying whether it follows, so readExternal can
	 * tell absent from present.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		Externalizer.writeEnum(out, this.operand);
		Externalizer.writeEnum(out, this.operator);
		if(this.unit!=null){
			out.writeBoolean(true);
			out.writeInt(this.unit.toInteger());
		} else {
			out.writeBoolean(false);
		}
		out.writeBoolean(isAdaptive);

		// Non-adaptive conditions write only the threshold object; aggregation, window, bounds and
		// deviation are left out of the stream.
		if (!isAdaptive)
			Externalizer.writeObject(out, this.thresholdValue);
		else {
			if (this.deviation != null) {
				out.writeBoolean(true);
				out.writeDouble(this.deviation);
			}
			else
				out.writeBoolean(false);
			out.writeBoolean(this.primary);
			if (this.primary) {
				// Both ids are unboxed to int here, so a primary adaptive condition must have them
				// set.
				out.writeInt(this.aggregationType);
				out.writeInt(this.temporalWindow);
				if (this.upperBound != null) {
					out.writeBoolean(true);
					out.writeDouble(this.upperBound);
				}
				else
					out.writeBoolean(false);
				if (this.lowerBound != null) {
					out.writeBoolean(true);
					out.writeDouble(this.lowerBound);
				}
				else
					out.writeBoolean(false);
			}
		}
	}

	public void setThreshold(double threshold)
	{
		// Builds a fixed threshold with no name and the variable flag false.
		this.thresholdValue = new ThresholdValue(threshold, null, null, false);
	}

	public void setThresholdVariable(ThresholdValue variable)
	{
		this.thresholdValue = variable;
	}

	/**
	 * Refers to the threshold variable of that name; it is bound when the SLA is read back.
	 */
	public void setThresholdVariable(String name)
	{
		// The variable flag makes appendXML write it as thresholdVar, and makes readExternal and
		// the copy constructor look it up by name.
		this.thresholdValue = new ThresholdValue(0, name, null, true);
	}
	
	public ThresholdValue getThreshold()
	{
		return this.thresholdValue;
	}

	public boolean isPrimary()
	{
		return this.primary;
	}
	
	public void setPrimary(boolean isPrimary)
	{
		this.primary = isPrimary;
	}

	/**
	 * Changes which serialization layout and expression form apply; set it before writeExternal.
	 */
	public void setAdaptive(boolean isAdaptive) {
		this.isAdaptive = isAdaptive;
	}
	
	public void appendXML(ProvisionableElement parent) throws SAXException
	{
		ProvisionableElement conditionElement = parent.startElement("condition");
		// The operand attribute is always KqiModel, whatever the operand field holds.
		conditionElement.attribute("operand", "KqiModel", false);
		if (this.operator != null) {
			conditionElement.attribute("operator",
				AttributeMapper.getInstance().getOperator(this.operator), false);
		}
		if (this.thresholdValue != null) {
			// A variable threshold is written by name as thresholdVar and a fixed one as
			// thresholdValue; neither is written when no threshold is set.
			if (this.thresholdValue.isVariable())
				conditionElement.attribute("thresholdVar", this.thresholdValue.getName(), false);
			else
				conditionElement.attribute("thresholdValue",
					Double.toString(this.thresholdValue.getValue()), false);
		}
		
		// Aggregation and window ids are turned into names through their managers; when unset,
		// null is passed as the attribute value.
		String aggFunctString = null;
		
		if (this.aggregationType != null) {
			aggFunctString = AggFunctionManager.getInstance().getById(this.aggregationType).getName();
		}
		conditionElement.attribute("aggregationType", aggFunctString, false);
		
		String windowTypeString = null;
		
		if (this.temporalWindow != null) {
			windowTypeString = WindowTypeManager.getInstance().getById(this.temporalWindow).getName();
		}
		conditionElement.attribute("temporalWindow", windowTypeString, false);
		
		// Bounds and deviation are passed as Double, including null when unset.
		conditionElement.attribute("upperBound", this.upperBound, false);
		conditionElement.attribute("lowerBound", this.lowerBound, false);
		conditionElement.attribute("deviation", this.deviation, false);
		
		// Only adaptive conditions carry a type attribute, chosen from the primary flag.
		if (this.isAdaptive) {
			ConditionType conditionType = isPrimary() ? ConditionType.PRIMARY : ConditionType.ADDITIONAL;
			conditionElement.attribute("type", conditionType.toString(), false);
		}
		
		conditionElement.endElement();
	}
}
