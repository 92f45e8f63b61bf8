/*
 * Checks the resources regionalizer on a generated topology. TopologyGenerator turns a path into
 * topology XML; the regionalizer reads that file with a resource spec and adds its requests under
 * a requests element of a ProvisionableElement document. The StAX writer then serializes the
 * document to text, where the request elements are counted.
 */
package com.caldazo.sm.provisioning.regn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.provision.core.spi.ProvisionableElementStAXWriter;
import com.caldazo.sm.provisioning.regn.resource.ResourcesRegionalizer;
import com.caldazo.sm.provisioning.regn.top.nrma.NrmaPath;
import com.caldazo.sm.provisioning.regn.top.xml.util.TopologyGenerator;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A topology written by TopologyGenerator is expanded by the resources regionalizer into GI,
 * technology, resource type and resource creation requests.
 */
public class ResourcesRegionalizerTest {

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  private File write(String name, String text) throws Exception {
    File f = new File(dir.getRoot(), name);
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return f;
  }

  @Test
  public void expandsTopologyIntoRequests() throws Exception {
    // Level names are set before the generator builds the n1/r1/m1 path.
    NrmaPath.setLevels("NRMA");
    TopologyGenerator generator = new TopologyGenerator("T1");
    // The path a1.3 is expected to yield areas a1, a2 and a3 under m1, as the a3 check here and
    // the a2 check below show.
    generator.add("n1/r1/m1/a1.3");
    String topologyXml = generator.toXml();
    assertTrue(topologyXml, topologyXml.contains("<area name=\"a3\"/>"));

    File topology = write("topology.xml", topologyXml);
    File spec = write("resources.xml", "<resources>\n"
        + "  <category name=\"Regions\" create=\"true\"/>\n"
        + "  <resourceType namingSyntax=\"REGN\" userLabel=\"Region\" discoverable=\"false\"/>\n"
        + "</resources>\n");

    ResourcesRegionalizer regn = new ResourcesRegionalizer(topology.getPath(), spec.getPath());
    ProvisionableElement document = new ProvisionableElement();
    // regionalize adds its requests under the requests element created here, which the writer then
    // serializes with the document.
    regn.regionalize(document.element("requests"));
    StringWriter out = new StringWriter();
    new ProvisionableElementStAXWriter(document, out).write();
    String requests = out.toString();

    // Six: one GI and one resource for each of n1, r1, m1, a1, a2 and a3; one technology from the
    // category and one type from the resourceType.
    assertEquals(6, count(requests, "<createGI "));
    assertEquals(1, count(requests, "<createTechnology "));
    assertEquals(1, count(requests, "<createResourceType "));
    assertEquals(6, count(requests, "<createResource "));
    assertTrue(requests, requests.contains("a2"));
  }

  /**
   * Counts occurrences, overlapping ones included, by restarting the search one past each match;
   * for "<createResource " the trailing space keeps createResourceType out.
   */
  private static int count(String text, String part) {
    int n = 0;
    for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1))
      n++;
    return n;
  }
}
