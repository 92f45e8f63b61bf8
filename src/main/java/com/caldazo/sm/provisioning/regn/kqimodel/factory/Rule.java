/*
 * Describes one regionalization rule: a level, a breakdown type, a Filter built from a string, and
 * a CombinerRule that supplies the formula, parameters, periodicity, window and timeout values
 * through delegating getters. Optional settings such as the violation threshold, warning level,
 * report categories, pattern and the combinable, contractable and aggregate flags are set after
 * construction. Rules are ordered by their filters only, and Rules relies on that order to pick
 * the first matching rule for a node. Every delegating getter needs a non-null combiner rule.
 */
package com.caldazo.sm.provisioning.regn.kqimodel.factory;

import com.caldazo.sm.provisioning.regn.top.nrma.NrmaPath;
import com.caldazo.util.FastTokenizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a regionalization rule.
 * It is just a holder of all data.
 */
public class Rule implements Comparable {

    private final int level;
    
    public int getLevel() {
        return this.level;
    }
    
    /**
     * Can only be null if a constructor is bypassed, since both constructors reject null; the
     * getter check guards that invariant.
     */
    private final String breakdownType;
    
    public String getBreakdownType() {
        if ( this.breakdownType == null ) {
            throw new NullPointerException("breakdownType is null: " + this);
        }
        return this.breakdownType;
    }
    
    private final Filter filter;
    
    /**
     * May be null when the constructor is given null. The getters that delegate to it would then
     * throw NullPointerException until setCombinerRule is called.
     */
    private CombinerRule combinerRule = null;
    
    private boolean isCombinable = true;
    private boolean isContractable = false;
    private Pattern pattern = null;
    /**
     * Paired with hasWarningLevel so that "set to null" can be told apart from "never set".
     */
    private Integer warningLevel = null;

    private Double violationThreshold = null;

    private boolean hasViolationThreshold = false;
    private boolean hasWarningLevel = false;

    private String[] reportCategories = null;
    
    private boolean isAggregate = false;
    
    private static final String TOKEN = ",";
    
    
    /**
     * Constructor using an integer level.
     * @param level int
     * @param breakdownType String
     * @param filter String
     * @param combiner the rule that must be used for the model
     */
    public Rule (int level, String breakdownType, String filter, CombinerRule combiner) {
        // The level is passed through NrmaPath.checkLevel before it is stored, so the stored value
        // is whatever that check returns.
        this.level = NrmaPath.checkLevel(level);
        if ( breakdownType == null ) {
            throw new NullPointerException("breakdownType is null");
        }
        this.breakdownType = breakdownType;
        // The filter is rebuilt from its string form, which is also how the copy constructor
        // duplicates it.
        this.filter = Filter.makeFilter(filter);
        this.combinerRule = combiner;
    }

    public Rule (String levelStr, String breakdownRT, String filter, CombinerRule combiner) {
        this(NrmaPath.levelToInt(levelStr), breakdownRT, filter, combiner);
    }

    /**
     * Copy constructor
     * @param other Rule
     */
    public Rule(Rule other) {
        // Copies the level, breakdown type and filter string, and shares the same CombinerRule
        // object rather than copying it. The pattern and the combinable and contractable flags are
        // not copied, so the copy keeps its defaults of null, true and false.
        this(other.getLevel(), other.getBreakdownType(), other.getFilter().toString(), other.getCombinerRule());
        if (other.hasViolationThreshold()) setViolationThreshold(other.getViolationThreshold());
        if (other.hasWarningLevel()) setWarningLevel(other.getWarningLevel());
        // The categories round-trip through the comma-joined string, so they are parsed again and
        // trimmed and lower-cased on the way in.
        if (other.getReportCategories()!=null) setReportCategories(other.getReportCategories());
        setAggregate(other.isAggregate());
    }
    
    /**
     * @return int
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object other) {
        Rule o = (Rule)other;
        // Orders by filter only, so two rules with equal filters compare as equal regardless of
        // level or breakdown. Passing anything other than a Rule throws ClassCastException.
        return this.filter.compareTo(o.getFilter());
    }
    
    /**
     * @return combiner rule
     */
    public CombinerRule getCombinerRule() {
        return this.combinerRule;
    }
    
    /**
     * @return Filter
     */
    public Filter getFilter() {
        return this.filter;
    }

    /**
     * @return formula
     */
    public String getFormula() {
        return this.combinerRule.getFormula();
    }

