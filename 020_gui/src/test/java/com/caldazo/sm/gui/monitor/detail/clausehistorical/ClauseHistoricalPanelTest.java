package com.caldazo.sm.gui.monitor.detail.clausehistorical;

import static com.caldazo.slm.sla.common.ui.Screens.await;
import static com.caldazo.slm.sla.common.ui.Screens.find;

import com.caldazo.sm.gui.monitor.desktop.MonitorDesktopTest;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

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
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    InMemoryDirectoryServer ldap = MonitorDesktopTest.login();
    try {
      ClauseHistoricalPanel.main(new String[0]);
      Frame[] harness = new Frame[1];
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
      ldap.shutDown(true);
    }
  }
}
