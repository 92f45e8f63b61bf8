/*
 * Stand-in for mibble's Mib (the MIB parser net.percederberg.mibble, not served): a loaded MIB
 * module, its symbols looked up by name. Only what com.caldazo.sm.agent.blackberry uses.
 */
package net.percederberg.mibble;

import java.util.HashMap;
import java.util.Map;

public class Mib {

    final Map<String, MibSymbol> symbols = new HashMap<String, MibSymbol>();

    /**
     * @return the symbol defined in this module under the name, or null
     */
    public MibSymbol getSymbol(String name) {
        // Type names give null in this stub; mibble also returns type symbols.
        return symbols.get(name);
    }
}
