/*
 * Stand-in for mibble's MibType (the MIB parser net.percederberg.mibble, not served): the type of
 * a MIB value assignment, known here only by its macro name (OBJECT-TYPE, OBJECT IDENTIFIER ...).
 */
package net.percederberg.mibble;

public class MibType {

    private final String name;

    MibType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
