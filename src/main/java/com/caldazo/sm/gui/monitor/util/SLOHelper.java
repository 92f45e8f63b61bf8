/*
 * Maps a measured value to an integer state by comparing it with a violation threshold and a
 * warning threshold derived from it under one of five operator codes. The comparison helpers test
 * violation first, so a value past the violation threshold yields 1, one past only the warning
 * threshold yields 4, and anything else yields 5. A null model or an unknown operator code leaves
 * the result at 6.
 */
package com.caldazo.sm.gui.monitor.util;

import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

public class SLOHelper {
	private SLOHelper() {
	}

	public static int getState(CachedKQIModel info, double value) {
		int state = 6;
		if (info != null) {
			int type = info.getOperatorType();
			double violation = info.getViolation();
			int warning = info.getWarningLevel();
			double warningThreshold = getWarningThreshold(violation, warning,
					type);
			state = getState(warningThreshold, violation, value, type);

		}
		return state;
	}

	public static int getState(double warning, double violation, double value,
			int type) {

		int state = 6;
		switch (type) {
		// <
		case (0): {
			state = getStateUsingLessThan(value, warning, violation);
			break;
		}
		// >
		case (1): {
			state = getStateUsingGreaterThan(value, warning, violation);
			break;
		}
		// =
		case (2): {
			state = getStateUsingEquals(value, warning, violation);
			break;
		}
		// >=
		case (3): {
			state = getStateUsingGreaterThanOrEquals(value, warning, violation);
			break;
		}
		// <=
		case (4): {
			state = getStateUsingLessThanOrEquals(value, warning, violation);
			break;
		}
		}
		if (Trace.isDebug1On()) {
			Trace.debug1(" SLO HELPER==========");
			Trace.debug1("SLO value    :" + value);
			Trace.debug1("SLO state    :" + state);
			Trace.debug1("SLO violation:" + violation);
			Trace.debug1("SLO warning  :" + warning);
			Trace.debug1("SLO operator :" + type);
		}
		return state;
	}

	private static int getStateUsingEquals(double value,
			double warningThreshold, double violationThreshold) {
		// Violation is tested before warning, so when both thresholds are equal, as with a warning
		// level of 100 under this operator, a matching value gives 1.
		if (violationThreshold == value) {
			return 1;
		}
		if (warningThreshold == value) {
			return 4;
		}
		return 5;
	}

	private static int getStateUsingGreaterThan(double value,
			double warningThreshold, double violationThreshold) {
		if (value > violationThreshold) {
			return 1;
		}
		if (value > warningThreshold) {
			return 4;
		}
		return 5;
	}

	private static int getStateUsingGreaterThanOrEquals(double value,
			double warningThreshold, double violationThreshold) {
		if (value >= violationThreshold) {
			return 1;
		}
		if (value >= warningThreshold) {
			return 4;
		}
		return 5;
	}

	private static int getStateUsingLessThan(double value,
			double warningThreshold, double violationThreshold) {
		if (value < violationThreshold) {
			return 1;
		}
		if (value < warningThreshold) {
			return 4;
		}
		return 5;
	}

	private static int getStateUsingLessThanOrEquals(double value,
			double warningThreshold, double violationThreshold) {
		if (value <= violationThreshold) {
			return 1;
		}
		if (value <= warningThreshold) {
			return 4;
		}
		return 5;
	}

	public static double getWarningThreshold(double violation, int warning,
			int type) {
		double result = 0;
		switch (type) {
		case (0):
		case (4): {
			// <, <=
			result = violation + violation * warning / 100d;
			break;
		}
		case (1):
		case (3): {
			// >, >=
			result = violation - violation * warning / 100d;
			break;
		}
		default: {
			// =
			result = violation * warning / 100d;
			break;
		}
		}
		return result;
	}

	/**
	 * Unlike getState, this has no null check, so a null info throws NullPointerException.
	 */
	public static double getWarningThreshold(CachedKQIModel info) {
		double violation = info.getViolation();
		int war = info.getWarningLevel();
		int type = info.getOperatorType();

		return getWarningThreshold(violation, war, type);
	}

}
