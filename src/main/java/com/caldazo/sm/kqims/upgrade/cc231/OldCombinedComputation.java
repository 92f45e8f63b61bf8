/*
 * Holds a combined computation as a formula plus named parameters, and converts it to and from a
 * compact string. marshal walks the parameters in name order, taken from the inherited sorted map.
 * It writes one "(name|model|weight|temporal|resource)" group per parameter, then "?" and the
 * formula. unmarshal parses that text with a character-level state machine into a new instance.
 * Aggregation settings are kept on parameters as algorithm names but written as ordinals.
 */
package com.caldazo.sm.kqims.upgrade.cc231;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;

import java.io.Serializable;
import java.util.Iterator;

public class OldCombinedComputation extends BaseComputation implements Serializable {
	private static final long			serialVersionUID	= 5109356097529382015L;

	/**
	 * Built from the enum's toString names; the temporal list below holds the same names with
	 * LastValue added first.
	 */
	private static final String[]	resourceAggregations = {
																												 AggregationAlgorithm.Sum.toString(), 
																												 AggregationAlgorithm.Product.toString(), 
																												 AggregationAlgorithm.Mean.toString(), 
																												 AggregationAlgorithm.Min.toString(), 
																												 AggregationAlgorithm.Max.toString() 
																												 };

	private static final String[]	temporalAggregations = {
																												AggregationAlgorithm.LastValue.toString(),
																												AggregationAlgorithm.Sum.toString(), 
																												AggregationAlgorithm.Product.toString(), 
																												AggregationAlgorithm.Mean.toString(), 
																												AggregationAlgorithm.Min.toString(), 
																												AggregationAlgorithm.Max.toString() 
																												};

	/**
	 * Already upper case, which matches how OldComputationParameter upper-cases keys on every put
	 * and get.
	 */
	public static final String PROPERTY_MODEL = "MODEL";
	public static final String PROPERTY_WEIGHT = "WEIGHT";
	public static final String PROPERTY_TEMPAGG = "TEMPAGG";
	public static final String PROPERTY_RSRCAGG = "RSRCAGG";

	private String formula = null;

	
	/**
	 * Starts with the formula "0", the same value setFormula puts in place of null, so marshal
	 * never writes a null formula.
	 */
	public OldCombinedComputation () {
		this("0");
	}

	/**
	 * Constructor given the computation formula
	 * @param formula the formula
	 * 
	 */
	public OldCombinedComputation (String formula) {
		super();
		setFormula(formula);
	}

	/**
	 * @return the resourceAggregations
	 */
	public static String[] getResourceAggregations() {
		return resourceAggregations;
	}

	/**
	 * @return the temporalAggregations
	 */
	public static String[] getTemporalAggregations() {
		return temporalAggregations;
	}

	public String getFormula () {
		return formula;
	}
	public void setFormula (String formula) {
		this.formula = (formula == null ? "0" : formula);
	}

	public String toString() {
		return getFormula();
	}

	public String getDisplayName() {
		return "Combined";
	}

	public String getName() {
		return "Combined";
	}

	/**
	 * MODEL must be a String, and other properties must have the right type when present, or the
	 * call throws. A missing weight is written as 0 and a missing aggregation as the NotApplicable
	 * ordinal. Example: parameter "a" with model "M", weight 2 and formula x+1 gives
	 * "(a|M|2|t|r)?x+1", where t and r are the ordinals.
	 */
	public String marshal() throws OMIllegalStateException {
		StringBuffer buf = new StringBuffer();
		
		Iterator iter = parameterIterator();
		while(iter.hasNext()) {
			OldComputationParameter param = (OldComputationParameter) iter.next();

			Object prop = param.getProperty(PROPERTY_MODEL);

			String model;
			if (prop instanceof String) {
				model = (String) prop;
			} else {
				throw new OMIllegalStateException("Invalid computation content");
			}

			prop = param.getProperty(PROPERTY_WEIGHT);
			Number weight;
			if (prop == null) {
				weight = new Integer(0);
			} else
			if (prop instanceof Number) {
				weight = (Number)prop;
			} else {
				throw new OMIllegalStateException("Invalid computation content");
			}

			int tempAgg;
			prop = param.getProperty(PROPERTY_TEMPAGG);
			if (prop instanceof String || prop == null) {
				if (prop != null) {
					tempAgg = AggregationAlgorithm.getAggregationAlgorithm((String)prop).getOrdinal();
				} else {
					tempAgg= AggregationAlgorithm.NotApplicable.getOrdinal();
				}
			} else {
				throw new OMIllegalStateException("Invalid computation content");
			}

			int rsrcAgg;
			prop = param.getProperty(PROPERTY_RSRCAGG);
			if (prop instanceof String || prop == null) {
				if (prop != null) {
					rsrcAgg = AggregationAlgorithm.getAggregationAlgorithm((String)prop).getOrdinal();
				} else {
					rsrcAgg= AggregationAlgorithm.NotApplicable.getOrdinal();
				}
			} else {
				throw new OMIllegalStateException("Invalid computation content");
			}

			buf.append('(');
			buf.append(param.getName());
			buf.append('|');
			buf.append(model);
			buf.append('|');
			buf.append(weight);
			buf.append('|');
			buf.append(tempAgg);
			buf.append('|');
			buf.append(rsrcAgg);
			buf.append(')');
		}
		// unmarshal takes everything after this '?' as the formula, even '(' or '|'.
		buf.append("?");
		buf.append(formula);
		return buf.toString();
	}

