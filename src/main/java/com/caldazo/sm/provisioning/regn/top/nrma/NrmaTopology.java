package com.caldazo.sm.provisioning.regn.top.nrma;

import com.caldazo.sm.provisioning.regn.top.Node;
import com.caldazo.sm.provisioning.regn.top.Path;
import com.caldazo.sm.provisioning.regn.top.Topology;
import com.caldazo.sm.provisioning.regn.top.TopologyException;

import java.util.ArrayList;
import java.util.List;

public class NrmaTopology extends Topology {

    /**
     * Per-level caches filled alongside the base tree so getNodesAtLevel returns nodes without
     * walking it; each add method must update both.
     */
    private final List nations = new ArrayList();
    private final List regions = new ArrayList();
    private final List markets = new ArrayList();
    private final List areas = new ArrayList();

    /**
     * Create a new topology with an empty base path.
     * 
     * @param name
     *            The name of the topology.
     */
    public NrmaTopology(String name) {
        super(name, new NrmaPath());
    }

    /**
     * Creates a new topology with base level set based on base path in p
     * 
     * @param name
     *            The name of the topology.
     * @param p
     *            The base path for this topology.
     */
    public NrmaTopology(String name, Path p) {
        super(name, p);
    }

    /**
     * get all nodes at a given level.
     * 
     * @param level
     *            The level to return nodes from.
     * @return Node[] The nodes at level. Empty array if no nodes at a level.
     * @exception TopologyException
     *                If level is not a valid level
     */
    public Node[] getNodesAtLevel(String level) throws TopologyException {
        
        // Names come from nrma.properties, so the string form depends on configuration; an unknown
        // name lists the valid names in the exception.
        if (level.equals(NrmaProperties.getNrmaProperties().getNation())) {
            return getNations();
        }
        else if (level.equals(NrmaProperties.getNrmaProperties().getRegion())) {
            return getRegions();
        }
        else if (level.equals(NrmaProperties.getNrmaProperties().getMarket())) {
            return getMarkets();
        }
        else if (level.equals(NrmaProperties.getNrmaProperties().getArea())) {
            return getAreas();
        }

        throw new TopologyException(new StringBuffer().append("No such level: ")
                .append(level).append(". ").append(
                        "Valid levels are: ").append(
                        NrmaProperties.getNrmaProperties().toString())
                .toString());
    }

    /**
     * get all nodes at a given level.
     * 
     * @param level
     *            The level to return nodes from.
     * @return Node[] The nodes at level. Empty array if no nodes at a level.
     * @exception TopologyException
     *                If level is not a valid level
     */
    public Node[] getNodesAtLevel(int level) throws TopologyException {
        // Compares against the current static offsets, so levels absent from the layout (negative)
        // are never requested by a valid caller.
        if (level == NrmaPath.NATION_LEVEL) {
            return getNations();
        } else if (level == NrmaPath.REGION_LEVEL) {
            return getRegions();
        } else if (level == NrmaPath.MARKET_LEVEL) {
            return getMarkets();
        } else if (level == NrmaPath.AREA_LEVEL) {
            return getAreas();
        }
        throw new TopologyException(new StringBuffer().append("Invalid level: ")
                .append(level).toString());
    }

    private Node[] getNations() {
        // Returns a fresh array each call; an empty level yields a zero-length array, never null.
        return (Node[]) nations.toArray(new Node[0]);
    }

    private Node[] getRegions() {
        return (Node[]) regions.toArray(new Node[0]);
    }

    private Node[] getMarkets() {
        return (Node[]) markets.toArray(new Node[0]);
    }

    private Node[] getAreas() {
        return (Node[]) areas.toArray(new Node[0]);
    }

    /**
     * Add a new area to the specified path. Base level should be AREA_LEVEL (or
     * lower).
     * 
     * @param p
     *            The path of area to add (including parent path).
     * @param timezone
     *            The timezone for this node
     * @param giTimezone
     *            The timezone for this node's Global Indicator.
     * @exception TopologyException
     *                If p does not reference a valid node that is already in
     *                the topology. If the parent of p is an Area node.
     */
    public void addArea(NrmaPath p, String timezone, String giTimezone)
            throws TopologyException {

        // Parent is resolved before the node is built so an invalid path throws without touching
        // the level list.
        Node parent = getParent(p);

        Area area = new Area(p.getArea(), p, timezone, giTimezone);
        // The list is appended only after addNode succeeds, keeping the cache in step with the
        // tree on failure.
        addNode(area, parent);
        areas.add(area);
    }

    /**
     * Add a new market to the specified path. Base level should be MARKET_LEVEL
     * (or lower).
     * 
     * @param p
     *            The path of market to add (including parent path).
     * @param timezone
     *            The timezone for this node
     * @param giTimezone
     *            The timezone for this node's Global Indicator.
     * @exception TopologyException
     *                If the market cannot be added to the topology.
     */
    public void addMarket(NrmaPath p, String timezone, String giTimezone)
            throws TopologyException {

        Node parent = getParent(p);

        Market market = new Market(p.getMarket(), p, timezone, giTimezone);
        addNode(market, parent);
        markets.add(market);
    }

    /**
     * Add a new nation to the specified path. Base level should be
     * NATION_LEVEL (or lower).
     * 
     * @param p
     *            The path of nation to add.
     * @param timezone
     *            The timezone for this node
     * @param giTimezone
     *            The timezone for this node's Global Indicator.
     * @exception TopologyException
     *                If the nation cannot be added to the topology.
     */
    public void addNation(NrmaPath p, String timezone, String giTimezone)
            throws TopologyException {

        // Nations are attached at the root with no parent lookup.
        Nation nation = new Nation(p.getNation(), p, timezone, giTimezone);
        addNode(nation);
        nations.add(nation);
    }

    /**
     * Add a new region to the specified path. Base level should be
     * REGION_LEVEL (or lower).
     * 
     * @param p
     *            The path of region to add (including parent path).
     * @param timezone
     *            The timezone for this node
     * @param giTimezone
     *            The timezone for this node's Global Indicator.
     * @exception TopologyException
     *                If the region cannot be added to the topology.
     */
    public void addRegion(NrmaPath p, String timezone, String giTimezone)
            throws TopologyException {

        Node parent = getParent(p);

        Region region = new Region(p.getRegion(), p, timezone, giTimezone);
        addNode(region, parent);
        regions.add(region);
    }

    /**
     * Dropping to a higher base level clears the caches for every deeper level, e.g. NATION_LEVEL
     * clears regions, markets and areas, before the base class is updated.
     */
    public void setBaseLevel(int level) throws TopologyException {

        // levelToString throws a RuntimeException for an unknown level before the
        // TopologyException branch below can be reached.
        trace.debug1("NrmaTopology: setBaseLevel: "+NrmaPath.levelToString(level));
        if (level == NrmaPath.NATION_LEVEL) {
            trace.debug1("NrmaTopology: clear region nodes");
            regions.clear();
            markets.clear();
            areas.clear();
        } else if (level == NrmaPath.REGION_LEVEL) {
            trace.debug1("NrmaTopology: clear market nodes");
            markets.clear();
            areas.clear();
        } else if (level == NrmaPath.MARKET_LEVEL) {
            trace.debug1("NrmaTopology: clear area nodes");
            areas.clear();
        } else if (level == NrmaPath.AREA_LEVEL) {
            // noop
        } else {
            throw new TopologyException(new StringBuffer().append("No such level: ")
                    .append(level).toString());
        }
        super.setBaseLevel(level);
    }

}
