package com.caldazo.sm.gui.monitor.detail.monitoring.dialog;

import com.caldazo.gui.util.CTUILocalResource;

public class DialogBundle extends CTUILocalResource {

    private DialogBundle() {
        // Static fields initialize in textual order, but DIALOG_RESOURCE is a compile-time
        // constant and is inlined, so it is usable here even though declared below.
        super(DIALOG_RESOURCE);
    }

    //================================================
    // Local constants
    //================================================
    private final static DialogBundle bundle = new DialogBundle();

    //================================================
    // Global constants
    //================================================
    
    /** Local resource file for the monitoring dialogs */
    private static final String DIALOG_RESOURCE  = "gui/monitor/detail/monitoring/dialog/resources";
    
    /** The "SLA Clause Dialog" title */
    static final String SLA_CLAUSE_DIALOG_TITLE   = getString("sla.clause.dialog.title");       //$NON-NLS-1$
    
    /** The "Close button" label */
    static final String CLOSE_BUTTON_LABEL        = getString("close.button.label");            //$NON-NLS-1$
    
    /** The "Associated Clauses" title for KQI Details */
    static final String ASSOCIATED_CLAUSES        = getString("associated.clauses");            //$NON-NLS-1$
        
    
    /**
     * Returns the value of the specific resource key.
     * 
     * @param key
     *            key of the resource string to get.
     * @return value of the resource key.
     */
    public static String getString(String key) {
        // A null key yields a fixed placeholder text instead of reaching the bundle lookup.
        if (key == null) {
            return "Resource is missing."; //$NON-NLS-1$
        }
        // The title and label constants above call this during class initialization, so the bundle
        // instance must already be assigned; it is declared before them for that reason.
        return bundle.loadString(key);
    }

}
