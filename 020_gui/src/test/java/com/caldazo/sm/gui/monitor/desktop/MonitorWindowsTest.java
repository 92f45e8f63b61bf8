package com.caldazo.sm.gui.monitor.desktop;

import static com.caldazo.slm.sla.common.ui.Screens.await;
import static com.caldazo.slm.sla.common.ui.Screens.click;
import static com.caldazo.slm.sla.common.ui.Screens.edt;
import static com.caldazo.slm.sla.common.ui.Screens.find;
import static com.caldazo.slm.sla.common.ui.Screens.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.caldazo.bootstrap.spi.ProcessProvider;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.service.schedule.service.server.ScheduleOMServer;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.server.KQIAggregationServer;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.server.KQIAggregationServerTest;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.ResourceChooserDialog;
import com.caldazo.slm.sla.slam.server.SlaOMServer;
import com.caldazo.sm.drilldown.server.IndicatorDRLDNodeServer;
import com.caldazo.sm.drilldown.server.IndicatorDRLDNodeServerTest;
import com.caldazo.sm.gui.monitor.sqm.entity.KQIEntity;
import com.caldazo.sm.gui.monitor.sqm.query.QueryDialog;
import com.caldazo.sm.gui.monitor.sqm.ui.SQMHelper;
import com.caldazo.sm.gui.monitor.sqm.ui.desktop.SQMUIApplication;
import com.caldazo.sm.kqims.server.kqimodel.KqiModelTestServer;
import com.caldazo.sm.kqims.service.kqimodel.ui.chooser.KQIChooser;
import com.caldazo.sm.rm.RMTestServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SLA Monitor and the SQM Monitor of the desktop (user alice, roles slamonitor and sqmmonitor)
 * on the servers in the test's process: resource manager and KQI model server (resource type
 * Link, link1, link2, models Delay and Jitter), schedule, drilldown, KQI aggregation (Party,
 * Preference) and SLA manager (sla.management, sla.service). Needs a display (Xvfb).
 */
public class MonitorWindowsTest
{
  private static InMemoryDirectoryServer ldap;

  /** The servers, held as their process controller holds them (their sessions are exported objects). */
  private static ProcessProvider[] servers;

  @BeforeClass
  public static void start() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    // alice signs in before the servers start (the roles are read once)
    System.setProperty("com.caldazo.config.root", KqiModelTestServer.configTree().toString());
    ldap = MonitorDesktopTest.login();
    KqiModelTestServer.start();
    KqiModelTestServer.provision("<requests><createTechnology name=\"Transport\"/><createResourceType name=\"Link\""
        + " technologyCategory=\"Transport\" namingSyntax=\"LINK\" totalLabel=\"AllLinks\"/>"
        + "<createResource name=\"link1\" resourceType=\"Link\"/><createResource name=\"link2\" resourceType=\"Link\"/></requests>");
    Connection db = RMTestServer.database();
    try {
      Statement statement = db.createStatement();
      statement.executeUpdate("INSERT INTO SA_DS_TYPE (NAME) VALUES ('snmp')");
      String slam = new String(MonitorWindowsTest.class.getClassLoader()
          .getResourceAsStream("resources/slm/sla/persist/slam/slam.sql").readAllBytes(), StandardCharsets.UTF_8);
      for (String sql : slam.split("(?m)^/\\s*$"))
        if (sql.replaceAll("(?m)^--.*$", "").trim().length() > 0)
          statement.execute(sql);
    }
    finally {
      db.close();
    }
    KqiModelTestServer.provision("<requests>" + simple("Delay") + simple("Jitter") + "</requests>");
    IndicatorDRLDNodeServerTest.setUp(MonitorWindowsTest.class);
    servers = new ProcessProvider[] {new ScheduleOMServer(), KQIAggregationServerTest.start(), new SlaOMServer(),
        new IndicatorDRLDNodeServer()};
    for (ProcessProvider server : servers) {
      if (!(server instanceof KQIAggregationServer)) {
        server.init(null, new String[0]);
        server.start();
      }
    }
    edt(() -> CTDesktopToolkit.getDesktopToolkit().initDesktopToolkit(new String[] {"resources/gui/monitor/desktop/Monitoring"}));
  }

  @AfterClass
  public static void stop()
  {
    if (ldap != null)
      ldap.shutDown(true);
  }

  private static String simple(String name)
  {
    return "<createSimpleKQIModel name=\"" + name + "\" resourceType=\"Link\" datasourceType=\"snmp\" category=\"Quality\""
        + " unit=\"ms\"><kqi expression=\"x\"><parameter name=\"x\"/></kqi></createSimpleKQIModel>";
  }

  /** Opens the main window of the application, as its launcher button does (the services connect first). */
  private static CTApplicationFrame open(Class<?> application, String title) throws Exception
  {
    CTUIApplication app = CTDesktopToolkit.getDesktopToolkit().getApplicationManager().lookupApplication(application);
    SwingUtilities.invokeLater(() -> app.getAction("ACTION_OPEN_PRIMARY_WINDOW").actionPerformed(
        new ActionEvent(app, ActionEvent.ACTION_PERFORMED, "")));
    for (int i = 0; ; i++) {
      try {
        return find(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), CTApplicationFrame.class,
            f -> title.equals(f.getTitle()));
      }
      catch (AssertionError notYet) {
        if (i == 11)
          throw notYet;
      }
    }
  }

  @Test(timeout = 300000)
  public void slaMonitorConnectsItsTwelveServicesAndOpens() throws Exception
  {
    CTApplicationFrame frame = open(MonitorUIApplication.class, "SLA Monitor");
    assertFalse(ServiceManager.getServiceManager().hasDeactivatedServices());
    assertEquals(MonitorUIApplication.class, frame.getApplication().getClass());
  }

  @Test(timeout = 300000)
  public void sqmQueryPutsTheKqisOfTheChosenResourcesInTheSavedTree() throws Exception
  {
    CTApplicationFrame frame = open(SQMUIApplication.class, "SQM Monitor");
    click(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), "Query");
    QueryDialog query = window(QueryDialog.class);
    AbstractButton model = find(query, AbstractButton.class, b -> "...".equals(b.getText()));
    AbstractButton type = find(query, AbstractButton.class, b -> "...".equals(b.getText()) && b != model);
    SwingUtilities.invokeLater(model::doClick);
    KQIChooser chooser = window(KQIChooser.class);
    JTable models = find(chooser, JTable.class, t -> t.getRowCount() == 2);
    edt(() -> models.setRowSelectionInterval(0, 0));
    click(chooser, "OK");
    await(type::isEnabled);
    SwingUtilities.invokeLater(type::doClick);
    ResourceChooserDialog resources = window(ResourceChooserDialog.class);
    JTable available = find(resources, JTable.class, t -> t.getRowCount() == 2);
    edt(() -> available.setRowSelectionInterval(0, 1));
    AbstractButton add = find(resources, AbstractButton.class, b -> "Add the selected resources".equals(b.getToolTipText()));
    edt(add::doClick);
    click(resources, "OK");
    click(query, "Discover");
    await(() -> SQMHelper.getInstance().getKQIEntities().size() == 2);
    KQIEntity kqi = (KQIEntity) SQMHelper.getInstance().getKQIEntities().get(0);
    assertEquals("Delay", kqi.getModelName());
    assertEquals("Link", kqi.getResourceType());
    assertEquals("link1", kqi.getResourceNames()[0]);
    assertEquals(frame, SQMHelper.getInstance().getApplicationFrame());
  }
}
