/*
 * Holds one shared reference to the SQM application frame and to the SQM panel so other code can
 * reach them without passing them around. SQMUIBuilder sets both while it builds the frame, and
 * the KQI list calls here pass through to the panel once it has been set.
 */
package com.caldazo.sm.gui.monitor.sqm.ui;

import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.sm.gui.monitor.sqm.entity.KQIEntity;
import com.caldazo.sm.gui.monitor.sqm.service.InitializeService;
import com.caldazo.sm.gui.monitor.sqm.ui.panel.SQMPanel;

import java.util.List;

public final class SQMHelper {
  private static SQMHelper instance = new SQMHelper();
  
  private CTApplicationFrame frame = null;
  private SQMPanel sqmPanel = null;
  
  private SQMHelper() {
    
  }
  
  public static SQMHelper getInstance() {
    return instance;
  }
  
  public List getKQIEntities() {
    // Returns null until initializeSQMPanel has stored a panel.
    if (sqmPanel != null) return sqmPanel.getKQIEntities();
    return null;
  }
  
  public CTApplicationFrame getApplicationFrame() {
   return frame;
  }
  
  public void addKQIEntities(List<KQIEntity> kqiEntities) {
    if ((kqiEntities == null) || (kqiEntities.size() == 0)) return;
    // A null or empty list returns early; otherwise initializeSQMPanel must have run first, since
    // sqmPanel is used without a check.
    sqmPanel.addKQIEntities(kqiEntities);
  }
  
  public void initializeSQMPanel(SQMPanel sqm) {
    sqmPanel = sqm;
    InitializeService.initialize();
  }
  
  public void initializeParentFrame(CTApplicationFrame frame) {
    this.frame = frame;
  }
}
