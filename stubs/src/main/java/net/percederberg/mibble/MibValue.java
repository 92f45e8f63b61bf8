/*
 * Stand-in for mibble's MibValue (the MIB parser net.percederberg.mibble, not served): the value
 * of a MIB value assignment.
 */
package net.percederberg.mibble;

public abstract class MibValue {
}
