/*
 * Reads an explorer's bundle: the constructor builds each listed discovery service once, while the
 * root label and icon are looked up on every call. A service class that fails to load is logged
 * and skipped, so the list can be shorter than the numbered keys.
 */
package com.caldazo.gui.application.explorer.controller;

import com.caldazo.gui.application.explorer.tree.spi.CTDiscoveryService;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.util.CTResourceHelper;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * The description of an explorer, a bundle:
 * <pre>
 * root.label=Label of the root
 * root.icon=icon.name (of CTIcon)
 * service.1=class of a CTDiscoveryService
 * service.2=...
 * </pre>
 */
public class CTExplorerMetaData {

  private static final CTLogger log = LoggingManager.getLogger(CTExplorerMetaData.class);

  private final CTUILocalResource bundle;
  private final List services = new ArrayList();

  /**
   * @param bundle the bundle under "resources/"
   */
  public CTExplorerMetaData(String bundle) {
    this.bundle = new CTUILocalResource(bundle);
    // Keys are read from 1 upward and stop at the first missing one, so with service.1 and
    // service.3 only the first is loaded.
    for (int n = 1; this.bundle.loadString("service." + n) != null; n++) {
      String className = this.bundle.loadString("service." + n).trim();
      try {
        // Each class is built through its no-argument constructor; any Throwable, errors included,
        // is caught below.
        services.add(CTResourceHelper.forName(className).getDeclaredConstructor().newInstance());
      }
      catch (Throwable t) {
        // A constructor's own exception arrives wrapped by reflection, so its cause is logged when
        // there is one.
        log.warn("discovery service " + className + " not loaded: " + (t.getCause() != null ? t.getCause() : t));
      }
    }
  }

  public String getRootLabel() {
    String label = bundle.loadString("root.label");
    return label == null ? "" : label;
  }

  public Icon getRootIcon() {
    String name = bundle.loadString("root.icon");
    // A missing icon name gives null, and CTIcon is then not asked.
    return name == null ? null : CTIcon.getIcon(name);
  }

  /**
   * @return the discovery services ({@link CTDiscoveryService})
   */
  public List getDiscoveryServices() {
    // The list itself is returned, not a copy, so a caller's changes reach every later user.
    return services;
  }
}
