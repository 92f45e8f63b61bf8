/*
 * A process-wide registry of topologies keyed by name, reached through a lazily created singleton.
 * A base level set before a topology is added is applied to that topology as add receives it,
 * which trims its tree. Setting the level later does not touch topologies already stored. init
 * clears the registry and then parses the given topology file.
 */
package com.caldazo.sm.provisioning.regn.top;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.provisioning.regn.RegionalizationException;
import com.caldazo.sm.provisioning.regn.top.nrma.NrmaPath;
import com.caldazo.sm.provisioning.regn.top.xml.TopologyParser;
import com.caldazo.xml.common.ParsingException;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class TopologyManager {

    private static TopologyManager instance = null;

    private CTLogger trace;
    private final Map topologies;
    private boolean isBaseLevelSet = false;
    private int baseLevel = Path.INVALID_LEVEL;

    private TopologyManager() {
        trace = LoggingManager.getLogger(this.getClass());
        topologies = new HashMap();
    }

    public static TopologyManager getTopologyManager() {
        if (instance == null) {
            instance = new TopologyManager();
        }
        return instance;
    }

    /**
     * Accepts a number or a level name. "3" is parsed directly; anything non-numeric goes through
     * NrmaPath.levelToInt. A null or empty string leaves the current setting unchanged.
     */
    public void setBaseLevel(String level) {
        if (level == null || level.length() == 0) {
            return;
        }
        try {
            int intLevel = Integer.parseInt(level);
            setBaseLevel(intLevel);
        } catch (NumberFormatException nfe) {
            setBaseLevel(NrmaPath.levelToInt(level));
        }
    }

    public void setBaseLevel(int level) {
        isBaseLevelSet = true;
        baseLevel = level;
    }

    /**
     * Trims the topology before storing it. A topology with the same name replaces the earlier one
     * in the map.
     */
    public void add(Topology topology) throws TopologyException {
        if (isBaseLevelSet) {
            topology.setBaseLevel(baseLevel);
        }
        topologies.put(topology.getRelativeName(), topology);
        trace.debug1("TopologyManager: add: " + topology);
    }

    public void clear() {
        topologies.clear();
    }

    public Topology[] getAll() {
        return (Topology[])topologies.values().toArray(new Topology[0]);
    }

    public Topology get(String name) throws TopologyException {
        Topology t = (Topology)topologies.get(name);
        if (t == null) {
            trace.debug4(this);
            throw new TopologyException("No such topology: " + name);
        }
        return t;
    }

    /**
     * Both parse failures are logged and then rethrown wrapped in RegionalizationException.
     */
    public void init(String file) throws RegionalizationException {
        clear();
        try {
            TopologyParser parser = new TopologyParser(file);
            parser.parse();
        } catch (ParsingException e) {
            trace.error(e);
            throw new RegionalizationException(e);
        } catch (FileNotFoundException e){
            trace.error(e);
            throw new RegionalizationException (e);
        }
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Topologies: " + topologies.keySet() + "\n");
        return buffer.toString();
    }
}
