/*
 * Provides the monitor's preferences dialog on top of PreferenceDialog, with its tabbed pane
 * emptied at construction. Saving runs the inherited save first, then notifies the contract, table
 * and diagnose preferences, refreshes the contract cache and fires a refresh event.
 */
package com.caldazo.sm.gui.monitor.preference.ui;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.prefs.ui.dialog.PreferenceDialog;
import com.caldazo.sm.gui.monitor.contract.cache.MonitorContractCache;
import com.caldazo.sm.gui.monitor.preference.ContractPreference;
import com.caldazo.sm.gui.monitor.preference.DiagnosePreference;
import com.caldazo.sm.gui.monitor.preference.TablePreference;
import com.caldazo.sm.gui.monitor.refresh.RefreshManager;

import java.awt.Frame;

public final class MonitorPreferenceDialog extends PreferenceDialog {

    CTUILocalResource res = DialogBundle.getUILocalResource();

    //------------------------------------------------------------------------------------------------------------------
    // Constructors
    //------------------------------------------------------------------------------------------------------------------
    public MonitorPreferenceDialog(Frame parent) {
        super(parent, true);
        // Empties the inherited tabbed pane right after the superclass constructor returns.
        super.tabbedPane.removeAll();
    }

    //------------------------------------------------------------------------------------------------------------------
    // Public Methods ...
    //------------------------------------------------------------------------------------------------------------------

    public String getLocalisedAppName() {
        // Returns null when the application.name system property is not set.
        return System.getProperty("application.name");
    }

    @Override
    protected void savePreferences() {
        super.savePreferences();
        ContractPreference.get().preferenceChanged();
        TablePreference.get().preferenceChanged();
        DiagnosePreference.get().preferenceChanged();
        // The cache refresh and the refresh event follow all three preferenceChanged calls, so
        // they run after the preferences were notified.
        MonitorContractCache.getInstance().refresh();
        RefreshManager.fireRefreshEvent();
    }
}
