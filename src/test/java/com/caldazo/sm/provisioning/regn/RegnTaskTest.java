/*
 * Builds small Ant projects in a temporary folder, runs the regionalization tasks through Ant's
 * Project API, and inspects the request files they write. Each test writes its inputs (topology,
 * resource spec, templates, model spec, build.xml) with write, executes named targets with run and
 * reads outputs with read. Request file names are generated, so outputs are found by listing their
 * directory. The update-run tests rely on an old and a new resource spec that differ only in the
 * type label. The first-run tests start the KQI model test server and set NRMA levels, and the
 * last provisions its request file and checks the RM database.
 */
package com.caldazo.sm.provisioning.regn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caldazo.sm.kqims.server.kqimodel.KqiModelTestServer;
import com.caldazo.sm.provisioning.regn.top.nrma.NrmaPath;
import com.caldazo.sm.rm.RMTestServer;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Ant tasks RegnTask and CWRegnTask on an update run whose resource spec renamed the resource
 * type (topology, templates and model spec unchanged, so no KQI model templates are read): the
 * request file holds the deletions of the old type and resources and the creations of the new,
 * over a two-level topology (nation, area: topologyType NA). A first run, or a changed topology,
 * reads the templates and with them the RM's resource types: FactoryGenerationTask and
 * CWFactoryGenerationTask write the model specs from factory templates, and the first runs of
 * RegnTask and CWRegnTask expand the KQI model templates over the topology into model requests;
 * RegnTask's request file then goes through the broker unedited (GIs, type, resources, models).
 */
public class RegnTaskTest {

  /**
   * Fresh for each test; build.xml, every relative path in it and every output lie under it.
   */
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  /**
   * Parent directories are created first so nested names such as cw/east/KQIList_gen/modelSpec.xml
   * can be written.
   */
  private void write(String name, String text) throws Exception {
    File f = new File(dir.getRoot(), name);
    f.getParentFile().mkdirs();
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
  }

  /** Configures the project of dir's build.xml and executes the targets. */
  private void run(String... targets) {
    // A new Project per call, so task definitions and properties do not carry over between runs;
    // init loads Ant's built-in definitions, and the base dir is the temporary folder that
    // ${basedir} in build.xml refers to.
    Project project = new Project();
    project.init();
    project.setBaseDir(dir.getRoot());
    ProjectHelper.configureProject(project, new File(dir.getRoot(), "build.xml"));
    // Targets run in the order given; a BuildException from one ends the loop and reaches the
    // caller, which failedRunKeepsTheBrokerFile relies on.
    for (String target : targets) {
      project.executeTarget(target);
    }
  }

  /** An NA topology with area a1, whose resource type Region becomes Zone in resources2.xml. */
  private void writeResourceRun() throws Exception {
    // The same spec is written twice, the copy with userLabel Region changed to Zone; replacing
    // Region followed by a quote leaves totalLabel AllRegions and category Regions as they are.
    String spec = "<resources><category name=\"Regions\" create=\"true\"/>"
        + "<resourceType namingSyntax=\"REGN\" userLabel=\"Region\" totalLabel=\"AllRegions\" discoverable=\"false\"/></resources>";
    write("topology.xml", "<topology name=\"T1\"><nation name=\"n1\"><area name=\"a1\"/></nation></topology>");
    write("resources.xml", spec);
    write("resources2.xml", spec.replace("Region\"", "Zone\""));
    // Empty templates and model spec, named as both current and new, so they hold nothing to
    // expand.
    write("templates.xml", "<requests/>");
    write("modelSpec.xml", "<factory/>");
  }

