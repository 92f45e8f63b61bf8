/*
 * Stand-in for mibble's MibSymbol (the MIB parser net.percederberg.mibble, not served): a name
 * defined in a MIB module. Only what com.caldazo.sm.agent.blackberry uses.
 */
package net.percederberg.mibble;

public abstract class MibSymbol {
}
