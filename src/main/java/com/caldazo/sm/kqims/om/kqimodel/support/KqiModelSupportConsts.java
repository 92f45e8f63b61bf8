package com.caldazo.sm.kqims.om.kqimodel.support;

/**
 * A <code>KqiModelSupportConsts</code> is a class that defines various
 * constants used to design the Kqi Multi Model Session and its fragment
 * counterpart.
 *
 *
 */
public interface KqiModelSupportConsts {

 	/**
     * Minutes
     */
    static final int PERIOD_UNIT_MINUTES = 0;

    /**
     * Hours
     */
    static final int PERIOD_UNIT_HOURS = 1;

    /**
     * Days
     */
    static final int PERIOD_UNIT_DAYS = 2;

    /**
     * Weeks
     */
    static final int PERIOD_UNIT_WEEKS = 3;

    /**
     * Month
     */
    static final int PERIOD_UNIT_MONTHS = 4;
	
}
