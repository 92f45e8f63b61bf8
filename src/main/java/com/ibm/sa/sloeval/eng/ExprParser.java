/*
 * Pulls a numeric threshold out of a rule condition. It finds the last "value" not written as
 * "prev.value" and reads a comparison operator and a number after it; when that fails, it moves
 * left to earlier occurrences.
 */
package com.ibm.sa.sloeval.eng;

import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;

public class ExprParser {
	
	/**
	 * The first operator whose text starts the remainder wins, so this order decides between
	 * operators whose texts share a prefix.
	 */
	private static KqiOperatorTypes[] ops = {KqiOperatorTypes.GREATER_EQUALS,
		KqiOperatorTypes.LOWER_EQUALS, 
		KqiOperatorTypes.GREATER, 
		KqiOperatorTypes.LOWER
	};

	public Double getThreshold(String expr) {
		if (expr == null)
			return null;
		int ndx = expr.lastIndexOf("value");
		if (ndx < 0 )  
			return null;
		// A "prev.value" is dropped together with its prefix, and the search repeats on the text
		// before it.
		if (ndx >= 5 && expr.substring(ndx-5, ndx).equals("prev.")) {
			return getThreshold(expr.substring(0, ndx-5));	
		}
		Double ret = parseOpValue(expr.substring(ndx+5));
		// With no number here, the search retries on the text before this occurrence; at position
		// 0 the null stands. In "value > 5.0 and value > prev.value", the last two occurrences are
		// passed over, and 5.0 comes from the first.
		if (ret == null && ndx > 0 ) {
			return getThreshold(expr.substring(0, ndx));
		} else
			return ret;
	}
	
	private Double parseOpValue(String expr) {
		expr = expr.trim();
		for (int i = 0 ; i < ops.length; i++) {
			if (expr.startsWith(ops[i].toString())) {
				return parseValue(expr.substring(ops[i].toString().length()).trim());
			}
		}
		return null;		
	}

	/**
	 * The number ends at the first "and", "or" or ")", so "5.0 and (value > 11)" yields 5.0;
	 * anything unparsable gives null.
	 */
	private Double parseValue(String expr) {
		int ndx = expr.length();
		int ndx1 = expr.indexOf("and");
		int ndx2 = expr.indexOf("or");
		int ndx3 = expr.indexOf(')');
		
		if (ndx1 < ndx && ndx1 >= 0)
			ndx = ndx1;
		if (ndx2 < ndx && ndx2 >= 0)
			ndx = ndx2;
		if (ndx3 < ndx && ndx3 >= 0)
			ndx = ndx3;
		if (ndx < expr.length()) {
			expr = expr.substring(0, ndx).trim();
		}
		try {
			return Double.parseDouble(expr);
		} catch (Exception ex) {
			return null;
		}
	}

	
	public static void main(String[] args) {
		ExprParser e = new ExprParser();
		System.out.println(e.getThreshold("value > 5.0 and value > prev.value"));
		System.out.println(e.getThreshold("value > 5.0"));
		System.out.println(e.getThreshold("value > 5.0 and weight > prev.value"));
		System.out.println(e.getThreshold("value > 5.0 or weight > prev.value"));
		System.out.println(e.getThreshold("value > 5.0 and (value > 11)"));
		System.out.println(e.getThreshold("weight > 1 and value > 5.0 or value > 11"));
		System.out.println(e.getThreshold("weight > 1 and value > 5.0 or value > 11 * 1"));

		
	}
	
	
	
	

}
