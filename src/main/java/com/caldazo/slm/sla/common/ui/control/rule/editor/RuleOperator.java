package com.caldazo.slm.sla.common.ui.control.rule.editor;

import com.caldazo.slm.sla.common.spi.transfer.Operator;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;

import java.util.Vector;

/**
 * A wrapper class for the SLA rule operators.
 */
public class RuleOperator {
	/** Pre-defined rule operators for easy access to default settings. */ 
	private static final RuleOperator EMPTY_OP = new RuleOperator(null, "", -1);
	/**
	 * Each operator is a single shared instance, so callers may compare them by identity.
	 */
	private static final RuleOperator LESS_THAN = new RuleOperator(Operator.LT, "<", Operator.LT.getOrdinal());
	private static final RuleOperator GREATER_THAN = new RuleOperator(Operator.GT, ">", Operator.GT.getOrdinal());
	private static final RuleOperator EQUALS = new RuleOperator(Operator.EQ, "=", Operator.EQ.getOrdinal());
	private static final RuleOperator GREATER_EQUALS = new RuleOperator(Operator.GE, "\u2265", Operator.GE.getOrdinal());
	private static final RuleOperator LESS_EQUALS = new RuleOperator(Operator.LE, "\u2264", Operator.LE.getOrdinal());
	private static final RuleOperator NOT_EQUAL = new RuleOperator(Operator.NEQ, "\u2260", Operator.NEQ.getOrdinal());

	/** The wrapped operator. */
	Operator enumOp;
	/** The display string. */
	String displayStr;
	/** The operator code. */
	int opCode;
	
	/** 
	 * This constructor should not be used. <code>valueOf</code> has to be
	 * used to construct valid operators. */
	public RuleOperator(Operator o, String symbol, int code) {
		enumOp = o;
		displayStr = symbol;
		opCode = code;
	}
	
	/** @return The string representation of the operator. */
	public String toString() {
		return(displayStr);
	}
	
	/** @return The encapsulated operator. */
	public Operator getOperator() {
		return(enumOp);
	}
	
	/**
	 * @param o The enum Operator to wrap.
	 * @return A wrapped Operator. 
	 */
	public static RuleOperator valueOf(Operator o) {
		// A null operator maps to the empty entry, which has no operator and code -1.
		if (o == null) {
			return(EMPTY_OP);
		} else if (o.equals(Operator.LT)) {
			return(LESS_THAN);
		} else if (o.equals(Operator.GT)) {
			return(GREATER_THAN);
		} else if (o.equals(Operator.EQ)) {
			return(EQUALS);
		} else if (o.equals(Operator.GE)) {
			return(GREATER_EQUALS);
		} else if (o.equals(Operator.LE)) {
			return(LESS_EQUALS);
		} else if (o.equals(Operator.NEQ)) {
			return(NOT_EQUAL);
		}
		
		// the operator can not be wrapped
		return(EMPTY_OP);
	}
	
	/**
	 * @param kqiOperator The KQI operator code to convert.
	 * @return The operator or a default one if the code has no match.
	 */
	public static RuleOperator valueOfKqiOperator(int kqiOperator) {
		// Not-equal has no KQI match here, so it and any unknown code fall back to the empty
		// entry.
		KqiOperatorTypes t = KqiOperatorTypes.getOperatorType(kqiOperator); 
		if (t.equals(KqiOperatorTypes.EQUALS)) {
			return(EQUALS);
		} else if (t.equals(KqiOperatorTypes.GREATER)) {
			return(GREATER_THAN);
		} else if (t.equals(KqiOperatorTypes.GREATER_EQUALS)) {
			return(GREATER_EQUALS);
		} else if (t.equals(KqiOperatorTypes.LOWER)) {
			return(LESS_THAN);
		} else if (t.equals(KqiOperatorTypes.LOWER_EQUALS)) {
			return(LESS_EQUALS);
		}
		// Assumes getOperatorType never returns null; a null type would fail on the first equals.
		return(EMPTY_OP);
	}
	
	/** @return Vector of the operators. */
	public static Vector getRuleOperators() {
		Vector ops = new Vector();
		// The empty entry is left out, so it never appears among the choices offered.
		ops.addElement(LESS_THAN);
		ops.addElement(GREATER_THAN);
		ops.addElement(EQUALS);
		ops.addElement(GREATER_EQUALS);
		ops.addElement(LESS_EQUALS);
		ops.addElement(NOT_EQUAL);
		return(ops);
	}
}
