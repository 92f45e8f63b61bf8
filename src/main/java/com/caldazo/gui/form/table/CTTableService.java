package com.caldazo.gui.form.table;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.prefs.service.transfer.PreferenceContextFactory;
import com.caldazo.prefs.ui.service.PreferenceService;

/**
 * Keeps the state of tables (e.g. column widths and order) in the user's preferences, by table
 * key.
 */
public final class CTTableService {

  private static final String SUB_CONTEXT = "tablestate";

  private CTTableService() {
  }

  /**
   * Null when no preference service can be created; retrieveTableState then returns the default.
   */
  private static PreferenceService service() {
    return (PreferenceService) ServiceManager.getServiceManager().lookupService(PreferenceService.class);
  }

  /**
   * @param tableKey the table, e.g. its class name
   * @param defaultState returned if no state was kept
   * @return the kept state of the table
   */
  public static Object retrieveTableState(String tableKey, Object defaultState) {
    PreferenceService s = service();
    Preference p = s == null ? null : s.lookupPreference(PreferenceContextFactory.makeUserContext(SUB_CONTEXT, tableKey));
    // The state is read under the key "state" in the user context of the table key. A missing
    // service or preference gives defaultState.
    return p == null ? defaultState : p.getPreference("state", defaultState);
  }
}
