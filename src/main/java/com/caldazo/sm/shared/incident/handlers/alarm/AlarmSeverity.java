/*
 * Type-safe enumeration of alarm severities built on com.caldazo.util.Enum. It has five escalation
 * levels in SeverityTree, plus Cleared, which stands outside the tree. Each constant carries an
 * int ordinal, and readResolve and getAlarmSeverity turn an ordinal back into the shared constant.
 */
package com.caldazo.sm.shared.incident.handlers.alarm;

import java.io.ObjectStreamException;
import java.util.Iterator;

public class AlarmSeverity extends com.caldazo.util.Enum
{

    ///CONSTANTS
    public static final int WARNING_INT = 0;
    /**
     * Each ordinal is one above the previous, giving Warning 0 up to Critical 4, and Cleared 5.
     */
    public static final int MINOR_INT = WARNING_INT+1;
    public static final int INTERMEDIATE_INT = MINOR_INT+1;
    public static final int MAJOR_INT = INTERMEDIATE_INT+1;
    public static final int CRITICAL_INT = MAJOR_INT+1;
    public static final int CLEARED_INT = CRITICAL_INT+1;

    public static final AlarmSeverity Warning = new AlarmSeverity(WARNING_INT, "Warning");
    public static final AlarmSeverity Minor = new AlarmSeverity(MINOR_INT, "Minor");
    public static final AlarmSeverity Intermediate = new AlarmSeverity(INTERMEDIATE_INT, "Intermediate");
    public static final AlarmSeverity Major = new AlarmSeverity(MAJOR_INT, "Major");
    public static final AlarmSeverity Critical = new AlarmSeverity(CRITICAL_INT, "Critical");
    public static final AlarmSeverity Cleared = new AlarmSeverity(CLEARED_INT, "Cleared");

    /**
     * Each constant's position in this array must equal its ordinal, because readResolve and
     * getAlarmSeverity index the array by ordinal.
     */
    public static final AlarmSeverity [] SeverityTree =
        { Warning, Minor, Intermediate, Major, Critical};

    ///ATTRIBUTES
    private String description = null;
    

    ///CONSTRUCTORS
    private AlarmSeverity(int ordinal, String description) {
        
        super(ordinal, description);
        
        this.description = description;
    }
    
    public Iterator iterator() {
        
        return new EnumIterator(this, Cleared, SeverityTree);
    }
    
    
    /**
     * Returns the shared constant for a deserialized ordinal, so identity comparisons with the
     * constants still hold after deserialization.
     */
    protected Object readResolve() throws ObjectStreamException {
        
        if (ordinal == CLEARED_INT) {

            return Cleared;
        }
        else {

            return SeverityTree[ordinal];
        }
    }
    
    public int toInt() {

        return ordinal;
    }

    public String getDescription() {

        return description;
    }

    public static final AlarmSeverity getAlarmSeverity(int value) {
	        if (value == CLEARED_INT) {
	            return AlarmSeverity.Cleared;

	        } else if (value < 0 || value >= SeverityTree.length) {
	            return AlarmSeverity.Cleared;
	        }
	        return SeverityTree[value];
	    }


}
