/*
 * A drilldown task pane whose title text comes from the diagnose bundle and is set at
 * construction.
 */
package com.caldazo.sm.gui.monitor.detail.drilldown.diagnose;

import com.caldazo.sm.gui.monitor.detail.drilldown.DrilldownTaskPane;

public class DiagnoseTaskPane extends DrilldownTaskPane
{
  public DiagnoseTaskPane()
  {
    initComponents();
  }

  public void initComponents()
  {
    super.initComponents();
    setText(DiagnoseBundle.getString("diagnose.configuration.task.pane.text"));
  }
}
