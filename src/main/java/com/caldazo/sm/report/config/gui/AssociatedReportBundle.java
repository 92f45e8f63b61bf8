/*
 * Gives this GUI access to its localized messages through one shared instance, built when the
 * class loads and returned by getUILocalResource, which passes the ConfigGUImessages bundle path
 * to the parent constructor.
 */
package com.caldazo.sm.report.config.gui;

import com.caldazo.gui.util.CTUILocalResource;

public class AssociatedReportBundle extends CTUILocalResource {

    private static final AssociatedReportBundle bundle = new AssociatedReportBundle();
    public static final String RESOURCE_BUNDLE = "sm/report/config/gui/ConfigGUImessages";

    public AssociatedReportBundle() {
        super(RESOURCE_BUNDLE);
    }

    public static AssociatedReportBundle getUILocalResource() {
        return bundle;
	}
}
