package com.caldazo.slm.sla.common.spi.util.schedule;

import com.caldazo.util.LocalResource;

/**
 * Utility class to get access to Java resource bundle holding
 * details of schedules.
 */
class ScheduleHelperBundle extends LocalResource {

    /** singleton */
    private static ScheduleHelperBundle bundle = new ScheduleHelperBundle();

    /** Name of bundle */
    public static final String RESOURCE_BUNDLE = "slm/sla/common/spi/util/schedule/ScheduleHelper";

    /**
     * Private constructor
     */
    private ScheduleHelperBundle() {
        // Loads the bundle named by RESOURCE_BUNDLE; the single instance is created when the class
        // is loaded.
        super(RESOURCE_BUNDLE);
    } //-- ScheduleHelperBundle

    /**
     * Get singleton
     *
     * @return LocalResource
     */
    public static LocalResource getLocalResource() {
        return bundle;
    } //-- getLocalResource
} //-- ScheduleHelperBundle
