package com.caldazo.acompiler;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Base class for all generated formulas. Each method starting from <b>__</b>
 * is a function, that can be called inside the expression.
 * E.g. <b>abs(x)</b> is implemented through <b>__abs(double x)</b>.
 */
public abstract class BaseFormula implements Formula {
	/**
	 * Shared by every formula and filled once in the static block, so all formulas see the same
	 * set of base functions.
	 */
	private final static HashMap completeMap = new HashMap();
	private final PatternCache patternCache = new PatternCache();
	/**
	 * Holds the last successful match per thread, so a match and the later reads of its groups
	 * must run on the same thread.
	 */
	private static ThreadLocal matchResult = new ThreadLocal();
	/**
	 * Compiled patterns keyed by their source string; every access goes through PatternCache under
	 * a lock on this map.
	 */
	private static final HashMap patterns = new HashMap(); 
	private final static class MatcherEntity {
		final Matcher matcher;
		final String string;
		
		MatcherEntity(Matcher matcher, String string) {
			this.matcher = matcher;
			this.string = string;
		}
	}

	/**
	 * Negative numbers of arguments means that number of
	 * arguments can be any.
	 */
	public static final int VARARGS = -1;
	
	/**
	 * Returns the functions defined in the BaseFormula
	 * and supported in the expressions. The keys in the returned
	 * Map are function's name. The values of the Map are 
	 * {@link FunctionDef} objects.
	 *  
	 * @return Map containing of supported functions.
	 */
	public static Map getFunctions() {
		return completeMap;
	}
	
	/**
	 * Returns a {@link FunctionDef} by its name.
	 * @param name function's name
	 * @return definition of function or <i>null</i>, if function is not found 
	 */
	public static FunctionDef getFunction(String name) {
		return (FunctionDef) completeMap.get(name);
	}
	
