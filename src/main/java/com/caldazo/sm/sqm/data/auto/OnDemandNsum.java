package com.caldazo.sm.sqm.data.auto;

/**
 * Variable type. It stores sum of NON null values,
 * returning NaN only when all values were null.
 */
public class OnDemandNsum extends OnDemandVariable {
    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public String getInitial() {
        return "NaN";
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public String createExpression(String cond, String name) {
        // With a condition the running sum is qualified by it, so "x" with cond "c" accumulates
        // into "c.x.sum"; without one it is "x.sum".
        String sumName = cond == null ? name + ".sum" : cond + "." + name + ".sum";
        StringBuilder s = new StringBuilder();
        // A null value keeps the current sum, and the first non-null value replaces the NaN
        // initial value instead of being added to it, so NaN remains only when every value was
        // null.
        s.append("case isnull(");
        s.append(name);
        s.append(") then ");
        s.append(sumName);
        s.append(" case isnan(");
        s.append(sumName);
        s.append(") then ");
        s.append(name);
        s.append(" else ");
        s.append(sumName);
        s.append(" + ");
        s.append(name);
        return s.toString();
    }
}