	/**
	 * 
	 * @return String
	 */
	public String getWeightFormula() {
		return combinerRule.getWeightFormula();
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean isWeightInFormula() {
		return combinerRule.isWeightInFormula();
	}
    
    /**
     * @return name
     */
    public String[] getNonRegionalizedParameterNames() {
        // Asks the combiner rule for its parameters with a null breakdown name, then keeps the
        // model names of the parameters that are not regionalized, in iteration order.
        Parameters params = this.getParameters(null);
        List list = new ArrayList();
        Iterator it = params.iterator();
        while (it.hasNext()) {
            Parameter param = (Parameter)it.next();
            if (!param.isRegionalized()) {
                list.add(param.getModelName());
            }
        }
        return (String[])list.toArray(new String[0]);
    }

    /**
     * @param breakdownName breakdownName
     * @return Parameters
     */
    public Parameters getParameters(String breakdownName) {
        return this.combinerRule.getParameters(breakdownName);
    }

    /**
     * @return pattern may return null
     */
    public Pattern getPattern() {
        return this.pattern;
    }
    
    /**
     * @return Integer
     */
    public Integer getPeriodicity() {
        return this.combinerRule.getPeriodicity();
    }
    
    /**
     * @return Integer
     */
    public Integer getPeriodicityUnit() {
        return this.combinerRule.getPeriodicityUnit();
    }


    /**
     * @return String
     */
    public String getReportCategories() {
        if (this.reportCategories==null) {
        	return null;
        }
        // Joins the categories with commas. For example, {"gold","silver"} gives "gold,silver",
        // and an empty array gives an empty string.
        StringBuffer buff = new StringBuffer();          
        for (int i=0; i<reportCategories.length; i++) {
            buff.append(reportCategories[i]);
            buff.append(TOKEN);
        }
        if (buff.length()>0){
        	//Delete the last character, trailing comma
        	buff.deleteCharAt(buff.length()-1);
        }
        return buff.toString();
    }
    /**
     * @return int
     */
    public int getTimeout() {
        return this.combinerRule.getTimeout();
    }

    public Double getViolationThreshold() {
        // Throws IllegalStateException unless setViolationThreshold has been called; after
        // setViolationThreshold(null) this returns null instead.
        if (this.hasViolationThreshold == false) {
          throw new IllegalStateException();
        }
        return this.violationThreshold;
    }
    
    /**
     * @return Integer
     */
    public Integer getWarningLevel() {
        if (this.hasWarningLevel == false) {
          throw new IllegalStateException();
        }
        return this.warningLevel;
    }
    
    /**
     * @return int
     */
    public int getWindowSize() {
        return this.combinerRule.getWindowSize();
    }
    
    /**
     * @return boolean
     */
    public boolean hasPattern() {
        return this.pattern == null ? false : true;
    }
    
    /**
     * @return boolean
     */
    public boolean hasViolationThreshold() {
        return this.hasViolationThreshold;
    }
    
    public boolean hasWarningLevel() {
        return this.hasWarningLevel;
    }
    
    /**
     * @return boolean
     */
    public boolean isAggregate() {
        return this.isAggregate;
    }

    public void setAggregate(boolean flag) {
    	this.isAggregate = flag;
    }
    
    /**
     * Determine if this rule should be upgradeable.
     * @return boolean
     */
    public boolean isCombinable() {
        return this.isCombinable;
    }
    
    /**
     * Keep a copy of flag.
     * @return boolean
     */
    public boolean isContractable() {
        return this.isContractable;
    }
    
    /**
     * @return The windowType
     */
    public int getWindowType() {
      return this.combinerRule.getWindowType();
    }
    
    /**
     * @return boolean
     */
    public boolean isInstant() {
    	return combinerRule.isInstant();
    }
    
    public void setIsCombinable(boolean value) {
        this.isCombinable = value;
    }


    public void setIsContractable(boolean value) {
        this.isContractable = value;
    }

    /**
     * @param combinerRule CombinerRule
     */
    public void setCombinerRule(CombinerRule combinerRule) {
        this.combinerRule = combinerRule;
    }
    
    /**
     * @param params Parameters
     * @see com.caldazo.sm.provisioning.regn.kqimodel.factory.CombinerRule#setParameters(com.caldazo.sm.provisioning.regn.kqimodel.factory.Parameters)
     */
    public void setParameters(Parameters params) {
        this.combinerRule.setParameters(params);
    }
    
  

    /**
     * @param pattern Pattern
     */
    public void setPattern(Pattern pattern) {
        this.pattern = pattern;
    }

    public void setReportCategories(String  cats) {
        // A null argument leaves any earlier categories in place rather than clearing them.
        if (cats!=null) {
            FastTokenizer tokenizer = new FastTokenizer(TOKEN);
            List list = tokenizer.parse(cats);
            
            reportCategories = (String[])list.toArray(new String[0]);
            for (int i=0; i<reportCategories.length; i++) {
                // Each entry is trimmed and lower-cased. For example, " Gold, Silver" is stored as
                // {"gold","silver"}, provided the tokenizer splits on the comma.
                reportCategories[i] = reportCategories[i].trim().toLowerCase();
            }
        }
    }
    
    public List getReportCategoriesAsList() {
        if (this.reportCategories!=null) {
            // Arrays.asList returns a fixed-size view backed by the stored array, so set() on the
            // returned list changes this rule's categories.
            return Arrays.asList(this.reportCategories);
        } else {
            return new ArrayList();
        }
    }
    
    public boolean hasReportCategory(String cat) {
        if (reportCategories==null) {
            return false;
        }
        for (int i=0; i<reportCategories.length;i++) {
            // The match is exact and case-sensitive, and the stored values are lower-cased, so a
            // lookup for "Gold" finds nothing.
            if (reportCategories[i].equals(cat)) {
                return true;
            }
        }
        return false;
    }
    
    public void setViolationThreshold(Double violationThreshold) {
        // Marks the threshold as present even when the value is null, which is what lets the copy
        // constructor carry it over.
        this.violationThreshold = violationThreshold;
        this.hasViolationThreshold = true;
    }

    
    public void setWarningLevel(Integer warningLevel) {
        this.warningLevel = warningLevel;
        this.hasWarningLevel = true;
    }
    
    public String toString() {
        // Uses getBreakdownType, which throws if the breakdown type is null, and prints the
        // combiner rule through its own toString.
        return new StringBuffer("[" )
        .append("Rule: ")
        .append("level=").append( NrmaPath.levelToString(getLevel()) ).append( ", " )
        .append("breakdownType=")  .append( getBreakdownType() )  .append( ", " )
        .append("pattern=")  .append( getPattern() )  .append( ", " )
        .append("filter=")  .append( getFilter() )    .append( ", " )
        .append(this.getCombinerRule())
        .append(", ") 
        .append("isAggregate=")   .append( isAggregate() )   .append( ", " )
        .append("isCombinable=")  .append( isCombinable() )  .append( ", " )
        .append("isContractable=").append( isContractable() ).append(']')
        .toString();
        
    }
}