	static {
		/* The entries below provide information about the
		 * base functions.
		 * Example:
		 * 
 		 *	public final double __abs(double a) {
		 *		return Math.abs(a);
		 *	}
		 * 
		 * //==>
		 * 
		 *		"abs" -> "com/caldazo/acompiler/BaseFormula" 0 2 1 [ DOUBLE ] 
		 */		
		int[] nodouble = new int[0];
		int[] onedouble = {VariableHandle.TYPE_DOUBLE};
		int[] twodouble = {VariableHandle.TYPE_DOUBLE, VariableHandle.TYPE_DOUBLE};
		int[] onestring = {VariableHandle.TYPE_STRING};
		int[] twostring = {VariableHandle.TYPE_STRING, VariableHandle.TYPE_STRING};
		int[] stringcrd = {VariableHandle.TYPE_STRING, VariableHandle.TYPE_DOUBLE, VariableHandle.TYPE_DOUBLE};
		String impl = "com/caldazo/acompiler/BaseFormula";
		completeMap.put("abs", new FunctionDef("abs", impl, 0, VariableHandle.TYPE_DOUBLE, 1, onedouble));
		completeMap.put("round", new FunctionDef("round", impl, 0, VariableHandle.TYPE_DOUBLE, 1, onedouble));
		completeMap.put("floor", new FunctionDef("floor", impl, 0, VariableHandle.TYPE_DOUBLE, 1, onedouble));
		completeMap.put("ceil", new FunctionDef("ceil", impl, 0, VariableHandle.TYPE_DOUBLE, 1, onedouble));
		completeMap.put("pow", new FunctionDef("pow", impl, 0, VariableHandle.TYPE_DOUBLE, 2, twodouble));
		completeMap.put("sqrt", new FunctionDef("sqrt", impl, 0, VariableHandle.TYPE_DOUBLE, 1, onedouble));
		// A count of -1 equals VARARGS, and the single type then applies to every argument.
		completeMap.put("min", new FunctionDef("min", impl, 0, VariableHandle.TYPE_DOUBLE, -1, onedouble));
		completeMap.put("max", new FunctionDef("max", impl, 0, VariableHandle.TYPE_DOUBLE, -1, onedouble));
		completeMap.put("mean", new FunctionDef("mean", impl, 0, VariableHandle.TYPE_DOUBLE, -1, onedouble));
		completeMap.put("wmean", new FunctionDef("wmean", impl, 0, VariableHandle.TYPE_DOUBLE, -1, onedouble));
		completeMap.put("owmean", new FunctionDef("owmean", impl, 0, VariableHandle.TYPE_DOUBLE, -1, onedouble));
		completeMap.put("sum", new FunctionDef("sum", impl, 0, VariableHandle.TYPE_DOUBLE, -1, onedouble));
		completeMap.put("stddevp", new FunctionDef("stddevp", impl, 0, VariableHandle.TYPE_DOUBLE, -1, onedouble));
		completeMap.put("stddevs", new FunctionDef("stddevs", impl, 0, VariableHandle.TYPE_DOUBLE, -1, onedouble));
		completeMap.put("e", new FunctionDef("e", impl, 0, VariableHandle.TYPE_DOUBLE, 0, nodouble));
		completeMap.put("log", new FunctionDef("log", impl, 0, VariableHandle.TYPE_DOUBLE, 1, onedouble));
		completeMap.put("random", new FunctionDef("random", impl, 0, VariableHandle.TYPE_DOUBLE, 2, twodouble));
		completeMap.put("isnan", new FunctionDef("isnan", impl, 0, VariableHandle.TYPE_BOOLEAN, 1, onedouble));
		completeMap.put("isinf", new FunctionDef("isinf", impl, 0, VariableHandle.TYPE_BOOLEAN, 1, onedouble));
		completeMap.put("isnaninf", new FunctionDef("isnaninf", impl, 0, VariableHandle.TYPE_BOOLEAN, 1, onedouble));
		completeMap.put("_match", new FunctionDef("_match", impl, 0, VariableHandle.TYPE_BOOLEAN, 2, twostring));
		// The argument is declared as a double, and the implementing ___matchvar takes an int
		// group number.
		completeMap.put("_matchvar", new FunctionDef("_matchvar", impl, 0, VariableHandle.TYPE_STRING, 1, onedouble));
        completeMap.put("strcmp", new FunctionDef("strcmp", impl, 0, VariableHandle.TYPE_BOOLEAN, 2, twostring));
        completeMap.put("strcasecmp", new FunctionDef("strcasecmp", impl, 0, VariableHandle.TYPE_BOOLEAN, 2, twostring));
        completeMap.put("strlen", new FunctionDef("strlen", impl, 0, VariableHandle.TYPE_DOUBLE, 1, onestring));
        completeMap.put("strcat", new FunctionDef("strcat", impl, 0, VariableHandle.TYPE_STRING, -1, onestring));
        completeMap.put("substr", new FunctionDef("substr", impl, 0, VariableHandle.TYPE_STRING, 3, stringcrd));
        completeMap.put("upcase", new FunctionDef("upcase", impl, 0, VariableHandle.TYPE_STRING, 1, onestring));
        completeMap.put("lowcase", new FunctionDef("lowcase", impl, 0, VariableHandle.TYPE_STRING, 1, onestring));
        completeMap.put("dstr", new FunctionDef("dstr", impl, 0, VariableHandle.TYPE_STRING, 1, onedouble));
    }
	
	/**
	 * Volatile so that a new tolerance set on one thread is seen by calculations on other threads.
	 */
	private volatile double precision = 1.0E-9;
	
	/**
	 * Returns the precision for all floating point comparison
	 * operations. 
	 * 
	 * @return precision
	 */
	public double getPrecision() {
		return precision;
	}
	
	/**
	 * Modifies the global precision for the instance.
	 * This value will be used during the equality
	 * comparison.
	 * 
	 * @param prec new precision
	 */
	public void setPrecision(double prec) {
		// Stored as an absolute value, because a negative tolerance would make the "< precision"
		// test never true.
		precision = Math.abs(prec);
	}
	
