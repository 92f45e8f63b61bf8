package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.om.common.marshal.Marshallable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An <code>KqiPeriodicityUnits</code> is a typesafe, marshallable, class
 * aimed at defining the various units supported by a Kqi model's periodicity
 * definitions.
 *
 */
public class KqiPeriodicityUnits
    implements Serializable, Marshallable {

    /**
     * The unique serial id for this Serializable class.
     */
    private static final long serialVersionUID = 5350972046913294296L;

    /**
     * Invalid structure type, used as a default value.
     */
    public static final KqiPeriodicityUnits INVALID = new KqiPeriodicityUnits( -1 );

    /**
     * Model periodicity is defined as a number of minutes.
     */
    public static final KqiPeriodicityUnits MINUTE = new KqiPeriodicityUnits(0);

    /**
     * Model periodicity is defined as a number of hours.
     */
    public static final KqiPeriodicityUnits HOUR = new KqiPeriodicityUnits(1);

    /**
     * Model periodicity is defined as a number of days.
     */
    public static final KqiPeriodicityUnits DAY = new KqiPeriodicityUnits(2);

    /**
     * Model periodicity is defined as a number of weeks.
     */
    public static final KqiPeriodicityUnits WEEK = new KqiPeriodicityUnits(3);

    /**
     * Model periodicity is defined as a number of months.
     */
    public static final KqiPeriodicityUnits MONTH = new KqiPeriodicityUnits(4);

    /**
     * Provides a list of the supported alternative types.
     */
    private static ArrayList supportedUnits = new ArrayList(1);

    /**
     * Internal numerical representation value.
     */
    private int periodicityUnit = -1;

    /**
     * Constructor
     */
    public KqiPeriodicityUnits() {
        super();
    }

    /**
     * Constructor
     *
     * @param periodicityUnit 	An integer representing the this instances value.
     */
    private KqiPeriodicityUnits(final int periodicityUnit ) {

        super();
        this.periodicityUnit = periodicityUnit;
    }

    /**
     * Inherited from java.lang.Object.
     *
     * @param obj The object to test this KqiPeriodicityUnits instance against.
     * @return True if this instance and obj are the same.
     */
    public boolean equals(final Object obj) {
		
        // Equality depends only on the integer code, as with the operator types.
        if (   (obj instanceof KqiPeriodicityUnits)
            && (((KqiPeriodicityUnits)obj).periodicityUnit == periodicityUnit)
            ) {
            return true;}
        else {
			return false;}
	}

    public int hashCode() {
        return periodicityUnit;
    }

    /**
     * Conversion method to return a periodicity unit from a given integer value
     *
     * @param value An integer value from which this structure type will be built.
     * @return The structure type that would be constructed if the given integer value were
     *         used as a {@link KqiPeriodicityUnits}.
     */
    public static KqiPeriodicityUnits getPeriodicityUnit(final int value) {
        // Codes outside 0 to 4 map to INVALID.
        switch (value) {
            case 0: {
                return MINUTE;}
            case 1: {
                return HOUR;}
            case 2: {
                return DAY;}
            case 3: {
                return WEEK;}
            case 4: {
                return MONTH;}
            default: {
                return INVALID;}
        }
    }

    /**
     * Convert a structure type to it's integer representation.
     */
    public Integer toInteger() {
        switch (periodicityUnit) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4: {
                return new Integer( periodicityUnit );
            }
            default: {
                return new Integer( -1 );
            }
        }
    }

    /**
     * Provide a string representation of this object.
     *
     * @return A string describing the unit this KqiPeriodicityUnits represents.
     */
    public String toString() {
        switch (periodicityUnit) {
			case 0: {
				return "minute";}
			case 1: {
				return "hour";}
			case 2: {
				return "day";}
			case 3: {
				return "week";}
			case 4: {
				return "month";}
				default: {
				return "invalid";}
		}
	}
	
	
	/**
     * Returns a list of all supported KQI periodicity units.
     *
     * @return A list of all supported KQI periodicity units.
     */
    public static synchronized List getSupportedUnits() {
        
        // Built lazily once under the class lock; callers share and can change this list.
        if( supportedUnits.isEmpty() )
        {
			supportedUnits.add(MINUTE);
			supportedUnits.add(HOUR);
			supportedUnits.add(DAY);
			supportedUnits.add(WEEK);
			supportedUnits.add(MONTH);
		}
        
        return supportedUnits;
	}

    private static Map nameToUnitMap = null;

    /**
     * Resolves a unit from its string representation.
     *
     * @param name The unit name, as returned by toString().
     * @return The matching unit, or null if none matches.
     */
    public static synchronized KqiPeriodicityUnits resolveName( final String name ) {

        // The lookup map is built once from the supported units and their toString names.
        if( null == nameToUnitMap ) {

            nameToUnitMap = new HashMap();

            List units = getSupportedUnits();
            Iterator it = units.iterator();

            while( it.hasNext() ) {

                KqiPeriodicityUnits unit = (KqiPeriodicityUnits) it.next();
                nameToUnitMap.put( unit.toString(), unit );
            }
        }
        // Lookup is case-sensitive; "Hour" or "invalid" return null.
        return (KqiPeriodicityUnits) nameToUnitMap.get( name );
    }
}
