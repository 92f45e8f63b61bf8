package com.caldazo.sm.provisioning.regn.top.xml.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.provisioning.regn.top.Node;
import com.caldazo.sm.provisioning.regn.top.Topology;
import com.caldazo.sm.provisioning.regn.top.nrma.NrmaPath;
import com.caldazo.sm.provisioning.regn.util.xml.XmlFormatter;
import com.caldazo.util.FastTokenizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

/**
 * builds a topology as per that specified in the topology input text file.
 * This class can either create a topology from the entire topology as specified
 * within the topology file or from nodes within the file.
 * 
 */
public class TopologyGenerator
{

  /**
   * generates a topology from on inputs specified in a file
   * 
   * @param args
   *          <code> &lt;topology_name&gt; &lt;filename&gt
   * </code><br>
   *          where &lt;filename&gt; is a file containing input in the form
   *          <code><br> 
   * nation1/region1/market1/area1<br> 
   * nation1/region1/market1/area1.10" (use "." to specify a range)
   * </code>
   */
  public static void main(String[] args)
  {
    // Both the topology name and the file name are required.
    if (args.length < 2) {
      System.err
          .println("Usage: \n  <topology_name> <filename>\n  Generates a topology from on inputs specified in a file.\n  "
              + "Inputs are in the form   - \"nation1/region1/market1/area1\", or  - \"nation1/region1/market1/area1.10\" (use dot to specify a range)");
      System.exit(1);
    }
    TopologyGenerator topology = new TopologyGenerator(args[0]);
    // The built topology is printed as xml.
    topology.add(new File(args[1]));
    System.out.println(topology.toXml());
  }

  private final TopologyHelper topologyHelper;

  protected CTLogger trace = LoggingManager.getLogger(this.getClass());

  private final XmlFormatter formatter = new XmlFormatter();

  /**
   * @param name
   *          is a string naming this topology
   */
  public TopologyGenerator(String name)
  {
    this.topologyHelper = new TopologyHelper(name);
  }

  /**
   * allows nodes to be added to the current topology from nodespec input from a
   * file.
   * 
   * @param file
   *          a text file containing nodes spec in the form file.
   */
  public void add(File file)
  {
    // A missing or unreadable file fails at once, instead of yielding an empty topology.
    if ((file == null) || (!file.exists()) || (!file.canRead()))
      throw new RuntimeException(new StringBuffer().append(
          "Problem accessing file: ").append(file).toString());
    BufferedReader input = null;
    try {
      input = new BufferedReader(new FileReader(file));
      String line = null;
      while ((line = input.readLine()) != null)
        add(line);
    } catch (IOException e) {
      // A read error stops reading but keeps the nodes already added.
      e.printStackTrace();
    } finally {
      try {
        if (input != null)
          input.close();
      } catch (IOException e) {
      }
    }
  }

  /**
   * allows nodes to be added to the current topology from node spec input for
   * such as that in a topology spec file of the format
   * sn/rn/mn/an[nn[.mrn]].
   * 
   * @param nodeSpec
   *          a representation of nodes to be added to the current topology such
   *          as a topology spec file line.
   */
  public void add(String nodeSpec)
  {
    // Blank lines are skipped.
    if ((nodeSpec == null) || (nodeSpec.trim().length() == 0))
      return;

    String[] array = (String[]) new FastTokenizer("/").parse(nodeSpec).toArray(
        new String[0]);

    for (int i = 0; i < array.length; i++) {
      // The first segment that parses as a range ends the line, so any segments after it are
      // ignored; for example, "n1/r1.3/m1" adds regions r1 to r3 and never adds m1.
      NodeSpec ns = NodeSpec.getNodeSpec(i, array[i]);
      if (ns != null) {
        topologyHelper.add(ns);
        return;
      }
      // More than four segments fall through the switch and are ignored.
      switch (i) {
        case 0:
          topologyHelper.addNation(array[i]);
          break;
        case 1:
          topologyHelper.addRegion(array[i]);
          break;
        case 2:
          topologyHelper.addMarket(array[i]);
          break;
        case 3:
          topologyHelper.addArea(array[i]);
          break;
      }
    }
  }

  /**
   * @return the current topology dumped as xml.
   */
  public String toXml()
  {
    return toXml(topologyHelper.getTopology());
  }

  private void toXml(StringBuffer xml, Node node)
  {
    formatter.openTag(xml, NrmaPath.levelToString(node.getLevel()));
    formatter.addAttribute(xml, "name", node.getRelativeName());
    if (node.hasChildren()) {
      toXml(xml, node.getChildren());
    }
    formatter.closeTag(xml);
  }

  private void toXml(StringBuffer xml, Node[] nodes)
  {
    // Sorts the caller's array in place, so the output order is stable.
    Arrays.sort(nodes);
    for (int i = 0; i< nodes.length; i++)
      toXml(xml, nodes[i]);
  }

  /**
   * get the supplied topology's data formatted as xml.
   * 
   * @param topology
   *          to be formatted
   * @return a String containing the topology as xml
   */
  public String toXml(Topology topology)
  {
    StringBuffer xml = new StringBuffer();
    formatter.open(xml);
    toXml(xml, topology);
    formatter.close(xml);
    return xml.toString();
  }
}