	/**
	 * Called only by the every instance of <code>Formula</code>. Every generated
	 * code is defined as an implementation of this method.
	 *
	 * @return type of expression
	 */
	public abstract int getType();

	/**
	 * Called only by the every instance of <code>Formula</code>. Every generated
	 * code is defined as an implementation of this method.
	 *
	 * @param context current variable context
	 * @return result of actual calculation
	 */
	public abstract Object calculate(ArrayVariableContext context);
	
	/**
	 * Set the global AreaHandler object for the instance.
	 * The values are stored as <code>Object</code>
	 * 
	 * @param handler corresponding AreaHandler 
	 */
	public abstract void setAreaHandler(Object handler);

	/**
	 * Set the global Application object for the instance.
	 * The values are stored as <code>Object</code>
	 * 
	 * @param handler corresponding Application
	 */
	public abstract void setAppHandler(Object handler);

	/* Functional operators on long types 
	 */
	/**
	 * GT : &gt; : greater than
	 */
	public final boolean __gt(final long a, final long b) {	return a>b; }
	/**
	 * Values within the precision of each other count as equal, so "greater" must fail for them
	 * even when a is slightly larger.
	 */
	public final boolean __gt(final double a, final long b) { return __eq(a, b) ? false : a>b; }
	public final boolean __gt(final long a, final double b) { return __eq(a, b) ? false : a>b; }
	public final boolean __gt(final double a, final double b) { return __eq(a, b) ? false : a>b; }
	
	/**
	 * GE : &gt;= : greather or equal than
	 */
	public final boolean __ge(final long a, final long b) {	return a>=b; }
	/**
	 * Values within the precision count as equal, so "greater or equal" holds even when a is
	 * slightly smaller.
	 */
	public final boolean __ge(final double a, final long b) { return __eq(a, b) ? true : a>=b; }
	public final boolean __ge(final long a, final double b) { return __eq(a, b) ? true : a>=b; }
	public final boolean __ge(final double a, final double b) { return __eq(a, b) ? true : a>=b; }
	
	/**
	 * LT : &lt; : less than
	 */
	public final boolean __lt(final long a, final long b) {	return a<b; }
	/**
	 * The less-than operators swap the operands into __gt, so they share the same tolerance rule.
	 */
	public final boolean __lt(final double a, final long b) { return __gt(b, a); }
	public final boolean __lt(final long a, final double b) { return __gt(b, a); }
	public final boolean __lt(final double a, final double b) { return __gt(b, a); }
	
	/**
	 * LE : &lt;= : less or equal than
	 */
	public final boolean __le(final long a, final long b) {	return a<=b; }
	/**
	 * The less-or-equal operators swap the operands into __ge.
	 */
	public final boolean __le(final double a, final long b) { return __ge(b, a); }
	public final boolean __le(final long a, final double b) { return __ge(b, a); }
	public final boolean __le(final double a, final double b) { return __ge(b, a); }

	/**
	 * NEQ : &lt;&gt; : not equals
	 */
	public final boolean __neq(final long a, final long b) { return a!=b; }
	public final boolean __neq(final double a, final long b) { return !__eq(a, b); }
	public final boolean __neq(final long a, final double b) { return !__eq(a, b); }
	public final boolean __neq(final double a, final double b) { return !__eq(a, b); }
	
	/**
	 * EQ : = : equals
	 */
	public final boolean __eq(final long a, final long b) {	return a==b; }
	public final boolean __eq(final double a, final long b) { return __eq(b, a); }
	public final boolean __eq(final long a, final double b) {
		// Exact equality is checked first so that equal infinities match; their difference is NaN
		// and would fail the tolerance test.
		if (a==b) {
			return true;
		}
		// With the default 1.0E-9, the values 3 and 3.0000000001 compare as equal.
		return Math.abs(a-b) < precision;
	}
	public final boolean __eq(final double a, final double b) {
		if (a==b) {
			return true;
		}
		return Math.abs(a-b) < precision;
	}
	
