/*
 * Runs both factory generators on files written to a temporary folder, with a running KQI model
 * test server and NRMA topology levels. The template file holds two simple model templates, Avail
 * and Lat, and the spec holds one factory for Avail named f1. The single generator's output must
 * carry a kqi element for each template with the spec's topology and formula. The multi generator
 * then gets a mapping that names f1 only for Lat and writes to the same output file, which must
 * then hold Lat and no Avail.
 */
package com.caldazo.sm.provisioning.regn;

import static org.junit.Assert.assertTrue;

import com.caldazo.sm.kqims.server.kqimodel.KqiModelTestServer;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.xml.util.KqiFactoryGenerator;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.xml.util.KqiMultiFactoryGenerator;
import com.caldazo.sm.provisioning.regn.top.nrma.NrmaPath;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * KqiFactoryGenerator reads the KQI model templates (023's model builders, beside the KQI model
 * server and the resource manager) and writes one factory per template from a factory spec;
 * KqiMultiFactoryGenerator writes one for each template a factory mapping names.
 */
public class KqiFactoryGeneratorTest {

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  /**
   * Writes the text with FileWriter's default charset and returns the file whose path the
   * generators are given.
   */
  private File write(String name, String text) throws Exception {
    File f = new File(dir.getRoot(), name);
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return f;
  }

  @Test
  public void writesAFactoryPerTemplate() throws Exception {
    KqiModelTestServer.start();
    // NrmaPath's levels are set through a static call, so the test sets them itself before the
    // spec's depth area and rule level market are read.
    NrmaPath.setLevels("NRMA");
    File templates = write("templates.xml", "<requests>\n"
        + " <simpleKQIModel displayLabel=\"Avail\" datasourceType=\"Probe\" category=\"Quality\" unit=\"ms\">\n"
        + "  <key name=\"Avail\"/><kqi expression=\"x\"><parameter name=\"x\"/></kqi>\n"
        + " </simpleKQIModel>\n"
        + " <simpleKQIModel displayLabel=\"Lat\" datasourceType=\"Probe\" category=\"Quality\" unit=\"ms\">\n"
        + "  <key name=\"Lat\"/><kqi expression=\"y\"><parameter name=\"y\"/></kqi>\n"
        + " </simpleKQIModel>\n"
        + "</requests>\n");
    File spec = write("factory.xml", "<factory>\n"
        + " <kqi template=\"Avail\" topology=\"T1\" depth=\"area\" name=\"f1\">\n"
        + "  <rule level=\"market\" formula=\"p0+p1\" isInstant=\"true\" timeout=\"30\">\n"
        + "   <parameters><parameter model=\"Cpu\"/><parameter model=\"Mem\" isRegionalized=\"true\"/></parameters>\n"
        + "  </rule>\n"
        + "  <resource-agg name=\"Mean\"/>\n"
        + "  <temporal-agg name=\"LastValue\"/>\n"
        + " </kqi>\n"
        + "</factory>\n");
    File out = new File(dir.getRoot(), "out.xml");

    // Arguments are template, spec and output paths; the output is read right after start returns,
    // so start must have finished writing by then.
    new KqiFactoryGenerator(templates.getPath(), spec.getPath(), out.getPath()).start();
    String factories = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    // Lat also gets a kqi element with topology T1 though the spec names only Avail, matching one
    // factory per template.
    assertTrue(factories, factories.contains("<kqi template=\"Avail\" topology=\"T1\">"));
    assertTrue(factories, factories.contains("formula=\"p0+p1\""));
    assertTrue(factories, factories.contains("<kqi template=\"Lat\" topology=\"T1\">"));

    File mappings = write("mappings.xml", "<factorymappings><factorymapping><factory name=\"f1\"/>"
        + "<kqi modelName=\"Lat\"/></factorymapping></factorymappings>");
    // Writes to the same out.xml; the Avail check below holds only because the file is rewritten,
    // not appended to.
    new KqiMultiFactoryGenerator(templates.getPath(), mappings.getPath(), spec.getPath(), out.getPath()).start();
    factories = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    assertTrue(factories, factories.contains("<kqi template=\"Lat\" topology=\"T1\">"));
    // No quoted Avail remains, so a template the mapping does not name gets no factory.
    assertTrue(factories, !factories.contains("\"Avail\""));
  }
}
