package com.caldazo.slm.sla.common.persist.transfer;

import com.caldazo.db.jdbc.uid.KeyGenerator;
import com.caldazo.slm.sla.common.spi.transfer.Condition;
import com.caldazo.slm.sla.common.spi.transfer.Operand;
import com.caldazo.slm.sla.common.spi.transfer.Operator;
import com.caldazo.slm.sla.common.spi.transfer.Rule;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdValue;

import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

public class RuleDBO extends BaseIdentifiableDBO {
	
	public static final String TYPE_IDENTITY = "slac-clause-rule";
	public static final String TABLE_TYPE_IDENTITY = "slac-clause-rule-list";

	/**
	 * Cache the SQL Type name for optimisation
	 */
	private static String sqlTypeName = null;
	
	private Rule rule = null;
	private long clauseId = -1;
	
	private int stateChange = -1;
	private long thresholdBindingId = -1;
	private double value = -1;
	private boolean isVariable = false;
	private int operator = -1;
	private String scheduleQualifier = null;
	
	/* Adaptive thresholds */
	private Integer aggregationType =					null;
	private Integer temporalWindow = 					null;
	private Double upperBound = 						null;
	private Double lowerBound = 						null;
	private Double deviation = 							null;

	private String variableName = null;
	private boolean isAdaptive = false;
	private boolean isPrimary = false;
	
	private SlaBase variableResolver = null;
	
	public RuleDBO() {
		super( TYPE_IDENTITY);
	}
	
	void setSla(SlaBase sla) {
		variableResolver = sla;
	}
	
	public RuleDBO(Rule r, long clauseId, short operation, KeyGenerator dp) {
		super(TYPE_IDENTITY, r.getId(), operation, dp);
		
		/* The associated Domain Object must get the ID of the associated DBO object as a reference*/
		if (operation==2) 
			r.setId(this.getId());
		
		this.rule = r;
		this.clauseId = clauseId;
	}

	@Override
	public void writeSQL(SQLOutput stream) throws SQLException {
		
		super.writeSQL(stream);
		
		// Clause ID
		stream.writeLong(clauseId);

		// State change
		stream.writeInt(rule.getStateChange());
		
		// Operator
		stream.writeInt(rule.getCondition().getOperator().getOrdinal());
		
		// Schedule qualifier
		stream.writeString(rule.getScheduleQualifier());
		
		// Is Adaptive?
		stream.writeBoolean(rule.isAdaptive());

		// Every branch writes the same number of columns in the same order (value, variable ID,
		// deviation, primary, aggregation, window, upper, lower), because readSQL consumes them by
		// position.
		if (!rule.isAdaptive()) {
			// Absolute value and thresholds
			
			// Threshold denotes either an absolute value or a variable name
			ThresholdValue threshold = rule.getCondition().getThreshold();
			
			// Threshold value
			if (threshold.isVariable()) {
				stream.writeObject(null);
				// A variable threshold must already hold a persisted ID, or the row would point to
				// nothing; -1 fails here before the column is written.
				if (threshold.getId()==-1)
					throw new IllegalStateException("The threshold variable id is unset: "+threshold.getName());

				stream.writeLong(threshold.getId());
			}
			else {
				stream.writeDouble(threshold.getValue());
				stream.writeObject(null);
			}
			
			stream.writeObject(null); // deviation
			stream.writeObject(null); // primary clause
			stream.writeObject(null); // aggregation type
			stream.writeObject(null); // temporal window
			stream.writeObject(null); // upper bound
			stream.writeObject(null); // lower bound
		}
		else {
			// Adaptive Threshold 
			
			stream.writeObject(null); // threshold value
			stream.writeObject(null); // threshold variable id
			
			// Deviation
			Double deviation = rule.getCondition().getDeviation();
			if (deviation!=null)
				stream.writeDouble(rule.getCondition().getDeviation());
			else
				stream.writeObject(null);
			
			// This is a "primary" KQI 
			stream.writeBoolean(rule.getCondition().isPrimary());
			
			if (rule.getCondition().isPrimary()) {
				// Aggregation type and temporal window are written as primitive ints, so both must
				// be non-null whenever the condition is primary.
				stream.writeInt(rule.getCondition().getAggregationType());
				stream.writeInt(rule.getCondition().getTemporalWindow());
				
				Double upperBound = rule.getCondition().getUpperBound();
				if (upperBound != null)
					stream.writeDouble(upperBound);
				else
					stream.writeObject(null);
				
				Double lowerBound = rule.getCondition().getLowerBound();
				if (lowerBound != null)
					stream.writeDouble(lowerBound);
				else
					stream.writeObject(null);
			}
			else {
				// The rest are null values
				stream.writeObject(null);
				stream.writeObject(null);
				stream.writeObject(null);
				stream.writeObject(null);
			}
		}
		
	}

