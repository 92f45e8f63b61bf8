/*
 * Creates, caches and tracks the detail panels opened on the monitor desktop, through one lazily
 * created shared instance. Each request builds a string key from the identifier, the type code and
 * the hash codes of the containing panel and parent frame. That key indexes a table of live
 * panels, so a repeated request brings back the existing window instead of opening another.
 * Historical, drilldown, clause historical and diagnose views are navigable: they sit inside a
 * navigation panel and share a frame with their containing panel when the context names one, while
 * the other types get a frame each. When the parent frame already holds its maximum number of
 * children, an error dialog is shown and null is returned. Cleanup and refresh methods later find
 * panels by key text or by parent frame.
 */
package com.caldazo.sm.gui.monitor.detail;

import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.sm.gui.monitor.detail.clausehistorical.ClauseHistoricalPanel;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.drilldown.DrilldownPanel;
import com.caldazo.sm.gui.monitor.detail.drilldown.diagnose.DiagnoseTabbedPanel;
import com.caldazo.sm.gui.monitor.detail.historical.HistoricalPanel;
import com.caldazo.sm.gui.monitor.detail.kqi.EvaluatedKQIDialog;
import com.caldazo.sm.gui.monitor.detail.kqimodel.KQIModelDialog;
import com.caldazo.sm.gui.monitor.detail.monitoring.SLAMonitorDetailPanel;
import com.caldazo.sm.gui.monitor.detail.monitoring.SVCMonitorDetailPanel;
import com.caldazo.sm.gui.monitor.detail.monitoring.dialog.ScopedKQIDialog;
import com.caldazo.sm.gui.monitor.detail.resource.ResourcePanel;
import com.caldazo.sm.gui.monitor.detail.rule.RuleDetailPanel;
import com.caldazo.sm.gui.monitor.detail.stat.StatPanel;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;

/**
 * Factory to build/register the various custom dialogs
 * 
 */
public final class DetailDialogFactory {

  /**
   * Placed between the identifier and the type code in every window key, so cleanUpSlas,
   * cleanupContract and refresh can find a contract's panels by matching the identifier plus this
   * separator.
   */
  private static final String ID_SEPARATOR = "_##MONITOR##_";

  /**
   * Type codes passed to getDetailPanel; buildPanel maps each one to a panel class, and the code
   * also becomes part of the window key.
   */
  public static final int AGGREGATE_DETAIL = 0;

  public static final int INDIVIDUAL_DETAIL = 1;

  public static final int KQI_MODEL_DETAIL = 4;

  public static final int RESOURCE_DETAIL = 6;

  public static final int HISTORICAL_DETAIL = 7;

  public static final int DRILLDOWN_DETAIL = 8;

  public static final int CONTRACT_STATS = 9;

  public static final int RULE_DETAIL = 10;

  public static final int DIAGNOSE_DETAIL = 11;

  public static final int SLA_MONITOR_DETAIL = 12;

  public static final int CLAUSE_HISTORICAL_DETAIL = 13;

  public static final int SCOPED_KQI_DETAIL = 14;

  public static final int GLOBAL_VIEW_DETAIL = 15;

  /**
   * Shared instance, created on the first getInstance call; cleanup reaches the table through it.
   */
  private static DetailDialogFactory instance = null;

  /**
   * Maps each window key string to its DetailPanel. Entries are added only in buildPanel and
   * removed by unregisterDetailDialog and cleanupContract, and a lookup here decides whether a
   * request reuses a window.
   */
  private Hashtable windows = new Hashtable(30);

  private DetailDialogFactory() {

  }

  public static DetailDialogFactory getInstance() {
    if (instance == null) {
      if (Trace.isDebug2On()) {
        Trace.debug2("Creating new detail dialog factory");
      }
      instance = new DetailDialogFactory();
    }
    return instance;
  }

  /**
   * Returns true while the parent frame has room for another child window. Otherwise it shows a
   * modal error dialog with the localized maximum-window title and message and returns false,
   * which makes both panel builders return null.
   */
  private boolean ensureSize(CTApplicationFrame frame) {
    boolean result = frame.getChildrenCount() < frame.getMaxChildren();
    if (!result) {
      String title = DetailBundle.getString("max.window.title");
      String msg = DetailBundle.getString("max.window.msg");
      CTDesktopFrame desktopFrame = CTDesktopToolkit.getDesktopToolkit()
          .getDesktopFrame();
      CTMessageDialog dialog = new CTMessageDialog(desktopFrame, true);
      dialog.showErrorMessage(title, msg);
    }
    return result;
  }

