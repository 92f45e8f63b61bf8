package com.caldazo.compiler.formula.runtime;

import java.util.Collections;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/** base formula */
public abstract class BaseFormula implements Formula {
	/**
	 * Arity marker for functions that take any number of arguments.
	 */
	public static final int VARARGS = -1;

	/** Predefined functions */
	private static final SortedMap funcMap;

	static {
		// Each name maps to the argument counts it accepts; "random" takes either 0 or 2
		// arguments, and VARARGS means any count.
		SortedMap m = new TreeMap();
		m.put("abs", new int[] { 1 });
		m.put("round", new int[] { 1 });
		m.put("floor", new int[] { 1 });
		m.put("ceil", new int[] { 1 });
		m.put("pow", new int[] { 2 });
		m.put("sqrt", new int[] { 1 });
		m.put("min", new int[] { VARARGS });
		m.put("max", new int[] { VARARGS });
		m.put("mean", new int[] { VARARGS });
		m.put("sum", new int[] { VARARGS });
		m.put("prod", new int[] { VARARGS });
		m.put("stddevp", new int[] { VARARGS });
		m.put("stddevs", new int[] { VARARGS });
		m.put("e", new int[] { 0 });
		m.put("log", new int[] { 1 });
		m.put("random", new int[] { 0, 2 });
		// "nan" appears here with no arguments and in predicateMap with one, as a value and as a
		// test.
		m.put("nan", new int[] { 0});
		funcMap = Collections.unmodifiableSortedMap(m);
	}

	/** Predefinied predicates */
	private static final SortedMap predicateMap;
	static {
		SortedMap m = new TreeMap();
		m.put("gt", new int[] { 2 });
		m.put("ge", new int[] { 2 });
		m.put("lt", new int[] { 2 });
		m.put("le", new int[] { 2 });
		m.put("neq", new int[] { 2 });
		m.put("eq", new int[] { 2 });
		m.put("nan", new int[] { 1 });
		m.put("infinite", new int[] { 1 });
		predicateMap = Collections.unmodifiableSortedMap(m);
	}

	public static Map getFunctions() {
		return funcMap;
	}

	public static Map getPredicates() {
		return predicateMap;
	}

	/** precision in __eq functions is used to determine whether a value is
	 *  acceptable different from the other one
	 */
	private volatile double precision = 0.000000001d;

	public double getPrecision() {
		return precision;
	}

	public void setPrecision(double precision) {
		// Stored as an absolute value, so a negative setting acts like its positive twin.
		this.precision = Math.abs(precision);
	}
	
	public abstract Object calculate(VariableContext vc) throws EvalException;

	public abstract FormulaDeclaration getDeclaration();

	/** greater than. long version */
	public final boolean __gt(long a, long b) {
		return (a > b);
	}
	/** greater than. double/long version */
	public final boolean __gt(double a, long b) {
		// Mixed and floating comparisons go through __eq first, so values within precision are
		// never greater than each other; for example 1.0 and 1.0000000001 give false.
		if (__eq(a, b))
			return false;
		return (a > b);
	}
	/** greater than. long/double version */
	public final boolean __gt(long a, double b) {
		if (__eq(a, b))
			return false;
		return (a > b);
	}
	/** greater than. double version */
	public final boolean __gt(double a, double b) {
		if (__eq(a, b))
			return false;
		return (a > b);
	}
	/** greater or equal than. long version */
	public final boolean __ge(long a, long b) {
		return (a >= b);
	}
	/** greater or equal than. double/long version */
	public final boolean __ge(double a, long b) {
		if (__eq(a, b))
			return true;
		return (a >= b);
	}
	/** greater or equal than. long/double version */
	public final boolean __ge(long a, double b) {
		if (__eq(a, b))
			return true;
		return (a >= b);
	}
	/** greater or equal than. double version */
	public final boolean __ge(double a, double b) {
		if (__eq(a, b))
			return true;
		return (a >= b);
	}
	/** less than. long version */
	public final boolean __lt(long a, long b) {
		return (a < b);
	}
	/** less than. double/long version */
	public final boolean __lt(double a, long b) {
		// Arguments are swapped so less-than shares the precision handling of __gt.
		return __gt(b, a);
	}
	/** less than. long/double version */
	public final boolean __lt(long a, double b) {
		return __gt(b, a);
	}
	/** less than. double version */
	public final boolean __lt(double a, double b) {
		return __gt(b, a);
	}
	/** less or equal than. long version */
	public final boolean __le(long a, long b) {
		return (a <= b);
	}
	/** less or equal than. double/long version */
	public final boolean __le(double a, long b) {
		return __ge(b, a);
	}
	/** less or equal than. long/double version */
	public final boolean __le(long a, double b) {
		return __ge(b, a);
	}
	/** less or equal than. double version */
	public final boolean __le(double a, double b) {
		return __ge(b, a);
	}
	/** not equality. long version */
	public final boolean __neq(long a, long b) {
		return (a != b);
	}
	/** not equality. double/long version */
	public final boolean __neq(double a, long b) {
		return !__eq(a, b);
	}
	/** not equality. long/double version */
	public final boolean __neq(long a, double b) {
		return !__eq(a, b);
	}
	/** not equality. double version */
	public final boolean __neq(double a, double b) {
		return !__eq(a, b);
	}
	/** equality. long version */
	public final boolean __eq(long a, long b) {
		return (a == b);
	}
	/** equality. double/long version */
	public final boolean __eq(double a, long b) {
		return __eq(b, a);
	}
	/** equality. long/double version */
	public final boolean __eq(long a, double b) {
		// The long is widened to double; exact equality is tried before the tolerance test so
		// infinities equal themselves.
		if (a == b)
			return true;
		// comparison is on floating point values (consider precision)
		return (Math.abs(a - b) < precision);
	}
	/** equality. double version */
	public final boolean __eq(double a, double b) {
		if (a == b)
			return true;
		// comparison is on floating point values (consider precision)
		return (Math.abs(a - b) < precision);
	}
	/** abs. double version */
	public final double __abs(double a) {
		return Math.abs(a);
	}
	/** abs. long only version */
	public final double __abs(long a) {
		return Math.abs(a);
	}
	/** round */
	public final double __round(double a) {
		// Math.round returns a long, widened back to double here.
		return Math.round(a);
	}
	/** floor */
	public final double __floor(double a) {
		return Math.floor(a);
	}
	/** ceil */
	public final double __ceil(double a) {
		return Math.ceil(a);
	}
	/** pow. 'infinite' may be result in case arguments are greather than a
	 * 	limit
	 */
	public final double __pow(double a, double b) {
		return Math.pow(a, b);
	}
	/** min. one or more (more are optional) arguments */
	public final double __min(double[] a) {
		// a must hold at least one element or this throws. NaN elements are skipped; a leading NaN
		// is replaced by the first real value, and an all-NaN array gives NaN.
		double min = a[0];
		for (int i = 1; i < a.length; i++) {
			if (Double.isNaN(a[i]))
				continue;
			if (Double.isNaN(min))
				min = a[i];
			else
				min = Math.min(min, a[i]);
		}
		return min;
	}

