/*
 * Drives the monitoring desktop's SLA Monitor and SQM Monitor end to end against servers running
 * in the test's own process. The class setup signs a directory user in, starts and provisions the
 * resource and KQI model servers, loads the SLA schemas into the resource manager's database,
 * gives the quality models their Link rollup, starts the other servers and then builds the desktop
 * on the Swing event thread. All tests share that one desktop and server set: the SQM tests go
 * through the query dialog that queryOnTheFirstModel prepares, and the SLA tests open or build the
 * SLA Monitor frame and use the detail dialog factory. Waiting is done through the Screens helpers
 * and retry loops, except for one fixed pause after a KQI value is published.
 */
package com.caldazo.sm.gui.monitor.desktop;

import static com.caldazo.slm.sla.common.ui.Screens.await;
import static com.caldazo.slm.sla.common.ui.Screens.click;
import static com.caldazo.slm.sla.common.ui.Screens.edt;
import static com.caldazo.slm.sla.common.ui.Screens.find;
import static com.caldazo.slm.sla.common.ui.Screens.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.caldazo.bootstrap.spi.ProcessProvider;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.gui.desktop.application.CTUIApplication;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.service.schedule.service.server.ScheduleOMServer;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.server.KQIAggregationServer;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.server.KQIAggregationServerTest;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.ResourceChooserDialog;
import com.caldazo.slm.sla.slam.server.SlaOMServer;
import com.caldazo.slm.sla.slam.server.SlaTestServers;
import com.caldazo.sm.drilldown.server.IndicatorDRLDNodeServer;
import com.caldazo.sm.drilldown.server.IndicatorDRLDNodeServerTest;
import com.caldazo.sm.gui.cache.monitor.BusinessKey;
import com.caldazo.sm.gui.cache.monitor.SlaClauseElement;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.cache.monitor.util.RuleContextHelper;
import com.caldazo.sm.gui.monitor.contract.cache.ContractTableEntity;
import com.caldazo.sm.gui.monitor.contract.treetable.ContractTreeTable;
import com.caldazo.sm.gui.monitor.detail.DetailDialogFactory;
import com.caldazo.sm.gui.monitor.detail.DetailPanel;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.sqm.entity.KQIEntity;
import com.caldazo.sm.gui.monitor.sqm.query.QueryDialog;
import com.caldazo.sm.gui.monitor.sqm.ui.SQMHelper;
import com.caldazo.sm.gui.monitor.sqm.ui.desktop.SQMUIApplication;
import com.caldazo.sm.gui.monitor.task.MonitorTaskManager;
import com.caldazo.sm.gui.monitor.treetable.TableEntityNode;
import com.caldazo.sm.kqims.om.kqi.KQIConstants;
import com.caldazo.sm.kqims.om.kqi.KQIFactory;
import com.caldazo.sm.kqims.om.kqi.KQIKey;
import com.caldazo.sm.kqims.om.kqi.KQIManager;
import com.caldazo.sm.kqims.om.kqi.KQIManagerTest;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.QueryForSimpleModelsByCategory;
import com.caldazo.sm.kqims.server.kqimodel.KqiModelTestServer;
import com.caldazo.sm.kqims.service.kqimodel.ui.chooser.KQIChooser;
import com.caldazo.sm.rm.RMTestServer;
import com.caldazo.sm.rm.dom.resource.ResourceKey;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import javax.swing.tree.TreeModel;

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
  /**
   * Set by the class setup and shut down by stop; it stays null when the setup is skipped before
   * login runs.
   */
  private static InMemoryDirectoryServer ldap;

  /** The servers, held as their process controller holds them (their sessions are exported objects). */
  private static ProcessProvider[] servers;

  /**
   * Runs once for the whole class, and every step depends on the one before it, so a failure
   * anywhere here fails all tests.
   */
  @BeforeClass
  public static void start() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    // alice signs in before the servers start (the roles are read once)
    System.setProperty("com.caldazo.config.root", KqiModelTestServer.configTree().toString());
    ldap = MonitorDesktopTest.login();
    KqiModelTestServer.start();
    // One resource type Link with the two resources link1 and link2; the SQM tests expect exactly
    // these two rows in the resource chooser.
    KqiModelTestServer.provision("<requests><createTechnology name=\"Transport\"/><createResourceType name=\"Link\""
        + " technologyCategory=\"Transport\" namingSyntax=\"LINK\" totalLabel=\"AllLinks\"/>"
        + "<createResource name=\"link1\" resourceType=\"Link\"/><createResource name=\"link2\" resourceType=\"Link\"/></requests>");
    // The SLA tables are created in the resource manager's database, the same connection the
    // rollup and resource ID lookups below read from.
    Connection db = RMTestServer.database();
    try {
      Statement statement = db.createStatement();
      // The data source type must exist before the simple models that name datasourceType snmp are
      // provisioned further down.
      statement.executeUpdate("INSERT INTO SA_DS_TYPE (NAME) VALUES ('snmp')");
      for (String schema : new String[] {"resources/slm/sla/persist/slam/slam.sql", "resources/slm/slat/persist/slat.sql"}) {
        String slam = new String(MonitorWindowsTest.class.getClassLoader().getResourceAsStream(schema).readAllBytes(),
            StandardCharsets.UTF_8);
        // The scripts end each statement with a line holding only a slash, so the text is split at
        // such lines in multiline mode; pieces that are empty once comment lines are removed are
        // not executed.
        for (String sql : slam.split("(?m)^/\\s*$"))
          if (sql.replaceAll("(?m)^--.*$", "").trim().length() > 0)
            statement.execute(sql);
      }
      // Items are deleted before the versions they belong to, leaving no SLA version in the tables
      // when the tests start.
      statement.executeUpdate("DELETE FROM SLA_VERSION_ITEM");
      statement.executeUpdate("DELETE FROM SLA_VERSION");
    }
    finally {
      // Closed in finally so the connection is released even when a schema statement throws.
      db.close();
    }
    // Delay and Jitter become the two rows the KQI chooser is expected to show, Delay first.
    KqiModelTestServer.provision("<requests>" + simple("Delay") + simple("Jitter") + "</requests>");
    // the SLAs' clauses take Delay at the level of Link (the model provisioning has no rollup element)
    KqiModelMultiManagementSession models = (KqiModelMultiManagementSession)
        SessionLocatorImpl.getSessionLocator().lookupSession("KqiModel", "Management", "DEFAULT");
    // Selects the models by the Quality category that simple gives them, reading at most ten.
    QueryForSimpleModelsByCategory query = new QueryForSimpleModelsByCategory();
    query.setCategory("Quality");
    for (EntityValue model : models.searchEntityValues(query, null).getNext(10)) {
      ((SimpleKqiModelContent) model).setRollupId(Integer.valueOf((int) RMTestServer.count("SELECT ID FROM SA_RES_ROLLUP_LABELS WHERE NAME = ?", "Link")));
      models.setEntityByValue(model);
    }
    // The drilldown database is prepared for this class before the drilldown server in the array
    // below starts.
    IndicatorDRLDNodeServerTest.setUp(MonitorWindowsTest.class);
    SlaTestServers.startSlat();
    // The aggregation server comes from its test helper, and the loop below skips it; only the
    // schedule, SLA and drilldown servers get init and start here, in array order.
    servers = new ProcessProvider[] {new ScheduleOMServer(), KQIAggregationServerTest.start(), new SlaOMServer(),
        new IndicatorDRLDNodeServer()};
    for (ProcessProvider server : servers) {
      if (!(server instanceof KQIAggregationServer)) {
        // init gets no context and no arguments, and must come before start.
        server.init(null, new String[0]);
        server.start();
      }
    }
    // Built only after every server is up, and on the event thread because it creates Swing
    // components.
    edt(() -> CTDesktopToolkit.getDesktopToolkit().initDesktopToolkit(new String[] {"resources/gui/monitor/desktop/Monitoring"}));
  }

  @AfterClass
  public static void stop()
  {
    // Guards the case where the headless assumption ended the setup before the directory was
    // created.
    if (ldap != null)
      ldap.shutDown(true);
  }

  /**
   * Builds one createSimpleKQIModel element on Link with data source snmp, category Quality and
   * unit ms, whose KQI is its single parameter x, warning at 80 and violation at 100; the operator
   * is written as an escaped greater-than because it sits inside an XML attribute. simple("Delay")
   * yields the model named Delay.
   */
  private static String simple(String name)
  {
    return "<createSimpleKQIModel name=\"" + name + "\" resourceType=\"Link\" datasourceType=\"snmp\" category=\"Quality\""
        + " unit=\"ms\"><kqi expression=\"x\"><parameter name=\"x\"/></kqi><thresholdInfo warningThreshold=\"80\""
        + " violationThreshold=\"100\" operator=\"&gt;\"/></createSimpleKQIModel>";
  }

  /** Opens the SQM query dialog and chooses its first KQI model there (its resource type browse is then enabled). */
  private static QueryDialog queryOnTheFirstModel() throws Exception
  {
    open(SQMUIApplication.class, "SQM Monitor");
    click(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), "Query");
    QueryDialog query = window(QueryDialog.class);
    // Both browse buttons are labelled "...", so the first one found is taken as the model browse
    // and the type browse is the other one.
    AbstractButton model = find(query, AbstractButton.class, b -> "...".equals(b.getText()));
    AbstractButton type = find(query, AbstractButton.class, b -> "...".equals(b.getText()) && b != model);
    // Queued instead of run through edt, so the test thread is free to wait for the chooser window
    // while the click is still being handled.
    SwingUtilities.invokeLater(model::doClick);
    KQIChooser chooser = window(KQIChooser.class);
    // The chooser's table is recognised by holding exactly the two provisioned models.
    JTable models = find(chooser, JTable.class, t -> t.getRowCount() == 2);
    edt(() -> models.setRowSelectionInterval(0, 0));
    click(chooser, "OK");
    // The resource type browse is enabled once a model is chosen; returning before that would let
    // callers click a disabled button.
    await(type::isEnabled);
    return query;
  }

  /** Opens the main window of the application, as its launcher button does (the services connect first). */
  private static CTApplicationFrame open(Class<?> application, String title) throws Exception
  {
    CTUIApplication app = CTDesktopToolkit.getDesktopToolkit().getApplicationManager().lookupApplication(application);
    // The launcher action is queued on the event thread, and the frame is then searched for by its
    // title.
    SwingUtilities.invokeLater(() -> app.getAction("ACTION_OPEN_PRIMARY_WINDOW").actionPerformed(
        new ActionEvent(app, ActionEvent.ACTION_PERFORMED, "")));
    // i runs from 0 to 11, so find gets twelve tries; the error of the twelfth failure is rethrown
    // and fails the test.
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
  public void sqmQueryPutsTheKqisOfTheChosenResourcesInTheSavedTree() throws Exception
  {
    QueryDialog query = queryOnTheFirstModel();
    AbstractButton model = find(query, AbstractButton.class, b -> "...".equals(b.getText()));
    AbstractButton type = find(query, AbstractButton.class, b -> "...".equals(b.getText()) && b != model);
    // Queued for the same reason as the model browse: the test thread must be free to wait for the
    // chooser.
    SwingUtilities.invokeLater(type::doClick);
    ResourceChooserDialog resources = window(ResourceChooserDialog.class);
    // The available resources table is the one with two rows, link1 and link2; both rows are
    // selected and moved over with the add button.
    JTable available = find(resources, JTable.class, t -> t.getRowCount() == 2);
    edt(() -> available.setRowSelectionInterval(0, 1));
    AbstractButton add = find(resources, AbstractButton.class, b -> "Add the selected resources".equals(b.getToolTipText()));
    edt(add::doClick);
    click(resources, "OK");
    click(query, "Discover");
    // One KQI per chosen resource for the chosen model: Delay on link1 and on link2 gives two
    // entities.
    await(() -> SQMHelper.getInstance().getKQIEntities().size() == 2);
    KQIEntity kqi = (KQIEntity) SQMHelper.getInstance().getKQIEntities().get(0);
    assertEquals("Delay", kqi.getModelName());
    assertEquals("Link", kqi.getResourceType());
    assertEquals("link1", kqi.getResourceNames()[0]);
  }

  @Test(timeout = 300000)
  public void sqmQueryKeepsTheResourceBrowseOfTheChosenModelWhenTheModelChooserIsCancelled() throws Exception
  {
    QueryDialog query = queryOnTheFirstModel();
    AbstractButton model = find(query, AbstractButton.class, b -> "...".equals(b.getText()));
    AbstractButton type = find(query, AbstractButton.class, b -> "...".equals(b.getText()) && b != model);
    SwingUtilities.invokeLater(model::doClick);
    KQIChooser again = window(KQIChooser.class);
    click(again, "Cancel");
    // The test waits for the cancelled chooser to close, then the empty edt call lets events
    // queued by the cancel run before the enabled state is read.
    await(() -> !again.isShowing());
    edt(() -> {});
    assertTrue(type.isEnabled());
    edt(query::dispose);
  }

  @Test(timeout = 300000)
  public void slaMonitorConnectsItsTwelveServicesAndShowsADiscoveredSlaInItsDetailWindow() throws Exception
  {
    CTApplicationFrame frame = open(MonitorUIApplication.class, "SLA Monitor");
    // Opening the window must have connected every service without any being deactivated.
    assertFalse(ServiceManager.getServiceManager().hasDeactivatedServices());
    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    long now = System.currentTimeMillis();
    // The contractual period runs from one day (86400000 ms) before now to one day after, so the
    // SLA is current when activated; the clause makes Delay on link1 a violation above 100.
    String created = KqiModelTestServer.provision("<requests agent=\"SLAAgent\"><createSLA name=\"gold\" customer=\"TESTING\""
        + " lifecycle=\"UNDER_DEFINITION\" serviceName=\"Voice\" supplier=\"TestParty\"><contractualPeriod startDate=\""
        + format.format(new Date(now - 86400000L)) + "\" endDate=\"" + format.format(new Date(now + 86400000L)) + "\"/>"
        + "<schedules><schedule name=\"busy\"/></schedules><clauses><clause name=\"delay\" kqiModel=\"Delay\" unit=\"ms\""
        + " isEnabled=\"true\"><clauseElement><resource name=\"link1\"/></clauseElement><rules><rule schedule=\"busy\""
        + " state=\"violation\" thresholdType=\"fixed\"><condition operand=\"Delay\" operator=\"gt\" thresholdValue=\"100\"/>"
        + "</rule></rules></clause></clauses></createSLA><activateSLA name=\"gold\" customer=\"TESTING\""
        + " lifecycle=\"UNDER_DEFINITION\"/></requests>");
    // The provisioning reply is passed as the failure message, so a failed activation shows the
    // server's answer.
    assertTrue(created, created.contains("<activateSLA status=\"success\">"));
    // a Delay value of link1, as an adapter's KQI manager publishes it
    KQIManager kqis = KQIManager.getInstance(new KQIFactory(), false);
    ResourceKey link = new ResourceKey();
    // The resource key carries link1's database ID as text, the same value count reads back from
    // the resource table.
    link.setPrimaryKey(Integer.toString(RMTestServer.count("SELECT ID FROM SA_RES_RESOURCE WHERE USERLABEL = ?", "link1")));
    // The KQI is created inside a batched transaction that is ended before its attributes are
    // published.
    kqis.startBatchedKQIsTransaction();
    KQIKey key = kqis.createKQI("Delay", "link1", link, null, null, null, null);
    kqis.endBatchedKQIsTransaction();
    Map attributes = KQIManagerTest.attributes(170);
    // The attributes hold the value 170, which the clause element shows below.
    attributes.put(KQIConstants.SNAPSHOT_KEY_ID, "Delay-link1");
    kqis.publishKQIAttributes(key, attributes);
    // A fixed pause before discovery, so the published value can reach the SLA side.
    Thread.sleep(3000);

    // the discovery dialog's OK: the SLA goes to its group, with its clause element's state
    BusinessKey gold = new BusinessKey();
    gold.setCustomer("TESTING");
    gold.setSlaName("gold");
    MonitorTaskManager.discover(Collections.singletonList(gold));
    ContractTreeTable contracts = null;
    // Retried up to six times, until the contract tree holds a contract named gold; the sixth
    // failure is rethrown.
    for (int i = 0; contracts == null; i++) {
      try {
        contracts = find(frame, ContractTreeTable.class, t -> contract(t.getTree().getModel(), t.getTree().getModel().getRoot()) != null);
      }
      catch (AssertionError notYet) {
        if (i == 5)
          throw notYet;
      }
    }
    SlaVersion sla = contract(contracts.getTree().getModel(), contracts.getTree().getModel().getRoot());
    SlaClauseElement element = (SlaClauseElement) sla.getClauseElementList().getIndivisualClauseElements().get(0);
    // The published 170 is above the rule's threshold of 100, so the clause element is in the
    // critical state with value 170.
    assertEquals(SlaClauseElement.CRITICAL_STATE, element.getState());
    assertEquals(170.0, element.getValue(), 0);
    assertEquals(" value > 100", RuleContextHelper.getExpression(element));

    // Detail > Individual
    Long id = sla.getSlaIdentifier();
    // The panel is built and its internal frame shown on the event thread; the frame's title is
    // then expected to be the SLA name followed by "(Individual)".
    edt(() -> DetailDialogFactory.getInstance().getDetailPanel(id, DetailDialogFactory.INDIVIDUAL_DETAIL,
        Context.buildContext(frame)).getInternalFrame().show());
    find(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), CTApplicationFrame.class,
        f -> "gold (Individual)".equals(f.getTitle()));
  }

  @Test(timeout = 300000)
  public void deletingAContractTakesItsDetailWindowsOutOfTheCache() throws Exception
  {
    CTDesktopToolkit toolkit = CTDesktopToolkit.getDesktopToolkit();
    // The application frame is built directly rather than opened through the launcher action, so
    // this test does not depend on the SLA Monitor window.
    CTApplicationFrame frame = toolkit.getDesktopFrame().buildApplicationFrame(
        toolkit.getApplicationManager().lookupApplication(MonitorUIApplication.class));
    Long id = Long.valueOf(4242);
    DetailPanel[] panels = new DetailPanel[2];
    // Both lookups and the cleanup run in one event thread call, so no other event can run between
    // them.
    edt(() -> {
      panels[0] = DetailDialogFactory.getInstance().getDetailPanel(id, DetailDialogFactory.INDIVIDUAL_DETAIL, Context.buildContext(frame));
      DetailDialogFactory.getInstance().cleanUpSlas(new Object[] {id});
      panels[1] = DetailDialogFactory.getInstance().getDetailPanel(id, DetailDialogFactory.INDIVIDUAL_DETAIL, Context.buildContext(frame));
    });
    // A different panel for the same id and kind proves cleanUpSlas removed the first one from the
    // factory's cache.
    assertNotSame(panels[0], panels[1]);
  }

  /** The discovered contract gold under that node, or null. */
  private static SlaVersion contract(TreeModel model, Object node)
  {
    // Searches depth first in child order and returns the first contract named gold; other nodes
    // only lead to their children.
    if (node instanceof TableEntityNode && ((TableEntityNode) node).getTableEntity() instanceof ContractTableEntity) {
      SlaVersion sla = ((ContractTableEntity) ((TableEntityNode) node).getTableEntity()).getContract();
      if ("gold".equals(sla.getSlaName()))
        return sla;
    }
    for (int i = 0; i < model.getChildCount(node); i++) {
      SlaVersion sla = contract(model, model.getChild(node, i));
      if (sla != null)
        return sla;
    }
    // Reached when neither this node nor any node under it holds the contract.
    return null;
  }
}
