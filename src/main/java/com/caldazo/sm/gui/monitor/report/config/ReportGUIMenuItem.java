package com.caldazo.sm.gui.monitor.report.config;

import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.jaas.RoleHelper;
import com.caldazo.sm.gui.monitor.report.bundle.ReportBundle;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item entry point to the report configuration.
 */
public final class ReportGUIMenuItem extends CTMenuItem implements ActionListener {
  private static final String TEXT = ReportBundle.getString("menuitem.report.config");
  private String modelName = null;

  /**
   * Default constructor.
   *
   * @param modelName
   *            the model name.
   */
  public ReportGUIMenuItem(String modelName) {
    super(TEXT);
    this.modelName = modelName;
    addActionListener(this);
    // check permission for users
    boolean authorized = RoleHelper.getRoleHelper().contains("boreportmanager");
    // disable when the model is not in the KQI cache
    ServiceManager mgr = ServiceManager.getServiceManager();
    // This assumes the cache service is registered; a null lookup result would throw here during
    // construction.
    KQICacheService kqiCacheService = (KQICacheService) mgr.lookupService(KQICacheService.class);
    Object tmp = kqiCacheService.getCachedKQIModel(modelName);
    if (tmp == null) {
      authorized = false;
    }
    setEnabled(authorized);
  }

  /** Display the config gui. */
  public void actionPerformed(ActionEvent event) {
    ReportGUIManager.startConfigGUI(modelName);
  }
}
