package com.caldazo.sm.gui.monitor.detail.clausehistorical;

import static com.caldazo.slm.sla.common.ui.Screens.await;
import static com.caldazo.slm.sla.common.ui.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.sm.gui.monitor.desktop.MonitorDesktopTest;
import com.caldazo.sm.gui.monitor.detail.clausehistorical.chart.ClauseHistoricalChart;
import com.caldazo.sm.gui.monitor.detail.clausehistorical.entity.ClauseHistoricalEntity;
import com.caldazo.sm.gui.monitor.detail.clausehistorical.entity.ClauseHistoricalEntityValue;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.historical.entity.HistoricalEntity;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.Method;

import javax.swing.JInternalFrame;

import org.junit.Assume;
import org.junit.Test;

/**
 * The clause historical harness (its main), signed in as a user with the role slamonitor, opens
 * the panel in the SLA Monitor's window of the desktop (the panel reads that window from its
 * context). Needs a display (Xvfb).
 */
public class ClauseHistoricalPanelTest
{
  @Test(timeout = 120000)
  public void harnessOpensThePanelInTheMonitorsWindow() throws Exception
  {
    // A headless run is skipped by Assume, not failed.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    InMemoryDirectoryServer ldap = MonitorDesktopTest.login();
    try {
      ClauseHistoricalPanel.main(new String[0]);
      Frame[] harness = new Frame[1];
      // Polls every frame until the harness frame titled CHP is showing.
      await(() -> {
        for (Frame f : Frame.getFrames())
          if ("CHP".equals(f.getTitle()) && f.isShowing())
            harness[0] = f;
        return harness[0] != null;
      });
      JInternalFrame frame = find(harness[0], JInternalFrame.class, f -> "CHIP".equals(f.getTitle()));
      find(frame, ClauseHistoricalPanel.class, p -> true);
    }
    finally {
      // Runs even when a check fails, so the directory is always closed.
      ldap.shutDown(true);
    }
  }

  /** A clause sample with no KQI sample at its time does not stop the later ones from matching. */
  @Test
  public void mergeSkipsAClauseSampleWithoutItsKqiSample() throws Exception
  {
    HistoricalDataGatherer gatherer = new HistoricalDataGatherer(null);
    // One KQI sample, at 2000; the clause samples are at 1000, which has no KQI sample, and at
    // 2000.
    gatherer.kqiData = new HistoricalEntity[] {new HistoricalEntity(2000, 1000, 2000, 5, 5, "s", 0, 0, 100, "Delay", 0)};
    ClauseHistoricalEntity matched = new ClauseHistoricalEntityValue(2000, 1000, 2000, 5, 5, "s", 0, "Delay", 0, null, null, null, null);
    gatherer.clauseData = new ClauseHistoricalEntity[] {
        new ClauseHistoricalEntityValue(1000, 0, 1000, 4, 4, "s", 0, "Delay", 0, null, null, null, null), matched};
    // syncData is called through reflection, with access granted.
    Method merge = HistoricalDataGatherer.class.getDeclaredMethod("syncData");
    merge.setAccessible(true);
    merge.invoke(gatherer);
    // Skipping the sample at 1000 leaves the one at 2000 first in the merged data.
    assertSame(matched, gatherer.mergedData[0]);
  }

  /** A second load of as many samples plots the new values, not those of the first load. */
  @Test
  public void chartPlotsTheSamplesOfItsLastLoad()
  {
    ClauseHistoricalChart chart = new ClauseHistoricalChart(Context.buildContext((CTApplicationFrame) null));
    // Two loads of one sample each, valued 5 and then 7; the plot has to show 7.
    chart.initialize(new ClauseHistoricalEntity[] {clause(1000, 5)}, "");
    chart.initialize(new ClauseHistoricalEntity[] {clause(1000, 7)}, "");
    assertEquals(7, chart.getRenderer(0).getDataSource().getDataSet(0).getYData(0), 0);
  }

  private static ClauseHistoricalEntityValue clause(long time, double value)
  {
    // A sample at the given time, ending 1000 ms later, with the value in both value arguments.
    return new ClauseHistoricalEntityValue(time, time, time + 1000, value, value, null, 0, "Delay", 1, null, null, null, null);
  }
}
