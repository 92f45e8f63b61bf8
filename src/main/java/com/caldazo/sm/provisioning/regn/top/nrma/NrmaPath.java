/*
 * Maps the named hierarchy levels (nation, region, market, area) to offsets in the inherited path
 * list, and maps offsets back to the names configured in NrmaProperties. The offsets are mutable
 * statics shared by every instance and by NrmaTopology. setLevels must therefore run before paths
 * are built or levels are looked up; switching modes later changes how existing paths are read.
 */
package com.caldazo.sm.provisioning.regn.top.nrma;

import com.caldazo.sm.provisioning.regn.top.Path;
import com.caldazo.sm.provisioning.regn.top.TopologyException;

public class NrmaPath extends Path {
    // offsets for each element in the array path.path
    
    static int AREA_LEVEL=3;              
    static int MARKET_LEVEL=2;
    static int NATION_LEVEL=0;
    static int REGION_LEVEL=1;
    
    /**
     * Pseudo-level for the topology root. checkLevel(String) and levelToString recognise it by the
     * literal name "topology", but checkLevel(int) rejects it.
     */
    static int TOPOLOGY_LEVEL=-1;    
    
    // The number of path elements (0,..,3)
    static int NUM_LEVELS=4;
    
        
    public static int getNumLevels() {
        return NUM_LEVELS;
    }

    public static int getLowestLevel() {
        
        return AREA_LEVEL;
    }
    
    /**
     * "NMA" drops region, "NA" drops region and market, and any other value restores all four
     * levels; the comparison ignores case, and a null argument throws NullPointerException.
     * Dropped levels get distinct negative values, so they never equal each other, TOPOLOGY_LEVEL
     * or a real offset.
     */
    public static void setLevels(String topologyType){
        if (topologyType.equalsIgnoreCase("NMA")) {
           AREA_LEVEL=2;              
           MARKET_LEVEL=1;
           NATION_LEVEL=0;
           REGION_LEVEL=-10;
           NUM_LEVELS=3;
        }
        else if (topologyType.equalsIgnoreCase("NA")) {
           AREA_LEVEL=1;              
           MARKET_LEVEL=-11;
           NATION_LEVEL=0;
           REGION_LEVEL=-10;
           NUM_LEVELS=2;
        }
        else {
           AREA_LEVEL=3;              
           MARKET_LEVEL=2;
           NATION_LEVEL=0;
           REGION_LEVEL=1;
           NUM_LEVELS=4;
        }
    
    }
    
    public NrmaPath() {
        super();
    }
    
    public NrmaPath(Path other) {
        super(other);
    }


    
    /**
     * Each add method calls clear with its own level's offset before appending, and the matching
     * getter reads the element back from that same offset.
     */
    public void addArea(String a) {
        clear(AREA_LEVEL);        
        addElement(a);
    }
    
    public void addMarket(String m) {
        clear(MARKET_LEVEL);        
        addElement(m);
    }
    
    public void addNation(String n) {
        clear(NATION_LEVEL);       
        addElement(n);
    }
    
    public void addRegion(String r) {
        clear(REGION_LEVEL);        
        addElement(r);
    }
    
    public String getArea() {
        return (String)path.get(AREA_LEVEL);
    }
    public String getMarket() {
        return (String)path.get(MARKET_LEVEL);
    }
    public String getNation() {
        return (String)path.get(NATION_LEVEL);
    }
    public String getRegion() {
        return (String)path.get(REGION_LEVEL);
    }
    
    
    // converts a level name into a level int as defined above
    public static int levelToInt(String s) { 

        return checkLevel(s);
    }

    
    /**
     * Compares in area, market, region, nation order, then against the literal "topology"; a
     * failure to load the properties surfaces as an unchecked RuntimeException. For example, in
     * NMA mode the region name still matches and returns -10.
     */
    public static int checkLevel (String s) {
        try {
            if (s.equals(NrmaProperties.getNrmaProperties().getArea())) {
                return AREA_LEVEL;
            }
            else if (s.equals(NrmaProperties.getNrmaProperties().getMarket())) {
                return MARKET_LEVEL;
            }       
            else if (s.equals(NrmaProperties.getNrmaProperties().getRegion())) {
                return REGION_LEVEL;
            }
            else if (s.equals(NrmaProperties.getNrmaProperties().getNation())) {
                return NATION_LEVEL;
            }
        }
        catch (TopologyException e) {
            throw new RuntimeException(e); // should never happen
        } 
          
        if (s.equals("topology")) {
            return TOPOLOGY_LEVEL;
        }
        
        throw new IllegalArgumentException("No such level: " + s);
    }
    
    
    /**
     * Accepts only 0 to NUM_LEVELS-1, so in NA mode only 0 and 1 pass, and TOPOLOGY_LEVEL is
     * always rejected.
     */
    public static int checkLevel (int l) {
        
       if (l>= 0 && l < NUM_LEVELS) {
            return l;
        }
        throw new IllegalArgumentException("No such level: " + l);
    }
    
    // converts a level int into a level string as defined in nrma.properties
    public static String levelToString(int l) { 
    
        
        try {
            // Offsets are tested in nation, region, market, area order. For example, in NMA mode
            // an argument of 1 returns the market name, because MARKET_LEVEL is then 1.
            if (l == NATION_LEVEL) {
                return NrmaProperties.getNrmaProperties().getNation();
            }
    
            else if (l == REGION_LEVEL) {
                return NrmaProperties.getNrmaProperties().getRegion();
            }
            
            else if (l == MARKET_LEVEL) {
                return NrmaProperties.getNrmaProperties().getMarket();
            }
    
            else if (l == AREA_LEVEL) {
                return NrmaProperties.getNrmaProperties().getArea();
            }

            else if (l == TOPOLOGY_LEVEL) {
                return "topology";
            }
        
            else { 
                // should never happen
                throw new TopologyException("Invalid level: " + l);
            }
        }
       catch (TopologyException e) {
            throw new RuntimeException(e); // should never happen
        }  
    }  
        
    
}
