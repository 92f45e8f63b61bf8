package com.caldazo.sm.shared.interfaces.formula;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.shared.exceptions.FormulaResolvingException;
import com.caldazo.sm.shared.interfaces.NamedObject;

import java.util.Set;

/**
 * Interface from which all formulas must inherit from
 */
public interface Formula extends NamedObject
{
    /**
     * Constant used to define the attribute that holds the value of the data item - i.e. all formulas must have this
     */
    public static final String VALUE = "VALUE";
    
    /**
     * Constant used to define the attribute which contains the size of the vector for a given vector attribute
     */
    public static final String COUNT = "COUNT";

    /**
     * Returns a flag which indicates wether this formula can be aggregated or not, it depends whether all 
     * formulas in the formula definition can be aggregated, and if various functions allow this to be propagated
     */
    public boolean canBeAggregated();
    
    /**
     * Returns a set of the names of all calculated attributes
     *
     * @return Set of strings with names of the calculated attributes
     */
    public Set getCalculatedAttributes();

    /**
     * Returns the AttributeType for the requested attribute in the [defining] formula
     *
     * @param attributeName Name of the attribute for which the AttributeType is requested
     * @return The AttributeType for the given attribute in the formula
     */
    public AttributeType getAttributeType(String attributeName);
    
    
    /**
     * Resolves all or individually selected attributes using the given FormulaResolver
     *
     * @param resolver The FormulaResolver to use
     */
    public void resolve(FormulaResolver resolver) throws FormulaResolvingException;


}
