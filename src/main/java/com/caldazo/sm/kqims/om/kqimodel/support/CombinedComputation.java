/*
 * Holds a combined computation's formula, optional weight formula and parameter array, and
 * converts them to and from one string. marshal writes each parameter as a parenthesised
 * '|'-separated group, then '?' and the formula, then '?' and the weight formula if set. unmarshal
 * reads that form back into this object through findEnd, unescape and parseParameter.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.common.marshal.StringMarshallableDefault;

import java.io.Serializable;
import java.util.ArrayList;

public class CombinedComputation extends StringMarshallableDefault
	implements Serializable
{

	private static final long serialVersionUID = 5109356097529382015L;

	/**
	 * Algorithms offered for combining across resources; neither list includes None or
	 * NotApplicable.
	 */
	private static final String[] resourceAggregations =
		new String[]
		{
			AggregationAlgorithm.Sum.toString(),
			AggregationAlgorithm.Product.toString(),
			AggregationAlgorithm.Mean.toString(),
			AggregationAlgorithm.Min.toString(),
			AggregationAlgorithm.Max.toString(),
			AggregationAlgorithm.WMean.toString(),
			AggregationAlgorithm.WCMean.toString(),
			AggregationAlgorithm.OWMean.toString(),
			AggregationAlgorithm.OWCMean.toString()
		};

	/**
	 * Same choices as the resource list, plus LastValue placed first.
	 */
	private static final String[] temporalAggregations =
		new String[]
		{
			AggregationAlgorithm.LastValue.toString(),
			AggregationAlgorithm.Sum.toString(),
			AggregationAlgorithm.Product.toString(),
			AggregationAlgorithm.Mean.toString(),
			AggregationAlgorithm.Min.toString(),
			AggregationAlgorithm.Max.toString(),
			AggregationAlgorithm.WMean.toString(),
			AggregationAlgorithm.WCMean.toString(),
			AggregationAlgorithm.OWMean.toString(),
			AggregationAlgorithm.OWCMean.toString()

		};

	/**
	 * Returns the static array itself, so callers must not modify it.
	 */
	public static String[] getResourceAggregations()
	{
		return resourceAggregations;
	}

	public static String[] getTemporalAggregations()
	{
		return temporalAggregations;
	}

	private String formula = null;

	private String weightFormula = null;

	private ComputationParameter[] parameters = new ComputationParameter[0];

	public CombinedComputation()
	{
		super();
	}

	public String getFormula()
	{
		return formula;
	}

	public void setFormula(String formula)
	{
		// A null formula is stored as "0"; before any set or unmarshal, the field is still null.
		this.formula = formula == null ? "0" : formula;
	}

	public String getWeightFormula()
	{
		return weightFormula;
	}

	public void setWeightFormula(String weightFormula)
	{
		this.weightFormula = weightFormula;
	}

	public String toString()
	{
		return getFormula();
	}

	public String getDisplayName()
	{
		return "Combined";
	}

	public String getName()
	{
		return "Combined";
	}

	private String escape(String source)
	{
		char[] sc = source.toCharArray();
		// Sized at twice the input because each character gets at most one backslash in front of
		// it.
		char[] sb = new char[sc.length * 2];
		int n = 0;
		for (int i = 0; i < sc.length; ++i)
		{
			switch (sc[i])
			{
				case '(' :
				case ')' :
				case '|' :
				case '?' :
				case '\\' :
					sb[n++] = '\\';
			}
			sb[n++] = sc[i];
		}
		return new String(sb, 0, n);
	}

	/**
	 * Returns the index of the first delimiter in [start, end) that is not preceded by a
	 * backslash, or -1 if there is none before end.
	 */
	private int findEnd(String source, int start, int end, int delimiter)
	{
		while (true)
		{
			int ndx = source.indexOf(delimiter, start);
			if (ndx < 0 || ndx >= end)
				return -1;

			// if delimiter is escaped continue the search
			if (ndx > start && source.charAt(ndx - 1) == '\\')
				start = ndx + 1;
			else
				return ndx;
		}
	}

	private String unescape(String source, int start, int end)
	{
		char[] sc = source.substring(start, end).toCharArray();
		if (end <= start)
			return "";
		char[] sb = new char[end - start];
		int n = 0;
		for (int i = 0; i < sc.length; ++i)
		{
			// Drops the backslash and copies the character after it unchanged.
			if (sc[i] == '\\')
				sb[n++] = sc[++i];
			else
				sb[n++] = sc[i];
		}
		return new String(sb, 0, n);
	}

	/**
	 * Example: one parameter named a on model M(x), weight 2.0, temporal Sum, resource Max and
	 * weight attribute set, with formula a*2 and no weight formula, gives
	 * (a|M\(x\)|2.0|1|5|1)?a*2. Aggregations are written as ordinals.
	 */
	public String marshal() throws OMIllegalStateException
	{
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < parameters.length; ++i)
		{
			buf.append('(');
			buf.append(parameters[i].name);
			buf.append('|');
			buf.append(escape(parameters[i].modelName));
			buf.append('|');
			buf.append(parameters[i].parameterWeight);
			buf.append('|');
			buf.append(parameters[i].temporalAggregation.getOrdinal());
			buf.append('|');
			buf.append(parameters[i].resourceAggregation.getOrdinal());
			buf.append('|');
			buf.append(parameters[i].isWeightAttribute ? 1 : 0);
			buf.append(')');
		}
		// The '?' is always written, even with no formula, because unmarshal only accepts a string
		// that reaches one.
		buf.append("?");
		if (formula != null)
		{
			buf.append(escape(formula));
		}
		if (weightFormula != null)
		{
			buf.append('?');
			buf.append(escape(weightFormula));
		}

		return buf.toString();
	}

	/**
	 * Reads the five '|'-terminated fields between start and end, then treats the remainder as the
	 * weight-attribute flag, which is true only when it is exactly "1". Returns null if any
	 * separator is missing; aggregation ordinals outside 0 to 11 become None.
	 */
	private ComputationParameter parseParameter(String param, int start, int end)
	{
		ComputationParameter parameter = new ComputationParameter();
		int ndx = findEnd(param, start, end, '|');
		if (ndx < 0)
			return null;
		parameter.name = unescape(param, start, ndx);
		start = ndx + 1;

		ndx = findEnd(param, start, end, '|');
		if (ndx < 0)
			return null;
		parameter.modelName = unescape(param, start, ndx);
		start = ndx + 1;

		ndx = findEnd(param, start, end, '|');
		if (ndx < 0)
			return null;
		parameter.parameterWeight = Double.valueOf(unescape(param, start, ndx));
		start = ndx + 1;

		ndx = findEnd(param, start, end, '|');
		if (ndx < 0)
			return null;
		parameter.temporalAggregation =
			AggregationAlgorithm.getAggregationAlgorithm(
				Integer.valueOf(unescape(param, start, ndx)).intValue());
		start = ndx + 1;

		ndx = findEnd(param, start, end, '|');
		if (ndx < 0)
			return null;
		parameter.resourceAggregation =
			AggregationAlgorithm.getAggregationAlgorithm(
				Integer.valueOf(unescape(param, start, ndx)).intValue());
		parameter.isWeightAttribute = "1".equals(param.substring(ndx + 1, end));

		return parameter;
	}

	/**
	 * Fills this object from a marshalled string and returns it; null returns null. Groups are
	 * read until the first '?', whose text runs to the next unescaped '?' as the formula and on to
	 * the end as the weight formula. A bad group, any other character, no '?' at all, or a parse
	 * exception such as a bad number ends in OMIllegalArgumentException.
	 */
	public Object unmarshal(String state)
		throws OMIllegalStateException, OMIllegalArgumentException
	{
		if (state == null)
			return null;
		int ndx = 0;
		int end = state.length();
		ArrayList ps = new ArrayList();
		try
		{
			while (ndx < end)
			{
				switch (state.charAt(ndx))
				{
					case '(' :
						{
							int endx = findEnd(state, ndx, end, ')');
							if (endx < 0)
							{
								break;
							}

							ComputationParameter param =
								parseParameter(state, ndx + 1, endx);
							if (param == null)
								break;
							ps.add(param);
							ndx = endx + 1;
							continue;
						}
					case '?' :
						{
							int eformula = findEnd(state, ndx + 1, end, '?');
							if (eformula > 0)
							{
								this.formula = unescape(state, ndx + 1, eformula);
								this.weightFormula =
									unescape(state, eformula + 1, end);
							} else
							{
								this.formula = unescape(state, ndx + 1, end);
							}
							// Parameters are replaced only once the '?' is reached, so a failure
							// before it leaves this object unchanged.
							parameters = new ComputationParameter[ps.size()];
							ps.toArray(parameters);
							return this;
						}
				}

				break;
			}
		} catch (Exception ex)
		{
			throw new OMIllegalArgumentException(
				"Failed to unmarshal computation: " + ex.toString() + " ("
					+ state
					+ ")");
		}

		throw new OMIllegalArgumentException(
			"Failed to unmarshal computation: invalid parameter: " + state);
	}

	public ComputationParameter[] getParameters()
	{
		return parameters;
	}

	public void setParameters(ComputationParameter[] parameters)
	{
		this.parameters = parameters;
	}

	/**
	 * Appends by copying into an array one element longer; unlike BaseComputation, it does not
	 * replace a parameter with the same name.
	 */
	public void putParameter(ComputationParameter parameter)
	{
		if (parameters == null)
		{
			parameters = new ComputationParameter[] { parameter };
		} else
		{
			ComputationParameter[] p =
				new ComputationParameter[parameters.length + 1];
			if (parameters.length > 0)
				System.arraycopy(parameters, 0, p, 0, parameters.length);
			p[parameters.length] = parameter;
			parameters = p;
		}
	}

	/**
	 * Linear scan that returns the first parameter with that name, or null.
	 */
	public ComputationParameter getParameter(String name)
	{
		for (int i = 0; i < parameters.length; ++i)
		{
			if (parameters[i].name.equals(name))
			{
				return parameters[i];
			}
		}
		return null;
	}
}
