package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.xml.sax.SAXException;

/**
 * Contains a fixed number which is used to derive either the point at
 * which an SLA clause is non-conformant or the desired
 * reporting period.
 * This class is also used to represent variables.
 */
public class ThresholdValue extends AbstractExternalizable implements Provisionable {
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 2321388851329659692L;

	/** 
	 * Actual value for fixed number.
	 */
	private double value;
	/** Whether this value is a variable or a constant */
	private boolean isVariable;
	/** id of this threshold value (relevant for variables only) */
	private long id = -1;
	/** Name of this variable (relevant for variables only). */
	private String name;
	/** Description of this variable (optional) (relevant for variables only). */
	private String description;
	/** Unit of the threshold value (relevant for variables only). */
	private KqiUnitTypes unit;
	
	public ThresholdValue() {
	}

	/**
	 * Constructs an object; the name is only set if it is not null.
	 * @param value fixed number
	 * @param name variable name 
	 * @param unit unit of the threshold value
	 * @param isVariable define if this is variable
	 */
	public ThresholdValue(double value, String name, KqiUnitTypes unit, boolean isVariable) {
		this.value = value;
		this.unit = unit;
		this.isVariable = isVariable;
		if (name != null) {
			this.name = name;
		}
	}
	
	/**
	 * Copies everything except id, so the copy starts unpersisted, with id -1.
	 */
	public ThresholdValue(ThresholdValue thresholdValue) {
		this.isVariable = thresholdValue.isVariable();
		this.value		= thresholdValue.getValue();
		this.name 		= thresholdValue.getName();
		this.unit 		= thresholdValue.unit;
		this.description = thresholdValue.description;
	}

	public double getValue() {
		return value;
	}

	public boolean isVariable() {
		return isVariable;
	}

	public String getName() {
		return name;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public void setName(String name) {
		// The name can be assigned once; a later change throws, even to the same value.
		if (this.name != null) {
			throw new IllegalStateException("name already set: "+this.name);
		}
		this.name = name;
	}

	/**
	 * Fields are read in exactly the order writeExternal writes them: id, flag, value, then the
	 * variable-only fields. Changing either side alone breaks the stream format.
	 */
	public void readExternal(ObjectInput in) throws IOException {
		id = in.readLong();
		isVariable = in.readBoolean();
		value = in.readDouble();
		// Name, unit and description are present only for variables, so a constant read back keeps
		// them at their defaults.
		if (isVariable) {
			name = readString(in);
			unit = 	KqiUnitTypes.getUnitType(in.readInt());
			description = readString(in);
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeLong(id);
		out.writeBoolean(isVariable);
		out.writeDouble(value);
		if (isVariable) {
			writeString(out, name);
			// For variables the unit must be set before writing, since its integer code is taken
			// unconditionally.
			out.writeInt(unit.toInteger());
			writeString(out, description);
		}
	}

	/**
	 * Equality in the general case is value equaltiy.
	 * However, as we have Variable objects, this gets more
	 * complicated.
	 * If both objects have assigned ids, then their ids are compared.
	 * If only one of the two objects is a variable, then they
	 * are not equal.
	 * If they are both variables and not both of them have an 
	 * id, then their names are compared.
	 * If none of the objects is a variable, then we just
	 * compare the actual numerical value.
	 */
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof ThresholdValue)) return false;
		ThresholdValue other = (ThresholdValue)obj;
		// Ids take precedence only when both sides carry one; -1 marks an unassigned id.
		if (id != -1 && other.id != -1) {
			return id == other.id;
		} else if (isVariable) {
			if (!other.isVariable) return false;
			// A variable must have a name here, otherwise this comparison fails on null.
			return name.equals(other.name);
		} else { 
			// Constants compare by primitive ==, so 0.0 equals -0.0 while NaN never equals itself.
			return value == other.value;
		}
	}
	
	public int hashCode() {
		// Variables hash by name, so equal variables hash alike whether or not either has an id.
		if (isVariable) {
			return name.hashCode();
		} else {
			// Same folding as Double.hashCode: the upper 32 bits are XORed into the lower 32.
			long hashVal = Double.doubleToLongBits(value);
			return (int)(hashVal ^ (hashVal >>> 32));
		}
	}

	public void setId(long newId) {
		if (!isVariable) {
			throw new IllegalStateException("Non-variable threshold values are not persisted");
		}
		// Setting the same id again is a no-op. Any other change after assignment is rejected.
		if (newId == id) return;
		if (id != -1) {
			throw new IllegalStateException("id is already set: "+id);
		}
		id = newId;
	}
	
	public long getId() {
		if (!isVariable) {
			throw new IllegalStateException("non-variable threshold values are not persisted");
		}
		return id;
	}

	public String toString() {
		StringBuilder buffer = new StringBuilder();
		if (isVariable) {
			buffer.append(name)
				.append(" (variable id=").append(id).append(")");
		} else {
			buffer.append("value=").append(value);
		}
		return buffer.toString();
	}

	public KqiUnitTypes getUnit() {
		return unit;
	}

	public void setUnit(KqiUnitTypes unit) {
		this.unit = unit;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		if (!isVariable) {
			throw new IllegalStateException("Only Variables can have descriptions");
		}
		this.description = description;
	}

    public void appendXML(ProvisionableElement parent) throws SAXException {
        ProvisionableElement thresholdElement = parent.startElement("thresholdVar");
        thresholdElement.attribute("name", name, false);
        thresholdElement.attribute("description", description, false);
        // The unit must be non-null, because toString is called on it directly.
        thresholdElement.attribute("unit", unit.toString(), false);
        thresholdElement.attribute("value", Double.toString(value), false);
        thresholdElement.endElement();
    }
}