	/** max. one or more (more are optional) arguments */
	public final double __max(double[] a) {
		double max = a[0];
		for (int i = 1; i < a.length; i++) {
			if (Double.isNaN(a[i]))
				continue;
			if (Double.isNaN(max))
				max = a[i];
			else
				max = Math.max(max, a[i]);
		}
		return max;
	}

	/** mean. one or more (more are optional) arguments */
	public final double __mean(double[] a) {
		double sum = 0.0d;
		int count = 0;
		for (int i = 0; i < a.length; i++) {
			if (Double.isNaN(a[i]))
				continue;
			count++;
			sum += a[i];
		}
		// Only non-NaN values count, so all-NaN or empty input gives NaN, not 0/0.
		if (count == 0)
			return Double.NaN;
		return sum / (double) count;
	}

	/** standard deviation sample. two or more arguments */
	public final double __stddevs(double[] _a) {
		double sum = 0.0d;
		double avg;
		int count = 0;

		// Non-NaN values are compacted into the front of a; only the first count slots are used.
		double[] a = new double[_a.length];
		for (int i = 0; i < _a.length; i++) {
			if (Double.isNaN(_a[i]))
				continue;
			a[count++] = _a[i];
		}
		if (count < 2)
			return Double.NaN;

		avg = a[0];
		for (int i = 1; i < count; i++) {
			// Running mean update (Welford). For 2 and 4: avg goes 2 to 3, sum gets (4-2)*(4-3)=2,
			// giving sqrt(2/1) ≈ 1.414.
			double newavg = avg + ((double) a[i] - avg) / (double) (i + 1);
			sum += ((double) a[i] - avg) * ((double) a[i] - newavg);
			avg = newavg;
		}
		return Math.sqrt(sum / (double) (count - 1));
	}

	/** standard deviation population. two or more arguments */
	public final double __stddevp(double[] _a) {
		double sum = 0.0d;
		double avg;
		int count = 0;

		double[] a = new double[_a.length];
		for (int i = 0; i < _a.length; i++) {
			if (Double.isNaN(_a[i]))
				continue;
			a[count++] = _a[i];
		}
		if (count < 2)
			return Double.NaN;

		avg = a[0];
		for (int i = 1; i < count; i++) {
			double newavg = avg + ((double) a[i] - avg) / (double) (i + 1);
			sum += ((double) a[i] - avg) * ((double) a[i] - newavg);
			avg = newavg;
		}
		// Population form divides by count; with 2 and 4 this gives sqrt(2/2) = 1.
		return Math.sqrt(sum / (double) count);
	}

	/** product. one or more arguments */
	public final double __prod(double[] a) {
		// NaN values are skipped, so all-NaN or empty input gives 1.0.
		double prod = 1.0d;
		int count = 0;
		for (int i = 0; i < a.length; i++) {
			if (Double.isNaN(a[i]))
				continue;
			count++;
			prod *= a[i];
		}
		return prod;
	}

	/** sum. one or more arguments */
	public final double __sum(double[] a) {
		// NaN values are skipped, so all-NaN or empty input gives 0.0.
		double sum = 0.0d;
		int count = 0;
		for (int i = 0; i < a.length; i++) {
			if (Double.isNaN(a[i]))
				continue;
			count++;
			sum += a[i];
		}
		return sum;
	}

	/** sqrt */
	public final double __sqrt(double a) {
		return Math.sqrt(a);
	}

	/** e */
	public final double __e() {
		return Math.E;
	}

	/** natural logarithm */
	public final double __log(double a) {
		return Math.log(a);
	}

	/** random */
	public final double __random() {
		return Math.random();
	}

	/** random */
	public final double __random(double a, double b) {
		double min = Math.min(a, b);
		double max = Math.max(a, b);
		// The result is clamped in case rounding pushes it past either bound; equal bounds always
		// give that bound.
		double random = min + (Math.random() * (max - min));
		// any way...
		if(random > max)
			random = max;
		if(random < min)
			random = min;
		return random;
	}

	/** exp */
	public final double __exp(double a) {
		return Math.exp(a);
	}

	/** nan */
	public final double __nan() {
		return Double.NaN;
	}
	
	/** nan */
	public final boolean __nan(double a) {
		return Double.isNaN(a);
	}
	
	/** infinite check */
	public final boolean __infinite(double a) {
		return Double.isInfinite(a);
	}
}