	/**
	 * Leaves this instance untouched and returns a new one; a null state gives a default with
	 * formula "0" and no parameters.
	 */
	public Object unmarshal(String state) throws OMIllegalStateException, OMIllegalArgumentException {
		OldCombinedComputation comp = new OldCombinedComputation ();
		if (state == null) {
			return comp;
		}
		
		int len = state.length();
		int cursor = 0;
		int start = 0;
		// st is the parser state: 1 between groups, 111 to 115 for a group's five fields, 12 at
		// the formula and 0 when done. start marks where the current field begins.
		int st = 1;
		OldComputationParameter param = null;
		try {
			while(cursor < len && st != 0) {
				char c = state.charAt(cursor);
				switch (st) {
				// Only '(' and '?' change state here. Bumping start skips the delimiter because
				// the previous ')' left start pointing at it.
				case 1:
					switch (c) {
					case '(':
						st = 111;
						start++;
						break;
					case '?':
						st = 12;
						start++;
						break;
					}
					break;
				// Runs on the character after '?', so the rest of the string becomes the formula.
				// If '?' is the last character, the loop ends in this state and the content is
				// rejected below.
				case 12:
					String formula = state.substring(start);
					comp.setFormula(formula);
					st = 0;
					break;
				case 111:
					if (c == '|') {
						String name = state.substring(start, cursor);
						start = cursor + 1;
						param = new OldComputationParameter(name);
						st = 112;
					}
					break;
				case 112:
					if (c == '|') {
						String name = state.substring(start, cursor);
						start = cursor + 1;
						// putParameter keys by name, so the repeated puts for one group replace
						// the same entry. A later group with an equal name replaces an earlier
						// one.
						param.putProperty(PROPERTY_MODEL, name);
						comp.putParameter(param);
						st = 113;
					}
					break;
				case 113:
					if (c == '|') {
						String val = state.substring(start, cursor);
						// Weights always come back as Double, so the "0" that marshal writes for a
						// missing weight is read as 0.0.
						Double weight = new Double(val);
						start = cursor + 1;
						param.putProperty(PROPERTY_WEIGHT, weight);
						comp.putParameter(param);
						st = 114;
					}
					break;
				case 114:
					if (c == '|') {
						String val = state.substring(start, cursor);
						int index = Integer.parseInt(val);
						start = cursor + 1;
						param.putProperty(PROPERTY_TEMPAGG, AggregationAlgorithm.getAggregationAlgorithm(index).toString());
						st = 115;
					}
					break;
				case 115:
					if (c == ')') {
						String val = state.substring(start, cursor);
						int index = Integer.parseInt(val);
						start = cursor + 1;
						param.putProperty(PROPERTY_RSRCAGG, AggregationAlgorithm.getAggregationAlgorithm(index).toString());
						comp.putParameter(param);
						st = 1;
					}
					break;
				}
				cursor++;
			}
		} catch (RuntimeException e) {
			throw new OMIllegalStateException(e.toString());
		}
		
		// Only state 12 leads to 0, so text with no '?' is rejected.
		if (st != 0) {
			throw new OMIllegalStateException("Invalid combination content");
		}
		return comp;
	}


}
