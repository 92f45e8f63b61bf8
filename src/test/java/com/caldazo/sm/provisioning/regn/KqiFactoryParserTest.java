/*
 * Writes one factory definition to a temporary file and reads it through the KqiFactoryManager
 * instance. It then checks the factory's template, topology and level, and its single rule's
 * formula, timeout, combiner parameters and non-regionalized parameter names. NRMA levels are set
 * first so the depth area can be turned into a level number.
 */
package com.caldazo.sm.provisioning.regn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.caldazo.sm.provisioning.regn.kqimodel.factory.KqiFactory;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.KqiFactoryManager;
import com.caldazo.sm.provisioning.regn.top.nrma.NrmaPath;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A factory definition file is read into its factory, rules and combiner parameters.
 */
public class KqiFactoryParserTest {

  /**
   * Both Rule types appear fully qualified, since the factory package has a Rule class of its own,
   * used below.
   */
  @org.junit.Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void readsFactoryRulesAndParameters() throws Exception {
    NrmaPath.setLevels("NRMA");
    File spec = new File(dir.getRoot(), "factory.xml");
    FileWriter w = new FileWriter(spec);
    w.write("<factory>\n"
        + " <kqi template=\"Avail\" topology=\"T1\" depth=\"area\" name=\"f1\">\n"
        + "  <rule level=\"market\" formula=\"p0+p1\" isInstant=\"true\" timeout=\"30\">\n"
        + "   <parameters isEvenWeight=\"false\">\n"
        + "    <parameter model=\"Cpu\" weight=\"1/4\"/>\n"
        + "    <parameter model=\"Mem\" isRegionalized=\"true\"/>\n"
        + "   </parameters>\n"
        + "  </rule>\n"
        + "  <resource-agg name=\"Mean\"/>\n"
        + "  <temporal-agg name=\"LastValue\"/>\n"
        + " </kqi>\n"
        + "</factory>\n");
    w.close();

    // getKqiFactoryManager returns the shared manager; init is given the file before getAll is
    // called.
    KqiFactoryManager mgr = KqiFactoryManager.getKqiFactoryManager();
    mgr.init(spec.getPath());
    KqiFactory[] factories = mgr.getAll();
    assertEquals(1, factories.length);
    assertEquals("Avail", factories[0].getTemplateName());
    assertEquals("T1", factories[0].getTopologyName());
    // Compared with NrmaPath's own number for area rather than a literal.
    assertEquals(NrmaPath.levelToInt("area"), factories[0].getTopologyLevel());

    com.caldazo.sm.provisioning.regn.kqimodel.factory.Rule[] rules = factories[0].getRules().getAll();
    assertEquals(1, rules.length);
    assertEquals("p0+p1", rules[0].getCombinerRule().getFormula());
    assertEquals(30, rules[0].getTimeout());
    // Only Cpu: Mem is marked isRegionalized, so it is left out of these names while still
    // counting among the combiner's 2 parameters.
    assertArrayEquals(new String[] {"Cpu"}, rules[0].getNonRegionalizedParameterNames());
    assertEquals(2, rules[0].getCombinerRule().getParameters().size());
  }
}
