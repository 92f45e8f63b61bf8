package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.om.common.marshal.Marshallable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An <code>KqiOperatorTypes</code> is a typesafe, marshallable, class
 * aimed at defining the various comparison operators supported by Kqi models.
 *
 */
public class KqiOperatorTypes
    implements Serializable, Marshallable {

    /**
     * The unique serial id for this Serializable class.
     */
    private static final long serialVersionUID = -1071803777836463060L;

    /**
     * Invalid operator type, used as a default value.
     */
    public static final KqiOperatorTypes INVALID = new KqiOperatorTypes( -1 );

    /**
     * The '<' operator
     */
    public static final KqiOperatorTypes LOWER = new KqiOperatorTypes(0);

    /**
     * The '>' operator
     */
    public static final KqiOperatorTypes GREATER = new KqiOperatorTypes(1);

    /**
     * The '=' operator
     */
    public static final KqiOperatorTypes EQUALS = new KqiOperatorTypes(2);

    /**
     * The '>=' operator
     */
    public static final KqiOperatorTypes GREATER_EQUALS = new KqiOperatorTypes(3);

    /**
     * The '<=' operator
     */
    public static final KqiOperatorTypes LOWER_EQUALS = new KqiOperatorTypes(4);

    /**
     * Provides a list of the supported alternative types.
     */
    private static ArrayList supportedOperators = new ArrayList(1);

    /**
     * Internal numerical representation value.
     */
    private int operatorType = -1;

    /**
     * Constructor
     */
    public KqiOperatorTypes() {
        super();
    }

    /**
     * Constructor
     *
     * @param operatorType 	An integer representing the this instances value.
     */
    private KqiOperatorTypes(final int operatorType ) {

        super();
        this.operatorType = operatorType;
    }

    /**
     * Inherited from java.lang.Object.
     *
     * @param obj The object to test this KqiOperatorTypes instance against.
     * @return True if this instance and obj are the same.
     */
    public boolean equals(final Object obj) {
		
        // Equality depends only on the integer code, so deserialised copies equal the constants.
        if (   (obj instanceof KqiOperatorTypes)
            && (((KqiOperatorTypes)obj).operatorType == operatorType)
            ) {
            return true;}
        else {
			return false;}
	}

    public int hashCode() {
        return operatorType;
    }

    /**
     * Conversion method to return an operator type from a given integer value
     *
     * @param value An integer value from which this operator type will be built.
     * @return The operator that would be constructed if the given integer value were
     *         used as a {@link KqiOperatorTypes}.
     */
    public static KqiOperatorTypes getOperatorType(final int value) {
        // Codes outside 0 to 4 map to INVALID rather than failing.
        switch (value) {
            case 0: {
                return LOWER;}
            case 1: {
                return GREATER;}
            case 2: {
                return EQUALS;}
            case 3: {
                return GREATER_EQUALS;}
            case 4: {
                return LOWER_EQUALS;}
            default: {
                return INVALID;}
        }
    }

    /**
     * Convert an operator type to it's integer representation.
     */
    public Integer toInteger() {
        // Any code outside 0 to 4, including the no-arg default of -1, reports -1.
        switch (operatorType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4: {
                return new Integer( operatorType );
            }
            default: {
                return new Integer( -1 );
            }
        }
    }

    /**
     * Provide a string representation of this object.
     *
     * @return A string describing the operator this object represents..
     */
    public String toString() {
        switch (operatorType) {
			case 0: {
				return "<";}
			case 1: {
				return ">";}
			case 2: {
				return "=";}
			case 3: {
				return ">=";}
			case 4: {
				return "<=";}
				default: {
				return "INVALID";}
		}
	}

    /**
     * Provide an XML-escaped string representation of this object.
     *
     * @return A string describing the operator this object represents.
     */
    public String toXML() {
        switch (operatorType) {
            case 0: {
                // Only the less-than forms are escaped; ">" is left as is.
                return "&lt;";}
            case 1: {
                return ">";}
            case 2: {
                return "=";}
            case 3: {
                return ">=";}
            case 4: {
                return "&lt;=";}
            default: {
                return "INVALID";}
        }
	}
	
	
	/**
     * Returns a list of all supported KQI operators.
     *
     * @return A list of all supported KQI operators.
     */
    public static synchronized List getSupportedOperators() {
        
        // Built lazily once under the class lock; the same list object is returned, so callers
        // that change it change it for all.
        if( supportedOperators.isEmpty() )
        {
			supportedOperators.add(LOWER);
            supportedOperators.add(LOWER_EQUALS);
			supportedOperators.add(GREATER);
            supportedOperators.add(GREATER_EQUALS);
            supportedOperators.add(EQUALS);
		}
        
        return supportedOperators;
	}
}