  /**
   * Returns the panel for the identifier and type, building it when needed, or null when the
   * parent frame is full. The context must hold a parentFrame entry, or IllegalArgumentException
   * is thrown; a containingpanel entry, when present, changes the key and nests navigable views
   * under that panel.
   */
  public DetailPanel getDetailPanel(Object identifier, int type, Context context) {

    String key = buildKey(identifier, type, context);
    CTApplicationFrame frame = null;
    DetailPanel panel = null;
    // These four types take the shared-frame navigation path; every other type is handled below
    // with a frame of its own.
    if (type == HISTORICAL_DETAIL || type == DRILLDOWN_DETAIL
        || type == CLAUSE_HISTORICAL_DETAIL || type == DIAGNOSE_DETAIL) {
      panel = buildNavigatablePanel(identifier, type, context, key);
    } else {
      CTApplicationFrame parentFrame = (CTApplicationFrame) context
          .getContext("parentFrame");
      if (parentFrame == null) {
        throw new IllegalArgumentException("Parent Frame is not set.");
      }
      if (Trace.isDebug2On()) {
        Trace.debug2("A request has been received for a detailed panel ("
            + key + ")");
      }
      // A cached panel is brought to the front and re-initialized with the new context rather than
      // rebuilt.
      if (windows.containsKey(key)) {
        panel = (DetailPanel) windows.get(key);
        panel.getInternalFrame().select();
        panel.initializeContext(context);
        if (Trace.isDebug2On()) {
          Trace.debug2("Found existing detailed panel (" + key
              + ")in cache.");
        }
      } else {
        // The frame is built under the key and the panel is added to its center before the frame
        // joins the parent frame on the modal layer.
        if (ensureSize(parentFrame)) {
          frame = parentFrame.buildApplicationFrame(key);
          frame.getContentPane().setLayout(new BorderLayout());
          panel = buildPanel(frame, identifier, key, context, type);
          frame.getContentPane().add(panel, BorderLayout.CENTER);
          if (type == DIAGNOSE_DETAIL) {
            frame.setSize(700, 400);
          } else {
            frame.setSize(600, 400);
          }
          parentFrame.addApplicationFrame(frame, JLayeredPane.MODAL_LAYER);
        }
      }
    }

    return panel;
  }

  /**
   * Builds the key by plain concatenation: identifier, separator, type code, then the containing
   * panel's hash code if there is one, then the parent frame's hash code. For example, a null
   * identifier, type 15, no containing panel and a frame hash of 12345 give
   * null_##MONITOR##_1512345, because Java renders a null reference as null.
   */
  private String buildKey(Object identifier, int type, Context context) {
    String key = identifier + ID_SEPARATOR + type;
    DetailPanel parentPanel = (DetailPanel) context.getContext("containingpanel");
    if (parentPanel != null) {
      key += parentPanel.hashCode();
    }
    CTApplicationFrame parentFrame = (CTApplicationFrame) context.getContext("parentFrame");
    // The key cannot be built without a parent frame, so every request path fails here first when
    // the context lacks one.
    if (parentFrame == null) {
      throw new IllegalArgumentException("Parent Frame is not set.");
    }
    if (Trace.isDebug2On()) {
      Trace.debug2("A request has been received for a detailed panel ("
          + key + ")");
    }
    key += (parentFrame.hashCode());
    
    return key;
  }

