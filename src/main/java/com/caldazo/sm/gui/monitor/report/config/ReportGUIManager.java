package com.caldazo.sm.gui.monitor.report.config;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.report.config.gui.PopupReportsConfig;

import java.awt.Frame;

/**
 * Report configuration GUI manager.<br> Monitor report configuration GUI are
 * popup, displayed by the same tool kit call.
 */
final class ReportGUIManager {

    /**
     * A single instance holds the one popup, so repeated calls reuse the same window instead of
     * opening a new one.
     */
    private static ReportGUIManager instance = new ReportGUIManager();

    /** Hidden report manager. */
    private ReportGUIManager() {
    }

    /** Instance popup gui. */
    private PopupReportsConfig gui = null;

    /**
     * Start the GUI.
     *
     * @param modelName the config model.
     */
    public static void startConfigGUI(String modelName) {
        // check null modelName
        if (modelName != null) {
            if (Trace.isDebug1On()) {
                Trace.debug1("starting report config for: " + modelName);
            }
            // parent frame for the popup
            Frame frame = CTDesktopToolkit.getDesktopToolkit().getDesktopFrame();
            // The popup is built only on first use; later calls retarget the existing window to
            // the new model.
            if (instance.gui == null) {
                instance.gui = new PopupReportsConfig(modelName, frame);
                instance.gui.setLocationRelativeTo(frame);
                instance.gui.show();
            } else {
                if (Trace.isDebug1On()) {
                    Trace.debug1("refresh report config ui for:" + modelName);
                }
                // The KQI selection is changed before the reports are reloaded, so the reload
                // reflects the new model.
                instance.gui.setSelectedKQI(modelName);
                instance.gui.refreshReports();
                // center in window
                instance.gui.setLocationRelativeTo(frame);
                instance.gui.show();
            }
        } else {
            if (Trace.isDebug1On()) {
                Trace.debug1("Empty context for report config UI");
            }
        }
    }
}
