package com.caldazo.sm.provisioning.regn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
 * reads the templates and with them the RM's resource types (Oracle only here: see
 * KqiFactoryGeneratorTest).
 */
public class RegnTaskTest {

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  private void write(String name, String text) throws Exception {
    File f = new File(dir.getRoot(), name);
    f.getParentFile().mkdirs();
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
  }

  @Test
  public void updateRunRequestsTheChangedResources() throws Exception {
    String spec = "<resources><category name=\"Regions\" create=\"true\"/>"
        + "<resourceType namingSyntax=\"REGN\" userLabel=\"Region\" discoverable=\"false\"/></resources>";
    write("topology.xml", "<topology name=\"T1\"><nation name=\"n1\"><area name=\"a1\"/></nation></topology>");
    write("resources.xml", spec);
    write("resources2.xml", spec.replace("Region\"", "Zone\""));
    write("templates.xml", "<requests/>");
    write("modelSpec.xml", "<factory/>");
    write("cw/east/template.xml", "<requests/>");
    write("cw/east/KQIList_gen/modelSpec.xml", "<factory/>");
    String files = " component=\"resources\" topologyType=\"NA\" newTopology=\"topology.xml\" newResourceSpec=\"resources2.xml\""
        + " currentTopology=\"topology.xml\" currentResourceSpec=\"resources.xml\" currentTemplates=\"templates.xml\""
        + " currentModelSpec=\"modelSpec.xml\"";
    write("build.xml", "<project>"
        + "<taskdef name=\"regn\" classname=\"com.caldazo.sm.provisioning.regn.ant.RegnTask\"/>"
        + "<taskdef name=\"cwregn\" classname=\"com.caldazo.sm.provisioning.regn.ant.CWRegnTask\"/>"
        + "<target name=\"regn\"><regn" + files + " destdir=\"out\" newTemplates=\"templates.xml\" newModelSpec=\"modelSpec.xml\"/>"
        + "<regn" + files.replace("2.xml", ".xml") + " brokerFile=\"same.xml\" newTemplates=\"templates.xml\" newModelSpec=\"modelSpec.xml\"/></target>"
        + "<target name=\"cw\"><cwregn" + files + "><fileset dir=\"cw\" includes=\"*/template.xml\"/></cwregn></target>"
        + "</project>");
    Project project = new Project();
    project.init();
    project.setBaseDir(dir.getRoot());
    ProjectHelper.configureProject(project, new File(dir.getRoot(), "build.xml"));
    project.executeTarget("regn");
    project.executeTarget("cw");

    assertTrue(read("same.xml").contains("<requests/>"));
    for (String out : new String[] {"out", "cw/east/KQIList_gen"}) {
      String requests = read(out + "/" + new File(dir.getRoot(), out).list((d, n) -> n.endsWith("_request.xml"))[0]);
      assertTrue(requests, requests.contains("<deleteResourceType name=\"Region\"/>"));
      assertTrue(requests, requests.contains("<createResourceType name=\"Zone\" technologyCategory=\"Regions\""));
      assertTrue(requests, requests.contains("<deleteResource name=\"a1\" resourceType=\"Region\"/>"));
      assertTrue(requests, requests.contains("<createResource name=\"a1\" resourceType=\"Zone\" GI=\"n1/a1\">"));
      assertEquals(requests, 2, requests.split("<createResource ").length - 1);
    }
  }

  private String read(String name) throws Exception {
    return new String(Files.readAllBytes(new File(dir.getRoot(), name).toPath()), StandardCharsets.UTF_8);
  }
}
