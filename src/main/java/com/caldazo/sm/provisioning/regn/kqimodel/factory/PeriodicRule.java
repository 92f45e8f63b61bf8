/*
 * Holds a periodicity, a periodicity unit and a window size, which are fixed once built, together
 * with a window type looked up from an int through WindowType.getWindowType. The no-argument
 * constructor fills in the class defaults, the four-argument constructor takes each value, and the
 * int-only constructor leaves all three Integers null. equals compares the window type ordinal and
 * the three Integers by value, with two nulls counting as equal. toString prints only the window
 * type when that type is a to-date window.
 */
package com.caldazo.sm.provisioning.regn.kqimodel.factory;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;

/**
 * Holds the values that describe a periodic rule:
 * <ul>
 * <li>The periodicity and window size
 * <li>The periodicity unit
 * <li>The window type.
 * </ul>
 *
 */
public class PeriodicRule {

    private static final int DEFAULT_WINDOW_TYPE      = 1;
    private static final Integer DEFAULT_PERIODICITY      = new Integer(15);
    private static final Integer DEFAULT_PERIODICITY_UNIT = new Integer(0);
    /**
     * Package-visible, unlike the other defaults, and not read anywhere in this class.
     */
    static final int DEFAULT_TIMEOUT = 12;
    private static final Integer DEFAULT_WINDOW_SIZE      = new Integer(4);
    
    private final Integer periodicity;
    private final Integer periodicityUnit;
    private final Integer windowSize;
    /**
     * Not final, but it is assigned only in the constructors; getWindowType hands out its ordinal
     * rather than the WindowType object.
     */
    private WindowType windowType;
    
    /**
     * Only the no-argument constructor assigns this logger, so it stays null in rules built by the
     * other two constructors.
     */
    protected CTLogger trace;
    
    /**
     * Create a new rule using the default values.
     */
    public PeriodicRule() {
        this(DEFAULT_PERIODICITY,
             DEFAULT_PERIODICITY_UNIT,
             DEFAULT_WINDOW_SIZE,
             DEFAULT_WINDOW_TYPE);

         // Runs after the delegated constructor returns, so the four-argument constructor itself
         // never has a logger.
         this.trace = LoggingManager.getLogger(getClass());
         if (this.trace.isDebug3On()) {
           this.trace.debug3( "PeriodicRule: using default values");
         }
      
    }
    
    public PeriodicRule(Integer periodicity, Integer periodicityUnit, Integer windowSize, int windowType) {
        this.periodicity  = periodicity;
        this.periodicityUnit = periodicityUnit;
        this.windowSize   = windowSize;
        this.windowType = WindowType.getWindowType(windowType);
    }
    
    /**
     * Leaves periodicity, unit and size null, so their getters return null. toString then shows
     * "null" for each of them unless the window type is a to-date window.
     */
    public PeriodicRule(int windowType) {
        this.periodicity  = null;
        this.periodicityUnit = null;
        this.windowSize   = null;
        this.windowType = WindowType.getWindowType(windowType);
    }
    
    public int getWindowType() {
        return this.windowType.getOrdinal();
    }

    /**
     * @return <code>true</code> if this is a default rule.
     */
    public boolean isDefault() {
        // Compares each field with the default constants. A rule made by the no-argument
        // constructor holds exactly those constants and so returns true.
        if (this.windowType.getOrdinal() != DEFAULT_WINDOW_TYPE) return false;
        if (this.periodicity     != DEFAULT_PERIODICITY)      return false;
        if (this.periodicityUnit != DEFAULT_PERIODICITY_UNIT) return false;
        if (this.windowSize      != DEFAULT_WINDOW_SIZE)      return false;
        return true;
    }
    
    public Integer getPeriodicity() {
        return this.periodicity;
    }
    
    public Integer getPeriodicityUnit() {
        return this.periodicityUnit;
    }
    
    public Integer getWindowSize() {
        return this.windowSize;
    }
    
    public String toString() {
        String result = null;
        // A to-date window has no meaningful periodicity or size here, so only its key is printed.
        if (this.windowType.isToDate()) {
        	result = new StringBuffer("PeriodicRule[")
	        .append("windowType=").append(this.windowType.getKey()).append(']')
	        .toString();   
        } else {
	        result = new StringBuffer("PeriodicRule[")
	                        .append("periodicity=")    .append(periodicity)    .append(", ")
	                        .append("periodicityUnit=").append(periodicityUnit).append(", ")
	                        .append("windowSize=")     .append(windowSize)     .append(", ")  
	                        .append("windowType=")     .append(this.windowType.getKey()).append(']')
	                        .toString();
        }
        
        return result;
    }
    
    public boolean equals(Object o) {
        if ( !(o instanceof PeriodicRule) ) {
            return false;
        }
        
        PeriodicRule other = (PeriodicRule)o;
        
        // Compares ordinals, so two rules built from the same int window type match.
        if ( getWindowType() != other.getWindowType() ) {
            return false;
        }
        
        if ( !sameValue(getPeriodicity(), other.getPeriodicity()) ) {
            return false;
        }
        
        if ( !sameValue(getPeriodicityUnit(), other.getPeriodicityUnit()) ) {
            return false;
        }
        
        if ( !sameValue(getWindowSize(), other.getWindowSize()) ) {
            return false;
        }
        
        return true;
    }

    // Null-safe value comparison of two Integers
    private static boolean sameValue(Integer first, Integer second) {
        // Two nulls count as equal and a null never equals a value. For example, (null, null)
        // gives true, (null, 15) gives false and (15, 15) gives true.
        return first == null ? second == null : first.equals(second);
    }
}