  @Test
  public void updateRunRequestsTheChangedResources() throws Exception {
    writeResourceRun();
    // CW subdirectory east with its own template and a KQIList_gen directory holding its model
    // spec; CWRegnTask is expected to write east's request file into that directory.
    write("cw/east/template.xml", "<requests/>");
    write("cw/east/KQIList_gen/modelSpec.xml", "<factory/>");
    // Attributes shared by the tasks: new resource spec resources2.xml against current
    // resources.xml, topology unchanged.
    String files = " component=\"resources\" topologyType=\"NA\" newTopology=\"topology.xml\" newResourceSpec=\"resources2.xml\""
        + " currentTopology=\"topology.xml\" currentResourceSpec=\"resources.xml\" currentTemplates=\"templates.xml\""
        + " currentModelSpec=\"modelSpec.xml\"";
    // The second regn gets files with 2.xml replaced by .xml, so its new and current resource spec
    // are both resources.xml; with nothing changed, its broker file same.xml is expected to hold
    // an empty requests element.
    write("build.xml", "<project>"
        + "<taskdef name=\"regn\" classname=\"com.caldazo.sm.provisioning.regn.ant.RegnTask\"/>"
        + "<taskdef name=\"cwregn\" classname=\"com.caldazo.sm.provisioning.regn.ant.CWRegnTask\"/>"
        + "<target name=\"regn\"><regn" + files + " destdir=\"out\" newTemplates=\"templates.xml\" newModelSpec=\"modelSpec.xml\"/>"
        + "<regn" + files.replace("2.xml", ".xml") + " brokerFile=\"same.xml\" newTemplates=\"templates.xml\" newModelSpec=\"modelSpec.xml\"/></target>"
        + "<target name=\"cw\"><cwregn" + files + "><fileset dir=\"cw\" includes=\"*/template.xml\"/></cwregn></target>"
        + "</project>");
    // Both targets run in one project, regn first.
    run("regn", "cw");

    assertTrue(read("same.xml").contains("<requests/>"));
    for (String out : new String[] {"out", "cw/east/KQIList_gen"}) {
      // Takes the first name ending in _request.xml in each output directory, out for RegnTask and
      // cw/east/KQIList_gen for CWRegnTask.
      String requests = read(out + "/" + new File(dir.getRoot(), out).list((d, n) -> n.endsWith("_request.xml"))[0]);
      assertTrue(requests, requests.contains("<deleteResourceType name=\"Region\"/>"));
      assertTrue(requests, requests.contains("<createResourceType name=\"Zone\" technologyCategory=\"Regions\""));
      // the total level's name, which the RM's createResourceType needs
      assertTrue(requests, requests.contains(" totalLabel=\"AllRegions\""));
      assertTrue(requests, requests.contains("<deleteResource name=\"a1\" resourceType=\"Region\"/>"));
      assertTrue(requests, requests.contains("<createResource name=\"a1\" resourceType=\"Zone\" GI=\"n1/a1\">"));
      // Splitting on the string yields one piece more than its occurrences, so this asserts
      // exactly two createResource elements; the trailing space keeps createResourceType out of
      // the count.
      assertEquals(requests, 2, requests.split("<createResource ").length - 1);
    }
  }

  @Test
  public void cwRegnTakesATemplateInTheFilesetDirectory() throws Exception {
    // Here the fileset directory itself holds template.xml, and the model spec and request output
    // are in cw/KQIList_gen beside it.
    writeResourceRun();
    write("cw/template.xml", "<requests/>");
    write("cw/KQIList_gen/modelSpec.xml", "<factory/>");
    write("build.xml", "<project>"
        + "<taskdef name=\"cwregn\" classname=\"com.caldazo.sm.provisioning.regn.ant.CWRegnTask\"/>"
        + "<target name=\"cw\"><cwregn component=\"resources\" topologyType=\"NA\" newTopology=\"topology.xml\""
        + " newResourceSpec=\"resources2.xml\" currentTopology=\"topology.xml\" currentResourceSpec=\"resources.xml\""
        + " currentTemplates=\"templates.xml\" currentModelSpec=\"modelSpec.xml\">"
        + "<fileset dir=\"cw\" includes=\"template.xml\"/></cwregn></target></project>");
    // Only the cw target exists in this build file.
    run("cw");

    String requests = read("cw/KQIList_gen/" + new File(dir.getRoot(), "cw/KQIList_gen").list((d, n) -> n.endsWith("_request.xml"))[0]);
    assertTrue(requests, requests.contains("<createResourceType name=\"Zone\" technologyCategory=\"Regions\""));
  }

  @Test
  public void failedRunKeepsTheBrokerFile() throws Exception {
    // A broker file with known content already exists, and the topology's nation element is never
    // closed.
    write("same.xml", "<requests/>");
    write("bad.xml", "<topology name=\"T1\"><nation name=\"n1\">");
    write("resources.xml", "<resources><category name=\"Regions\" create=\"true\"/>"
        + "<resourceType namingSyntax=\"REGN\" userLabel=\"Region\" totalLabel=\"AllRegions\" discoverable=\"false\"/></resources>");
    // none.xml is never written, here and in the first-run tests below, so there is no current
    // topology to compare against.
    write("build.xml", "<project>"
        + "<taskdef name=\"regn\" classname=\"com.caldazo.sm.provisioning.regn.ant.RegnTask\"/>"
        + "<target name=\"regn\"><regn component=\"resources\" topologyType=\"NA\" newTopology=\"bad.xml\""
        + " newResourceSpec=\"resources.xml\" currentTopology=\"none.xml\" brokerFile=\"same.xml\"/></target></project>");
    // The parse failure must surface as a BuildException; fail is reached only if the build
    // completes.
    try {
      run("regn");
      fail("the topology is not well formed");
    } catch (BuildException e) {
      // expected
    }
    // The failed run leaves the broker file's earlier content unchanged.
    assertEquals("<requests/>", read("same.xml"));
  }

