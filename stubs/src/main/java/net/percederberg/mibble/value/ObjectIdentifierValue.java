/*
 * Stand-in for mibble's ObjectIdentifierValue (the MIB parser net.percederberg.mibble, not
 * served): an object identifier, whose toString() is its numeric dotted form ("1.3.6.1.3...").
 */
package net.percederberg.mibble.value;

import net.percederberg.mibble.MibValue;

public class ObjectIdentifierValue extends MibValue {

    private final String numeric;

    public ObjectIdentifierValue(String numeric) {
        this.numeric = numeric;
    }

    public String toString() {
        return numeric;
    }
}