	public final double __abs(final double a) { return Math.abs(a); }
	public final double __abs(final long a) { return Math.abs(a); }
	public final double __round(final double a) { return Math.round(a); }
	public final double __floor(final double a) { return Math.floor(a); }
	public final double __ceil(final double a) { return Math.ceil(a); }
	public final double __pow(final double a, final double b) { return Math.pow(a, b); }

	public final double __min(final double[] a) {
		// Throws on an empty array. A leading NaN is replaced by the first non-NaN value after it,
		// and other NaN entries are skipped.
		double min = a[0];
		for (int n=1; n < a.length; n++) {
			if (Double.isNaN(a[n])) {
				continue;
			}
			if (Double.isNaN(min)) {
				min = a[n];
			}
			else {
				min = Math.min(min, a[n]);
			}
		}
		return min;
	}
	
	public final double __max(final double[] a) {
		// Same NaN handling as __min: throws on an empty array, and returns NaN only when every
		// element is NaN.
		double max = a[0];
		for (int n=1; n<a.length; n++) {
			if (Double.isNaN(a[n])) {
				continue;
			}
			if (Double.isNaN(max)) {
				max = a[n];
			}
			else {
				max = Math.max(max, a[n]);
			}
		}
		return max;
	}
	
	public final double __mean(final double[] a) {
		double sum = 0;
		int count = 0;
		// Walk through the vector
		for (int n=0; n < a.length; n++) {
			if (Double.isNaN(a[n])) {
				continue;
			}
			++count;
			sum += a[n];
		}
		// All elements were NaN or none were given.
		if (count == 0) {
			return Double.NaN;
		}
		return sum/count;
	}
	
	public final double __wmean(final double[] a) {
		double sum = 0, weights = 0;
		// Arguments come as pairs of value and weight
		for (int n=0; n+1 < a.length; n+=2) {
			if (Double.isNaN(a[n]) || Double.isNaN(a[n+1])) {
				// Either value or the weight is missing
				continue;
			}
			// a1*w1 + a2*w2 + ...
			weights += a[n+1];
			sum += a[n]*a[n+1];
		}
		// Also returns NaN when the weights cancel out to zero, e.g. weights 1 and -1.
		if (weights == 0) {
			return Double.NaN;
		}
		return sum/weights;
	}

	public final double __owmean(final double[] a) {
		double sum = 0, weights = 0;
		// Arguments come as pairs of value and weight
		for (int n=0; n+1 < a.length; n+=2) {
			double v = a[n];		// value
			double w = a[n+1];		// weight
			
			if (Double.isNaN(v) || Double.isNaN(w)) {
				// Either value or the weight is missing
				continue;
			}
			// A zero value is treated as 1 so that w/v cannot divide by zero.
			if (__eq(v, 0)) {
				v = 1;
			}
			// weighted harmonic mean: (w1 + w2 + ...) / (w1/a1 + w2/a2 + ...)
			weights += w;
			sum += w/v;
		}
		// Returns NaN when no pair is usable, because 0/0 is NaN. Example: values (2,4) with
		// weights (1,1) give 2/(0.5+0.25) = 2.667.
		return weights / sum;
	}
	
	public final double __stddevp(final double[] a) {
		// We use the Welford method for calculating the
		// standard deviation.
		double sum = 0;
		int count = 0;
		// The non-NaN values are packed to the front, and only the first count entries are used.
		double[] c = new double[a.length];
		for (int n=0; n < a.length; n++) {
			if (!Double.isNaN(a[n])) {
				c[count++] = a[n];
			}
		}
		// Fewer than two usable values give NaN, since the divisor below would be zero.
		if (count < 2) {
			return Double.NaN;
		}
		double avg = c[0];
		for (int n=1; n < count; n++) {
			double newavg = avg + (c[n]-avg)/(n+1);
			// Welford update: it adds the squared deviation using both the old and the new mean.
			// For 2, 4 the sum becomes (4-2)*(4-3) = 2.
			sum = sum + (c[n]-avg)*(c[n]-newavg);
			avg = newavg;
		}
		// Divides by count, the population form. For values 2 and 4 the result is sqrt(2/2) = 1.
		return Math.sqrt(sum/count);
	}