	@Override
	public void readSQL(SQLInput stream, String typeName) throws SQLException {
		super.readSQL(stream, typeName);

		// Clause ID
		this.clauseId = stream.readLong();
		
		// State change
		this.stateChange = stream.readInt();
		
		// Operator
		this.operator = stream.readInt();
		
		// Schedule qualifier
		this.scheduleQualifier = stream.readString();
		
		// Is Adaptive?
		this.isAdaptive = stream.readBoolean();
		
		if (!isAdaptive) {
			// Absolute threshold

			this.value = stream.readDouble();
			// A null variable-ID column marks an absolute threshold. A null absolute value reads
			// as 0, which is unused in that case.
			this.thresholdBindingId = stream.readLong();

			// wasNull reflects only the last read, the variable ID, so it must come directly after
			// that readLong.
			if (stream.wasNull())
				isVariable = false;
			else
				isVariable = true;

			stream.readObject(); // deviation
			stream.readObject(); // primary clause
			stream.readObject(); // aggregation type
			stream.readObject(); // temporal window
			stream.readObject(); // upper bound
			stream.readObject(); // lower bound
		}
		else {
			// Adaptive KQI
			
			stream.readObject(); // threshold value
			stream.readObject(); // threshold variable id
			// readDouble returns 0 for a null column, so wasNull must be checked right away to
			// restore null.
			deviation = new Double(stream.readDouble());
			
			// If this is not an explicit deviation threshold, it will be null
			if (stream.wasNull())
				deviation = null;
			
			isPrimary = stream.readBoolean();
			
			if (isPrimary) {
				// Primary KQI
				
				// Aggregation type
				aggregationType = new Integer(stream.readInt());
				
				// Temporal window
				temporalWindow = new Integer(stream.readInt());
				
				// Upper bound
				upperBound = new Double(stream.readDouble());
				// As with deviation, a database null must stay null and not turn into 0.0.
				if (stream.wasNull())
					upperBound = null;
				
				// Lower bound
				lowerBound = new Double(stream.readDouble());
				if (stream.wasNull())
					lowerBound = null;
			}
			else {
				// These are only for Primary KQIs
				stream.readObject(); // agg. type
				stream.readObject(); // temporal window
				stream.readObject(); // upper bound
				stream.readObject(); // lower bound
			}
		}
		
	}

	/**
	 * When rules are resolved, the name of a variable is set.
	 * @param name name of the threshold variable
	 */
	void setVariableName(String name) {
		this.variableName = name;
	}

	/**
	 * Get the thresholdBindingId value.
	 *
	 * @return Returns the thresholdBindingId.
	 */
	long getThresholdBindingId() {
		return thresholdBindingId;
	}

	/**
	 * Get the isVariable value.
	 *
	 * @return Returns the isVariable.
	 */
	boolean isVariable() {
		return isVariable;
	}

	/**
	 * Get the parent clause ID
	 * 
	 * @return parent clause ID
	 */
	long getClauseId() {
		return this.clauseId;
	}

	/**
	 * Fills the given Rule from fields read by readSQL. For variable thresholds, setSla and
	 * setVariableName must be called first, since the resolver and the name are not part of the
	 * row.
	 */
	Rule buildRule(Rule r) {
		
		r.setId( this.getId() );
		
		r.setStateChange(this.stateChange );
		
		Condition c = new Condition();
		// The operator is restored from the ordinal written by getOrdinal, so the two mappings
		// must agree.
		c.setOperator( (Operator) Operator.getEnumeration(this.operator) );
		c.setOperand(Operand.KQI_VALUE);
		c.setAdaptive(this.isAdaptive);
		
		r.setScheduleQualifier( this.scheduleQualifier );
		r.setAdaptive(this.isAdaptive);
		
		if (!this.isAdaptive ) {
			// Non-adaptive threshold
		
			if ( this.isVariable ) {
				// The threshold is looked up by name, not by thresholdBindingId, so variableName
				// must have been resolved beforehand.
				ThresholdValue variable = variableResolver.getThreshVarValue(this.variableName);
				c.setThresholdVariable(variable);
			}
			else
				c.setThreshold( this.value );
		}
		else {
			// Adaptive threshold
			
			c.setDeviation(deviation);
			c.setPrimary(isPrimary);
			
			if (isPrimary) {
				// Primary KQI
				
				// Aggregation type
				c.setAggregationType(aggregationType);
				
				// Temporal window
				c.setTemporalWindow(temporalWindow);
			
				// Upper Bound
				c.setUpperBound(upperBound);

				// Lower Bound
				c.setLowerBound(lowerBound);
			}
			
		}
		
		r.setCondition(c);
		
		return r;
	}
	
	@Override
	public String getSQLTypeName() throws SQLException {
		// The static cache keeps the first SQL type name for the whole class.
		if (sqlTypeName == null) {
			sqlTypeName = super.getSQLTypeName();
		}
		
		return sqlTypeName;
	}
	
}