  @Test
  public void firstRunSkipsANodeThatNoRuleMatches() throws Exception {
    // The server and NRMA levels are needed because this run reads templates and a model spec.
    KqiModelTestServer.start();
    NrmaPath.setLevels("NRMA");
    // Market m1 has areas a1 and a2; market m2 has only area a3.
    write("topology.xml", "<topology name=\"T1\"><nation name=\"n1\"><region name=\"r1\"><market name=\"m1\">"
        + "<area name=\"a1\"/><area name=\"a2\"/></market><market name=\"m2\"><area name=\"a3\"/></market></region></nation></topology>");
    write("resources.xml", "<resources><category name=\"Regions\" create=\"true\"/>"
        + "<resourceType namingSyntax=\"REGN\" userLabel=\"Region\" totalLabel=\"AllRegions\" discoverable=\"false\"/></resources>");
    write("templates.xml", "<requests><simpleKQIModel resourceType=\"Region\" displayLabel=\"Avail\" datasourceType=\"Probe\""
        + " category=\"Quality\" unit=\"ms\"><key name=\"Avail\"/><kqi expression=\"x\"><parameter name=\"x\"/></kqi>"
        + "</simpleKQIModel></requests>");
    // the market rule matches m1 only
    write("spec.xml", "<factory><kqi template=\"Avail\" topology=\"T1\" depth=\"area\"><rule level=\"market\" filter=\"n1/r1/m1\""
        + " breakdownType=\"Region\" formula=\"max\" isInstant=\"true\" timeout=\"30\"/><rule level=\"area\" breakdownType=\"Region\""
        + " formula=\"mean\"/><resource-agg name=\"Mean\"/><temporal-agg name=\"LastValue\"/></kqi></factory>");
    // component models only, with none.xml as current topology, so this is a first run.
    write("build.xml", "<project>"
        + "<taskdef name=\"regn\" classname=\"com.caldazo.sm.provisioning.regn.ant.RegnTask\"/>"
        + "<target name=\"regn\"><regn component=\"models\" topologyType=\"NRMA\" destdir=\"out\" newTopology=\"topology.xml\" newResourceSpec=\"resources.xml\""
        + " newTemplates=\"templates.xml\" newModelSpec=\"spec.xml\" currentTopology=\"none.xml\"/></target></project>");
    run("regn");

    // Takes the first file listed in out, without a name filter.
    String requests = read("out/" + new File(dir.getRoot(), "out").list()[0]);
    // m1 passes the market rule's filter and gets a combined model; m2 gets no model, while its
    // area a3 still gets a simple model from the area rule.
    assertTrue(requests, requests.contains("<createCombinedKQIModel name=\"Avail_m1\""));
    assertTrue(requests, requests.contains("<createSimpleKQIModel name=\"Avail_a3\""));
    assertTrue(requests, !requests.contains("\"Avail_m2\""));
  }