	public final double __stddevs(final double[] a) {
		// We use the Welford method for calculating the
		// standard deviation.
		double sum = 0;
		int count = 0;
		double[] c = new double[a.length];
		for (int n=0; n < a.length; n++) {
			if (!Double.isNaN(a[n])) {
				c[count++] = a[n];
			}
		}
		if (count < 2) {
			return Double.NaN;
		}
		double avg = c[0];
		for (int n=1; n < count; n++) {
			double newavg = avg + (c[n]-avg)/(n+1);
			sum = sum + (c[n]-avg)*(c[n]-newavg);
			avg = newavg;
		}
		// Divides by count-1, the sample form. For values 2 and 4 the result is sqrt(2/1) = 1.414.
		// This method also needs at least two values.
		return Math.sqrt(sum/(count-1));
	}

	public final double __sum(final double[] a) {
		double sum = 0;
		int count = 0;
		// Walk through the vector
		for (int n=0; n < a.length; n++) {
			if (Double.isNaN(a[n])) {
				continue;
			}
			++count;
			sum += a[n];
		}
		// NaN entries are skipped, so an empty or all-NaN input gives 0.
		return sum;
	}
	
	public final double __sqrt(final double a) {
		return Math.sqrt(a);
	}
	
	public final double __e() {
		return Math.E;
	}
	
	public final double __log(final double a) {
		return Math.log(a);
	}
	
	public final double __random() {
		return Math.random();
	}
	
	public final double __random(final double _a, final double _b) {
		double a = Math.min(_a, _b);
		double b = Math.max(_a, _b);
		// Bounds are ordered first, so random(5,1) behaves like random(1,5). The clamps keep
		// rounding from leaving [a,b].
		double rnd = a + Math.random()*(b-a);
		if (rnd > b) {
			rnd = b;
		}
		if (rnd < a) {
			rnd = a;
		}
		return rnd;
	}
	
	/**
	 * Returns e^a
	 * 
	 * @param a
	 * @return result of e^a
	 */
	public final double __exp(final double a) {
		return Math.exp(a);
	}
	
	public final boolean __isnull(final Object obj) {
		return obj == null;
	}

	public final boolean __issnull(final String obj) {
		return obj == null;
	}

	/**
	 * Returns <code>true</code> if x == NaN; <code>false</code>, otherwise.
	 */
	public final boolean __isnan(final double a) {
		return Double.isNaN(a);
	}

	/**
	 * Returns <code>true</code> if x is positive of negative infinity; <code>false</code>, otherwise.
	 */
	public final boolean __isinf(final double a) {
		return Double.isInfinite(a);
	}
	
	/**
	 * Returns <code>true</code> if x is NaN or infinite; <code>false</code>, otherwise
	 */
	public final boolean __isnaninf(final double a) {
		return Double.isInfinite(a) || Double.isNaN(a);
	}
	
	
	// String operationa
	
	/**
	 * Always returns <code>false</code>; matching is done by {@link #___match(String, String)}.
	 */
	public final boolean __match(final String expr, final String pattern) {
		return false;
	}
	
	public final boolean __strcmp(final String s1, final String s2) {
		// A null s1 equals only a null s2. A non-null s1 with a null s2 throws.
		return (s1 == null) ? s2 == null : s1.compareTo(s2) == 0;
	}
	public final boolean __strcasecmp(final String s1, final String s2) {
		return (s1 == null) ? s2 == null : s1.compareToIgnoreCase(s2) == 0;
	}
	public final double __strlen(final String s) {
		return (s == null) ? 0 : s.length();
	}
	public final String __strcat(final String[] str) {
		boolean hasStrings = false;
		StringBuffer sb = new StringBuffer();
		for (int n=0; n < str.length; n++) {
			if (str[n] != null) {
				hasStrings = true;
				sb.append(str[n]);
			}
		}
		// An empty result is null only when every argument was null; empty strings give "".
		if (sb.length() == 0) {
			return hasStrings ? "" : null;
		}
		else {
			return sb.toString();
		}
	}
	
