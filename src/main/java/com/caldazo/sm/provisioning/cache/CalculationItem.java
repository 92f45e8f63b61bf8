package com.caldazo.sm.provisioning.cache;

/**
 * A container class for properties used in configuring
 * what types of aggregation calculations should be available
 * and the formula to use in those computations.
 * 
 */
public final class CalculationItem {
    /**
     * These codes match the numeric ".type" values in the calculation properties; any other number
     * makes an item neither combinable nor aggregated.
     */
    private static final int COMBINABLE_TYPE = 0;
    private static final int AGGREGATED_TYPE = 1;    
    private static final int ROLLUP_TYPE = 2;
    private int type = -1;
    private String text = null;
    private String formula = null;

    
    /**
     * Constructs a calculation container instance.
     * @param text the display name for this formula.
     * @param type the type of formula.
     * @param formula the string used to prefix aggregated names.
     */
    public CalculationItem(String text, int type, String formula) {
        this.text = text;
        this.type = type;
        this.formula = formula;
    }
    

    /**
     * Gets whether or not this calculation item is an aggregation.
     * @return true of this item is aggregated, false otherwise.
     */
    public boolean isAggregation() {
        // Only type 1 counts as an aggregation; the initial -1 is always overwritten by the
        // constructor.
        return type == AGGREGATED_TYPE;
    }

    
    /**
     * Gets whether or not this calculation item is a combinable item.
     * @return true if this item is combinable, false otherwise.
     */
    public boolean isCombinable() {
        return type == COMBINABLE_TYPE;
    }

    
    /**
     * Gets whether or not this calculation item is a rollup.
     * @return true if this item is a rollup, false otherwise.
     */
    public boolean isRollup() {
        return type == ROLLUP_TYPE;
    }

    
    /**
     * Gets the string used to prefix formula names.
     * @return the string used to prefix aggregated names.
     */
    public String getFormula() {
        // May be null; callers test for null before using it as a prefix.
        return formula;
    }

    
    /**
     * Gets the name of the aggregation formula being used.
     * @return the formula name being used.
     */
    public String getFormulaName() {
        return text;
    }

    
    /**
     * Returns the display text so combo boxes and lists show the formula name.
     */
    public String toString() {
        return text;
    }
}