  /**
   * Returns the navigable panel for the key, either reusing a cached one or building it inside a
   * frame that holds a DetailNavigationPanel. Returns null when the parent frame is full.
   */
  protected DetailPanel buildNavigatablePanel(Object identifier, int type, Context context, String key) {

    CTApplicationFrame parentFrame = (CTApplicationFrame) context.getContext("parentFrame");
    if (parentFrame == null) {
      throw new IllegalArgumentException("Parent Frame is not set.");
    }

    DetailPanel panel = null;
    DetailPanel parentPanel = (DetailPanel) context.getContext("containingpanel");

    if (Trace.isDebug2On()) {
      Trace.debug2("A request has been received for a detailed panel ("
          + key + ")");
    }
    // A cached navigable panel is shown again through its navigation panel, which
    // DetailNavigationPanel.setPanel recorded when the panel was first displayed.
    if (windows.containsKey(key)) {
      panel = (DetailPanel) windows.get(key);
      panel.getInternalFrame().select();
      panel.initializeContext(context);
      if (Trace.isDebug2On()) {
        Trace.debug2("Found existing detailed panel (" + key
            + ")in cache.");
      }
      if (panel.navigationPanel == null) {
        throw new IllegalStateException(
            "Expected to find a navigation panel");
      }
      panel.navigationPanel.setPanel(panel);
      return panel;

    } else {
      // window does not exist yet
      if (ensureSize(parentFrame)) {
        DetailNavigationPanel navigationPanel = null;

        CTApplicationFrame frame;
        // With a containing panel, the new panel reuses that panel's frame and navigation panel
        // and becomes its child, so no new window opens. Both must already exist, or
        // IllegalStateException is thrown.
        if (parentPanel != null) {
          if (Trace.isDebug2On()) {
            Trace.debug2("Creating a new panel(" + key
                + ") under parent panel: "
                + parentPanel.getKey());
          }
          frame = parentPanel.container;
          navigationPanel = parentPanel.navigationPanel;
          if (navigationPanel == null) {
            throw new IllegalStateException(
                "Expected to find a navigation panel");
          }
          if (frame == null) {
            throw new IllegalStateException("Expected to find a frame"); //$NON-NLS-1$
          }
        } else {
          // build context parentFrame that view will go under
          frame = parentFrame.buildApplicationFrame(key);
          // A top-level navigable view gets a new frame whose whole content is a fresh navigation
          // panel; the detail panel goes inside that navigation panel, not straight into the
          // frame.
          frame.getContentPane().setLayout(new BorderLayout());
          if (Trace.isDebug2On()) {
            Trace.debug2("Building a new frame and navigation panel for detailed panel ("
                + key + ")");
          }
          // add navigation panel to frame
          navigationPanel = new DetailNavigationPanel(frame);
          frame.getContentPane().add(navigationPanel, BorderLayout.CENTER);
        }

        panel = buildPanel(frame, identifier, key, context, type);
        // Parent and child links are set before setPanel, because setPanel rebuilds the up and
        // down navigation from those links.
        if (parentPanel != null) {
          panel.setParentPanel(parentPanel);
          parentPanel.addChildPanel(panel);
          navigationPanel.setPanel(panel);

        } else {
          // Only a top-level navigable frame is sized to 700 by 400 and added to the parent frame
          // on the modal layer; nested panels appear in the frame already shown.
          navigationPanel.setPanel(panel);

          // not under a parent, so we need to add to context parentFrame
          frame.setSize(700, 400);
          parentFrame.addApplicationFrame(frame,
              JLayeredPane.MODAL_LAYER);
        }
      }
    }
    
    return panel;
  }

  /**
   * Instantiates the panel class for the type code, stores the panel in the windows table under
   * the key, and stamps the key on the panel. An unknown code throws IllegalArgumentException
   * before anything is stored.
   */
  protected DetailPanel buildPanel(CTApplicationFrame frame, Object identifier, Object key,
      Context context, int type) {
    DetailPanel panel = null;
    switch (type) {
    case AGGREGATE_DETAIL:
    case INDIVIDUAL_DETAIL:
      // Aggregate and individual views share one dialog class, which receives the type code.
      panel = new EvaluatedKQIDialog(frame, identifier, type);
      windows.put(key, panel);
      break;
    case KQI_MODEL_DETAIL:
      panel = new KQIModelDialog(frame, identifier, context);
      windows.put(key, panel);
      break;

    case RESOURCE_DETAIL:
      panel = new ResourcePanel(frame, identifier, context);
      windows.put(key, panel);
      break;
    case HISTORICAL_DETAIL:
      panel = new HistoricalPanel(frame, identifier, context);
      windows.put(key, panel);
      break;
    case DRILLDOWN_DETAIL:
      panel = new DrilldownPanel(frame, identifier, context);
      windows.put(key, panel);
      break;
    case  SLA_MONITOR_DETAIL:
      panel = new SLAMonitorDetailPanel(frame, identifier, context);
      windows.put(key, panel);
      break;
    case SCOPED_KQI_DETAIL:
      panel = new ScopedKQIDialog(frame, identifier, context);
      windows.put(key, panel);
      break;
    case CONTRACT_STATS:
      panel = new StatPanel(frame, identifier);
      windows.put(key, panel);
      break;
    case RULE_DETAIL:
       panel = new RuleDetailPanel(frame, identifier, context);
  	   windows.put(key, panel);
  	   break;
    case DIAGNOSE_DETAIL:
      panel = new DiagnoseTabbedPanel(frame, identifier, context);
      windows.put(key, panel);
      break;
    case CLAUSE_HISTORICAL_DETAIL:
      panel = new ClauseHistoricalPanel(frame, identifier, context);
      windows.put(key, panel);
      break;
    case GLOBAL_VIEW_DETAIL :	
    	panel = new SVCMonitorDetailPanel(frame, identifier, context);
    	windows.put(key, panel);
    	break;
    
    default:
      throw new IllegalArgumentException();
    }
    // add the key
    panel.setKey(key);

    return panel;
  }

