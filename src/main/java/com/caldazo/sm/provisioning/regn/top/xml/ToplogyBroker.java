/*
 * Turns SAX callbacks for a topology document into an NrmaTopology. The handlers from
 * TopologyElements call addTopology at a topology start tag, a level adder at each nation, region,
 * market or area start tag, and storeTopology at the topology end tag. The open topology and the
 * single path are shared across these calls, so the adders need addTopology to have run first.
 */
package com.caldazo.sm.provisioning.regn.top.xml;

import com.caldazo.sm.provisioning.regn.top.TopologyException;
import com.caldazo.sm.provisioning.regn.top.TopologyManager;
import com.caldazo.sm.provisioning.regn.top.nrma.NrmaPath;
import com.caldazo.sm.provisioning.regn.top.nrma.NrmaTopology;
import com.caldazo.sm.provisioning.regn.util.xml.RegnSAXBroker;
import com.caldazo.xml.common.ParsingException;

public class ToplogyBroker extends RegnSAXBroker
{
  private NrmaTopology topology = null;
  private final NrmaPath path = new NrmaPath();

  protected ToplogyBroker() throws ParsingException
  {
    super();
    super.setGenericSAXElements(TopologyElements
        .getTopologyElements().getGenericSAXElements());
  }

  void addTopology(String name) throws ParsingException
  {
    // A second topology start tag before the first one's end tag is rejected here.
    if (this.topology != null)
      throw new ParsingException("Topology is not null");

    this.topology = new NrmaTopology(name);
  }

  void storeTopology() throws TopologyException
  {
    TopologyManager.getTopologyManager().add(this.topology);
    // Clearing the field lets the next topology element pass the check in addTopology.
    this.topology = null;
  }

  void addNation(String name, String tz, String giTZ) throws TopologyException
  {
    category.debug1("TopologyBroker: addNation: " + name);
    // The path is updated before the topology call, so the path passed in already reflects this
    // name.
    path.addNation(name);
    this.topology.addNation(path,tz,giTZ);
  }

  void addRegion(String name, String tz, String giTZ) throws TopologyException
  {
    category.debug1("TopologyBroker: addRegion: " + name);
    path.addRegion(name);
    this.topology.addRegion(path,tz,giTZ);
  }

  void addMarket(String name, String tz, String giTZ) throws TopologyException
  {
    category.debug1("TopologyBroker: addMarket: " + name);
    path.addMarket(name);
    this.topology.addMarket(path,tz,giTZ);
  }

  void addArea(String name, String tz, String giTZ) throws TopologyException
  {
    category.debug1("TopologyBroker: addArea: " + name);
    path.addArea(name);
    this.topology.addArea(path,tz,giTZ);
  }
}
