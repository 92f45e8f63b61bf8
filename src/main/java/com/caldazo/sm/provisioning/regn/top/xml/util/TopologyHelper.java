package com.caldazo.sm.provisioning.regn.top.xml.util;

import com.caldazo.sm.provisioning.regn.top.Topology;
import com.caldazo.sm.provisioning.regn.top.TopologyException;
import com.caldazo.sm.provisioning.regn.top.nrma.NrmaPath;
import com.caldazo.sm.provisioning.regn.top.nrma.NrmaTopology;

/**
 * 
 * Used by TopologyGenerator as a helper class to generate a topology 
 * 
 */
class TopologyHelper
{

  /**
   * One shared path across all calls, so each add sets only its own level and keeps the higher
   * levels from earlier lines.
   */
  private final NrmaPath path = new NrmaPath();

  private final NrmaTopology topology;

  /**
   * @param name the name of the topology
   */
  public TopologyHelper(String name)
  {
    this.topology = new NrmaTopology(name);
  }

  /**
   * Add an area node to the current topology
   * @param nodeSpec the name of the area to add
   */
  public void addArea(String nodeSpec)
  {
    try {
      this.path.addArea(nodeSpec);
      // Nodes made by the generator have no time zone values.
      this.topology.addArea(path,null,null);
    } catch (TopologyException e) {
    }
  }
  
  private void addAreas(NodeSpec ns)
  {
    // The range is inclusive; for example, prefix "area", start 1 and end 3 adds area1, area2 and
    // area3. If start is greater than end, nothing is added.
    for (int i = ns.getStart(); i <= ns.getEnd(); i++)
      addArea(new StringBuffer().append(ns.getPrefix()).append(i).toString());
  }

  /**
   * Add a Market node to the current topology
   * @param nodeSpec a string spec to add
   */
  public void addMarket(String nodeSpec)
  {
    try {
      this.path.addMarket(nodeSpec);
      this.topology.addMarket(path,null,null);
    } catch (TopologyException e) {
    }
  }

  private void addMarkets(NodeSpec ns)
  {
    for (int i = ns.getStart(); i <= ns.getEnd(); i++)
      addMarket(new StringBuffer().append(ns.getPrefix()).append(i).toString());
  }

  /**
   * Add a nation node to the current topology
   * @param nodeSpec a string spec to add
   */
  public void addNation(String nodeSpec)
  {
    try {
      this.path.addNation(nodeSpec);
      this.topology.addNation(path,null,null);
    } catch (TopologyException e) {
    }
  }

  private void addNations(NodeSpec ns)
  {
    for (int i = ns.getStart(); i <= ns.getEnd(); i++)
      addNation(new StringBuffer().append(ns.getPrefix()).append(i).toString());
  }

  /**
   * Add a region node to the current topology
   * @param nodeSpec a string spec to add
   */
  public void addRegion(String nodeSpec)
  {
    try {
      this.path.addRegion(nodeSpec);
      this.topology.addRegion(path,null,null);
    } catch (TopologyException e) {
    }
  }

  private void addRegions(NodeSpec ns)
  {
    for (int i = ns.getStart(); i <= ns.getEnd(); i++)
      addRegion(new StringBuffer().append(ns.getPrefix()).append(i).toString());
  }

  /**
   * Will add the range of nodes described by the node spec to the current
   * topology at the level of the node spec.
   * 
   * @param ns
   *          a node spec to add to the current topology
   */
  public void add(NodeSpec ns)
  {
    // Levels outside 0 to 3 are ignored.
    switch (ns.getLevel()) {
      case 0:
        addNations(ns);
        break;
      case 1:
        addRegions(ns);
        break;
      case 2:
        addMarkets(ns);
        break;
      case 3:
        addAreas(ns);
        break;
    }
  }

  public Topology getTopology()
  {
    return this.topology;
  }
}