	public final String __substr(final String s, final double dfrom, final double dtill) {
		// Fractions are truncated toward zero, so 1.9 becomes 1 and -1.9 becomes -1.
		final int from = (int) dfrom;
		int till = (int) dtill;
        if (s == null) {
        	return null;
        }
        final int len = s.length();
        int f = from;
        // A negative start counts from the end: -2 on "hello" starts at index 3.
        if (from < 0) {
        	f = len + from;
        	if (f < 0) {
            	return "";
        	}
        }
        if (f >= len) {
        	return "";
        }
        // An end of 0 means "to the end of the string", not an empty range.
        if (till == 0) {
            return s.substring(f);
        }
        // A negative end also counts from the end: substr("hello",1,-1) gives "ell". The end index
        // is exclusive.
        if (till < 0) {
        	till = len + till;
        }
        if (till < f) {
        	return "";
        }
        if (till >= len) {
        	return s.substring(f);
        }

        return s.substring(f, till);  // up to right bound
	}
	public final String __upcase(final String str) {
		return str == null ? null : str.toUpperCase();
	}
	public final String __lowcase(final String str) {
		return str == null ? null : str.toLowerCase();
	}
	
	public final String __dstr(double dbl) {
		if (Double.isNaN(dbl) || Double.isInfinite(dbl)) {
			return Double.toString(dbl);
		}
		// Whole values print without ".0", e.g. 3.0 gives "3". Values beyond the long range are
		// clamped by the cast.
		final double lng = Math.floor(dbl);
		if (dbl != lng) {
			return Double.toString(dbl);
		}
		return Long.toString((long)dbl);
	}
	
	
	/**
	 * Returns <code>true</code> if expression matches the pattern.
	 */
	public final boolean ___match(final String expr, final String patternString) {
		Pattern pattern = patternCache.getPattern(patternString);
		// A null expr throws here. An invalid pattern throws PatternSyntaxException from the
		// cache.
		Matcher matcher = pattern.matcher(expr);
		if (matcher.find()) {
			// Only a successful find replaces the stored match; a failed one leaves the previous
			// match readable.
			matchResult.set(new MatcherEntity(matcher, expr));
			return true;
		}
		else {
			return false;			
		}
	}
	

	/**
	 * Returns the VARIABLE _MATCH_VAR(ID)
	 */
	public final String ___matchvar(final int group) {
		MatcherEntity matcher = (MatcherEntity) matchResult.get();
		if (matcher == null) {
			// We cannot provide variables, it is impossible.
			return null;
		}
		
		String ret;
		switch (group) {
		// -3 is the text before the match, -2 the text after it, and -1 the whole match. A
		// positive group that did not take part returns null.
		case -3:
			ret = matcher.string.substring(0, matcher.matcher.start());
			break;
		case -2:
			ret = matcher.string.substring(matcher.matcher.end());
			break;
		case -1:
			ret = matcher.matcher.group(0);
			break;
		default:
			if (group <= matcher.matcher.groupCount()) {
				ret = matcher.matcher.group(group);
			}
			else {
				// Group numbers beyond the pattern's group count give "" rather than throwing.
				ret = "";
			}
			break;
		}
		return ret;
	}
	
	/**
	 * Cleans up association with patter and input string
	 */
	public final void ___matchreset() {
		// Call this after use so that a later ___matchvar on this thread cannot read a stale
		// match.
		matchResult.set(null);
	}
	
	public static class PatternCache {
		public Pattern getPattern(String str) throws PatternSyntaxException {
			// Compiled patterns are shared among all instances
			synchronized(patterns) {
				Pattern pattern = (Pattern) patterns.get(str);
				if (pattern == null) {
					pattern = Pattern.compile(str);
					patterns.put(str, pattern);
				}
				return pattern;
			}
		}
	}

}