  /**
   * Clean up the SLAs given by id (closing windows,...)
   * 
   * @param slaIds
   *          - array of slaIds
   */
  public void cleanUpSlas(Object[] slaIds) {

    // A null array and null ids are skipped.
    if (slaIds != null) {
      Object contractID = null;
      String key, keyWindow;
      for (int index = 0; index < slaIds.length; index++) {
        contractID = slaIds[index];
        if (contractID != null) {
          // Builds the prefixes "id_##MONITOR##_0" and "..._1" for aggregate and individual
          // windows; cleanupContract matches keys against them as given.
          key = contractID + ID_SEPARATOR;
          keyWindow = key + DetailDialogFactory.AGGREGATE_DETAIL;
          this.cleanupContract(keyWindow);
          keyWindow = key + DetailDialogFactory.INDIVIDUAL_DETAIL;
          this.cleanupContract(keyWindow);
        }
      }
    }
}

  /**
   * Cleans up and disposes the detail panels whose frame belongs to the given
   * parent frame.
   * 
   * @param frame
   *          - parent frame
   */
  public void cleanup(JInternalFrame frame) {

    // Scans every registered panel. Where a panel's internal frame has the given frame as its
    // parent frame (compared by reference), it calls the panel's cleanup and disposes that frame.
    // Entries are not removed from the table here.
    Enumeration dialogs = DetailDialogFactory.getInstance().windows.elements();
    DetailPanel dialog = null;
    CTApplicationFrame fr = null;
    while (dialogs.hasMoreElements()) {
      dialog = (DetailPanel) dialogs.nextElement();
      if (dialog != null) {
        fr = dialog.getInternalFrame();
        if (fr != null && fr.getParentFrame() != null
            && frame == fr.getParentFrame()) {
          if (Trace.isDebug2On()) {
            Trace.debug2("detailFact: cleaning:" + fr.getTitle());
          }
          dialog.cleanup();
          dialog.getInternalFrame().dispose();
        }
      }
    }
  }

  /**
   * Refresh the detail panels of the SLA given by id
   * 
   * @param slaId
   *          - slaId
   */
  public void refresh(Object slaId) {
    // Re-initializes every registered panel whose key contains the id followed by the separator; a
    // null id does nothing.
    if (slaId != null) {

      if (Trace.isDebug2On()) {
        Trace.debug2("refreshing " + slaId);
      }
      DetailPanel window = null;
      String aKey, key;
      key = slaId + ID_SEPARATOR;
      for (Iterator it = windows.keySet().iterator(); it.hasNext();) {
        aKey = (String) it.next();
        // indexOf matches the text anywhere in the key, while cleanupContract matches only at the
        // start.
        if (aKey.indexOf(key) >= 0) {
          window = (DetailPanel) windows.get(aKey);
          if (window != null) {
            window.initialize();
          }
        }
      }
    }
  }

  /**
   * Removes the entry stored under the given key. Panels are stored under the built key, not the
   * raw identifier, so callers pass the value that was given to setKey. A null argument returns
   * early, since Hashtable rejects null keys.
   */
  public void unregisterDetailDialog(Object identifier) {
    if (identifier == null) {
      return;
    }
    windows.remove(identifier);
    if (Trace.isDebug2On()) {
      Trace.debug2("detailDialogFactory: unregister:" + identifier);
      Trace.debug2("DetailDialogFactory: nb frame:" + windows.size());
    }
  }

  /**
   * For each key that starts with the given prefix, appends the localized contract-deleted notice
   * to the panel's frame title and drops the panel from the table; the frame itself stays open.
   */
  private void cleanupContract(String id) {
    
    JInternalFrame tmp = null;
    DetailPanel panel = null;
    String del = DetailBundle.getString("notification.contractdeleted");
    String aKey;
    
    for (Iterator it = windows.keySet().iterator(); it.hasNext();) {
      aKey = (String) it.next();
      if (aKey.startsWith(id)) {
        panel = (DetailPanel) windows.get(aKey);
        if (panel != null) {
          tmp = panel.getInternalFrame();
          tmp.setTitle(tmp.getTitle() + del);
          // Removing through the iterator keeps the keySet iteration valid.
          it.remove();
        }
      }
    }
  }
}
