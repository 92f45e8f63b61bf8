/*
 * Holds the registry of SAX element handlers that ToplogyBroker installs, one handler each for the
 * topology, nation, region, market and area tags. The registry is built on the first request. Each
 * handler casts the broker it is given to ToplogyBroker and forwards the tag's attributes to the
 * matching broker method. A TopologyException from the broker is logged through trace and rethrown
 * as a ParsingException, which ends the parse.
 */
package com.caldazo.sm.provisioning.regn.top.xml;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.provisioning.regn.top.TopologyException;
import com.caldazo.sm.provisioning.regn.util.xml.RegnSAXElement;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElements;

import org.xml.sax.Attributes;

class TopologyElements
{
  private static TopologyElements instance = null;
  private final GenericSAXElements elements;
  protected CTLogger trace = LoggingManager.getLogger(this.getClass());
  /**
   * The nation, region, market and area handlers read these attribute names; the topology handler
   * does not use them.
   */
  private String nameAttribute = "name";
  private String tzAttribute = "timezone";
  private String giTZAttribute = "giTimezone";

  private TopologyElements() throws ParsingException
  {
    this.elements = new GenericSAXElements();
    this.elements.add(new TopologyElements.TopologyElement());
    this.elements.add(new TopologyElements.NationElement());
    this.elements.add(new TopologyElements.RegionElement());
    this.elements.add(new TopologyElements.MarketElement());
    this.elements.add(new TopologyElements.AreaElement());
  }

  public static TopologyElements getTopologyElements()
      throws ParsingException
  {
    // Built on the first call only; each later ToplogyBroker shares these same handler objects.
    if (instance == null)
      instance = new TopologyElements();

    return instance;
  }

  public GenericSAXElements getGenericSAXElements()
  {
    return this.elements;
  }

  private class TopologyElement extends RegnSAXElement
  {
    TopologyElement()
    {
      super("topology");
    }

    @Override
    public void handleStart(GenericSAXBroker broker, Attributes attrs)
        throws ParsingException
    {
      // The name is read by position, so it must be the first attribute on the topology tag; under
      // the SAX Attributes contract, a tag with no attributes gives null.
      String name = attrs.getValue(0);
      ((ToplogyBroker) broker).addTopology(name);
    }

    @Override
    public void handleEnd(GenericSAXBroker broker, String value)
        throws ParsingException
    {
      // Runs at the closing topology tag: it hands the finished topology to the manager and frees
      // the broker for another topology element.
      try {
        ((ToplogyBroker) broker).storeTopology();
      } catch (TopologyException e) {
        trace.error(e);
        throw new ParsingException(e);
      }
    }
  }

  private class NationElement extends RegnSAXElement
  {
    NationElement()
    {
      super("nation");
    }

    @Override
    public void handleStart(GenericSAXBroker broker, Attributes attrs)
        throws ParsingException
    {
      // Under the SAX contract a missing attribute comes back as null; it is passed on unchanged,
      // since this handler does not check for it.
      String name = attrs.getValue(nameAttribute);
      String tz = attrs.getValue(tzAttribute);
      String giTZ = attrs.getValue(giTZAttribute);
      try {
        ((ToplogyBroker) broker).addNation(name, tz, giTZ);
      } catch (TopologyException e) {
        trace.error(e);
        throw new ParsingException(e);
      }
    }
  }

  private class RegionElement extends RegnSAXElement
  {
    RegionElement()
    {
      super("region");
    }

    @Override
    public void handleStart(GenericSAXBroker broker, Attributes attrs)
        throws ParsingException
    {
      String name = attrs.getValue(nameAttribute);
      String tz = attrs.getValue(tzAttribute);
      String giTZ = attrs.getValue(giTZAttribute);
      try {
        ((ToplogyBroker) broker).addRegion(name, tz, giTZ);
      } catch (TopologyException e) {
        trace.error(e);
        throw new ParsingException(e);
      }
    }
  }

  private class MarketElement extends RegnSAXElement
  {
    MarketElement()
    {
      super("market");
    }

    @Override
    public void handleStart(GenericSAXBroker broker, Attributes attrs)
        throws ParsingException
    {
      String name = attrs.getValue(nameAttribute);
      String tz = attrs.getValue(tzAttribute);
      String giTZ = attrs.getValue(giTZAttribute);
      try {
        ((ToplogyBroker) broker).addMarket(name, tz, giTZ);
      } catch (TopologyException e) {
        trace.error(e);
        throw new ParsingException(e);
      }
    }
  }

  private class AreaElement extends RegnSAXElement
  {
    AreaElement()
    {
      // Like the nation, region and market handlers, this one overrides only handleStart, so this
      // class makes no broker call at the area end tag.
      super("area");
    }

    @Override
    public void handleStart(GenericSAXBroker broker, Attributes attrs)
        throws ParsingException
    {
      String name = attrs.getValue(nameAttribute);
      String tz = attrs.getValue(tzAttribute);
      String giTZ = attrs.getValue(giTZAttribute);
      try {
        ((ToplogyBroker) broker).addArea(name, tz, giTZ);
      } catch (TopologyException e) {
        trace.error(e);
        throw new ParsingException(e);
      }
    }
  }
}
