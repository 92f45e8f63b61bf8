/*
 * Creates one shared resource bundle, loaded from the clause wizard resource path, which the
 * clause summary panel uses for its column titles, caption and button label.
 */
package com.caldazo.slm.sla.common.ui.control.clause.wizard;

import com.caldazo.gui.util.CTUILocalResource;

class ClauseSummaryBundle extends CTUILocalResource {
    public static final String RESOURCE_BUNDLE = "slm/sla/common/ui/control/clause/wizard/ClauseWizard";
    public static final ClauseSummaryBundle bundle = new ClauseSummaryBundle();


    private ClauseSummaryBundle() {
        super(RESOURCE_BUNDLE);
    }

    public static ClauseSummaryBundle getLocalUIBundle() {
        return bundle;
    }
}
