/*
 * Stand-in for mibble's MibValueSymbol (the MIB parser net.percederberg.mibble, not served): a
 * MIB value assignment (OBJECT-TYPE, OBJECT IDENTIFIER, MODULE-IDENTITY ...) with its value.
 * Only what com.caldazo.sm.agent.blackberry uses.
 */
package net.percederberg.mibble;

public class MibValueSymbol extends MibSymbol {

    private final MibType type;

    private final MibValue value;

    MibValueSymbol(MibType type, MibValue value) {
        this.type = type;
        this.value = value;
    }

    public MibType getType() {
        return type;
    }

    public MibValue getValue() {
        return value;
    }
}
