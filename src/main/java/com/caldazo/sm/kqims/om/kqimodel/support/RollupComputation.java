/*
 * Holds a grid of rollup type numbers and an aggregation algorithm, and converts them to and from
 * text. Each row becomes a parenthesised list of values, each value followed by '|', and then '?'
 * and the algorithm ordinal are appended. unmarshal reads this text back into the same instance,
 * with findEnd locating delimiters not preceded by a backslash and parsePath splitting one row.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.common.marshal.StringMarshallableDefault;

import java.util.ArrayList;
import java.util.List;

public final class RollupComputation extends StringMarshallableDefault
{
	private static final long serialVersionUID = 5119356097529382015L;

	private Integer[][] rollupTypes;
	private AggregationAlgorithm aggregationAlgorithm = null; 
		
	public Integer[][] getRollupTypes()	{ return rollupTypes; }
	public void setRollupTypes(Integer[][] rollupTypes)	{ this.rollupTypes = rollupTypes; }

	/**
	 * Both fields must be set. Rows {1,2} and {3} with ordinal 4 give "(1|2|)(3|)?4".
	 */
	public String marshal()
	{
		StringBuffer buf = new StringBuffer();
						
		for (int i=0; i<rollupTypes.length; i++) {
			buf.append('(');
			for (int j=0; j<rollupTypes[i].length; j++) {
				buf.append(rollupTypes[i][j]);
				buf.append('|');
			}
			buf.append(')');			
		}
		
		buf.append("?");
		buf.append(aggregationAlgorithm.getOrdinal());
				
		return buf.toString();
	}
	
	/**
	 * Fills and returns this instance, and a null state gives null. Any of these ends in the final
	 * exception: a character other than '(' or '?' at row level, a row without its closing ')', or
	 * text that never reaches '?'.
	 */
	public Object unmarshal(String state) throws OMIllegalStateException, OMIllegalArgumentException
	{
		if (state == null)
			return null;
		
		int ndx = 0;
		int end = state.length();
		
		ArrayList<Integer[]> ps = new ArrayList<Integer[]>();
		
		try {
			while (ndx < end) {
				switch (state.charAt(ndx)) {
					case '(':
						int endx = findEnd(state, ndx, end, ')');
						if (endx < 0) 
							ndx = end;
						else {		
							Integer[] rollupPath = parsePath(state, ndx+1, endx);
							if (rollupPath == null)
								ndx = end;
							else {
								ps.add(rollupPath);
								ndx = endx + 1;
							}
						}
						break;
					case '?':
						String aggregation = state.substring(ndx + 1, end);
						aggregationAlgorithm = AggregationAlgorithm.getAggregationAlgorithm(Integer.valueOf(aggregation));
						//now build the list and return  Parse complete
	          	    	rollupTypes = new Integer[ps.size()][];
	          	    	for (int i=0; i<rollupTypes.length; i++)
	          	    		rollupTypes[i] = (Integer[])ps.get(i);
	          	    	return this;
					default:
						ndx = end; // stop parsing for error
						break;
				}							
			}
		}
		catch (Exception ex) {			
			throw new OMIllegalArgumentException("Failed to unmarshal computation: " + ex.toString() + " (" + state + ")");
		}
		
 	    throw new OMIllegalArgumentException("Failed to unmarshal computation: invalid parameter: " + state);
	}
	
	/**
	 * Each value must be terminated by '|'. "1|2|" gives {1, 2} and an empty range gives an empty
	 * array, so null is never returned.
	 */
	private Integer[] parsePath (String param, int start, int end) {
		List<Integer> path = new ArrayList<Integer>();
		int ndx = start;
		while (ndx < end) {
			ndx = findEnd(param, start, end, '|');
			if (ndx < 0)
				break;
			path.add(new Integer(param.substring(start, ndx)));
			start = ndx + 1;
		}
		return path.toArray(new Integer[path.size()]);
	}
	
	/**
	 * Finds the first delimiter in [start, end) that is not directly after a backslash, or returns
	 * -1. In "1\|2|" searched from 0, it skips the escaped bar at index 2 and returns 4.
	 */
	private int findEnd(String source, int start, int end, int delimiter) {
		int ndx;
		while (true) {
			ndx = source.indexOf(delimiter, start);
			if (ndx < 0 || ndx >= end)
				return -1;
			if (ndx > start && source.charAt(ndx-1) == '\\') {
				start = ndx + 1;
				continue;
			}
			return ndx;
		}
	}

	public AggregationAlgorithm getAggregationAlgorithm()
	{
		return aggregationAlgorithm;
	}

	public void setAggregationAlgorithm(AggregationAlgorithm aggregationAlgorithm)
	{
		this.aggregationAlgorithm = aggregationAlgorithm;
	}
}