  @Test
  public void firstRunRequestsTheRegionalizedModels() throws Exception {
    KqiModelTestServer.start();
    NrmaPath.setLevels("NRMA");
    // The same template text feeds both the NRMA run and the CW run.
    String templates = "<requests><simpleKQIModel resourceType=\"Region\" displayLabel=\"Avail\" datasourceType=\"Probe\""
        + " category=\"Quality\" unit=\"ms\"><key name=\"Avail\"/><kqi expression=\"x\"><parameter name=\"x\"/></kqi>"
        + "</simpleKQIModel></requests>";
    // TOP is replaced by market for the NRMA factory and by nation for the CW factory, giving each
    // topology a combining rule at its upper level over areas.
    String factory = "<factory><kqi template=\"any\" topology=\"T1\" depth=\"area\"><rule level=\"TOP\" breakdownType=\"Region\""
        + " formula=\"max\" isInstant=\"true\" timeout=\"30\"/><rule level=\"area\" breakdownType=\"Region\" formula=\"mean\"/>"
        + "<resource-agg name=\"Mean\"/><temporal-agg name=\"LastValue\"/></kqi></factory>";
    write("topology.xml", "<topology name=\"T1\"><nation name=\"n1\"><region name=\"r1\"><market name=\"m1\">"
        + "<area name=\"a1\"/><area name=\"a2\"/></market></region></nation></topology>");
    // The NA topology for the CW run: areas a1 and a2 directly under nation n1.
    write("na.xml", "<topology name=\"T1\"><nation name=\"n1\"><area name=\"a1\"/><area name=\"a2\"/></nation></topology>");
    write("resources.xml", "<resources><category name=\"Regions\" create=\"true\"/>"
        + "<resourceType namingSyntax=\"REGN\" userLabel=\"Region\" totalLabel=\"AllRegions\" discoverable=\"false\"/></resources>");
    write("templates.xml", templates);
    write("factory.xml", factory.replace("TOP", "market"));
    write("cw/east/template.xml", templates);
    write("cw/east/factory.xml", factory.replace("TOP", "nation"));
    // An empty KQIList_gen for the CW tasks to write into.
    new File(dir.getRoot(), "cw/east/KQIList_gen").mkdir();
    write("build.xml", "<project>"
        + "<taskdef name=\"factorygen\" classname=\"com.caldazo.sm.provisioning.regn.ant.FactoryGenerationTask\"/>"
        + "<taskdef name=\"cwfactorygen\" classname=\"com.caldazo.sm.provisioning.regn.ant.CWFactoryGenerationTask\"/>"
        + "<taskdef name=\"regn\" classname=\"com.caldazo.sm.provisioning.regn.ant.RegnTask\"/>"
        + "<taskdef name=\"cwregn\" classname=\"com.caldazo.sm.provisioning.regn.ant.CWRegnTask\"/>"
        + "<target name=\"cw\"><cwfactorygen><fileset dir=\"cw\" includes=\"*/factory.xml\"/></cwfactorygen>"
        + "<cwregn component=\"models\" topologyType=\"NA\" newTopology=\"na.xml\" newResourceSpec=\"resources.xml\""
        + " currentTopology=\"none.xml\"><fileset dir=\"cw\" includes=\"*/template.xml\"/></cwregn></target>"
        + "<target name=\"regn\"><factorygen modelTemplate=\"${basedir}/templates.xml\" factoryTemplate=\"${basedir}/factory.xml\" outputFile=\"${basedir}/spec.xml\"/>"
        + "<regn component=\"all\" topologyType=\"NRMA\" destdir=\"out\" newTopology=\"topology.xml\" newResourceSpec=\"resources.xml\""
        + " newTemplates=\"templates.xml\" newModelSpec=\"spec.xml\" currentTopology=\"none.xml\"/></target></project>");
    run("regn", "cw");

    String requests = read("cw/east/KQIList_gen/" + new File(dir.getRoot(), "cw/east/KQIList_gen").list((d, n) -> n.endsWith("_request.xml"))[0]);
    // Under NA the nation rule combines a1 and a2 into Avail_n1, and the max formula is expanded
    // over its two parameters, p0 and p1.
    assertTrue(requests, requests.contains("<createCombinedKQIModel name=\"Avail_n1\""));
    assertTrue(requests, requests.contains("<instantComputation formula=\"max(p0,p1)\">"));
    assertTrue(requests, requests.contains("<createSimpleKQIModel name=\"Avail_a2\" displayLabel=\"Avail_a2\" resourceType=\"Region\""));
    // With component models the CW request file holds no resource creations.
    assertTrue(requests, !requests.contains("<createResource "));
    // The NRMA run used component all, so its request file carries resources as well as models.
    requests = read("out/" + new File(dir.getRoot(), "out").list()[0]);
    assertTrue(requests, requests.contains("<createResource name=\"m1\" resourceType=\"Region\" GI=\"n1/r1/m1\">"));
    assertTrue(requests, requests.contains("<breakdownInfo breakdownResource=\"m1\" breakdownResourceType=\"Region\" templateModelName=\"Avail\"/>"));
    // m1 combines two areas, a1 and a2, so each parameter's weight is 1/2 = 0.5.
    assertTrue(requests, requests.contains("<parameter name=\"p1\" model=\"Avail_a2\" weight=\"0.5\" resourceAggregation=\"Mean\"/>"));
    // the request file through the broker as it is: GIs (giAgent), category, type, resources, models
    RMTestServer.database().createStatement().execute("INSERT IGNORE INTO SA_DS_TYPE (NAME) VALUES ('Probe')");
    // Provisioned after the Probe datasource type row, which the templates' datasourceType names,
    // has been inserted; IGNORE skips the insert if that row already exists.
    String responses = KqiModelTestServer.provision(requests);
    // Every create element must yield one success status; each side counts occurrences as split
    // pieces minus one.
    assertEquals(responses, requests.split("<create").length - 1, responses.split("status=\"success\"").length - 1);
    // Five GIs, as many as the topology's nodes n1, r1, m1, a1 and a2.
    assertEquals(5, RMTestServer.count("SELECT COUNT(*) FROM SA_GI"));
    // a2's resource is stored under its full NRMA path as GI.
    assertEquals(1, RMTestServer.count("SELECT COUNT(*) FROM SA_RES_RESOURCE WHERE GI = ?", "n1/r1/m1/a2"));
  }

  /**
   * Reads a file under the temporary folder as UTF-8.
   */
  private String read(String name) throws Exception {
    return new String(Files.readAllBytes(new File(dir.getRoot(), name).toPath()), StandardCharsets.UTF_8);
  }
}
