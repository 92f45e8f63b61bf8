/*
 * Merges two day patterns into a new one. Every element of the first pattern is copied. From the
 * second pattern only elements for a specific date are copied, and only when the first pattern has
 * no matching specific-date key. The specific dates of the first pattern are recorded as integer
 * keys in a map that the second pass checks; each key encodes the date and whether the element
 * includes it. includeMerge keeps the second pattern's inclusion flag, while excludeMerge turns
 * every copied element of the second pattern into an exclusion, and neither method modifies its
 * inputs.
 */
package com.caldazo.service.schedule.service.spi.util;

import com.caldazo.service.schedule.service.spi.transfer.DayPattern;
import com.caldazo.service.schedule.service.spi.transfer.DayPatternElement;

import java.util.HashMap;

public class DayPatternUtilities {

    /**
     * Copied dp2 elements keep their included flag, so a date that dp1 includes and dp2 excludes
     * ends up with both elements in the result, because their keys differ.
     */
    public static DayPattern includeMerge(DayPattern dp1, DayPattern dp2) {
        HashMap         specificDates = new HashMap();
        DayPattern      result  = new DayPattern();
        
        int             count   = dp1.getElementCount();
        DayPatternElement  currEl, newEl;
        Integer         simpleDate;
        int     included        = 0;
    	
        for (int i = 0; i < count; i++){
            currEl  = dp1.getPatternElement(i);
            newEl   = new DayPatternElement(currEl.included, currEl.dayOfWeek, currEl.dayOfMonth, currEl.month, currEl.year, currEl.week, currEl.commencing, currEl.ending);
            result.addPatternElement(newEl);
        
            if (newEl.isSpecificDate()) {
                included    = 0;
                if (newEl.included)
                    included = 100000000;
                // The key is year*10000 + month*100 + dayOfMonth, plus 100000000 when the date is
                // included: year 12, month 3, day 4 gives 120304 when excluded or 100120304 when
                // included. Keys stay distinct only while month and day are below 100 and year is
                // below 10000.
                simpleDate  = new Integer(included + newEl.year*10000 +newEl.month*100 + newEl.dayOfMonth);
                specificDates.put(simpleDate, newEl);
            }
        }
        
        count   = dp2.getElementCount();
        for (int i = 0; i < count; i++){
            currEl  = dp2.getPatternElement(i);
            newEl   = new DayPatternElement(currEl.included, currEl.dayOfWeek, currEl.dayOfMonth, currEl.month, currEl.year, currEl.week, currEl.commencing, currEl.ending);
            // Elements of dp2 that are not for a specific date match neither branch and are left
            // out of the result.
            if (currEl.isSpecificDate()) {
                included    = 0;
                if (currEl.included)
                    included = 100000000;
                simpleDate  = new Integer(included + newEl.year*10000 +newEl.month*100 + newEl.dayOfMonth);
                // The key carries dp2's own flag, so only a dp1 element with the same date and the
                // same flag blocks the copy.
                if (!specificDates.containsKey(simpleDate))
                    result.addPatternElement(newEl);
            }
        }
        
        return result;
    }

    public static DayPattern excludeMerge(DayPattern dp1, DayPattern dp2) {
        HashMap         specificDates = new HashMap();
        DayPattern      result  = new DayPattern();
        
        int             count   = dp1.getElementCount();
        DayPatternElement  currEl, newEl;
        Integer         simpleDate;
        int     included        = 0;       
    	
        for (int i = 0; i < count; i++){
            currEl  = dp1.getPatternElement(i);
            newEl   = new DayPatternElement(currEl.included, currEl.dayOfWeek, currEl.dayOfMonth, currEl.month, currEl.year, currEl.week, currEl.commencing, currEl.ending);
            result.addPatternElement(newEl);
        
            if (newEl.isSpecificDate()) {
                included    = 0;
                if (newEl.included)
                    included = 100000000;
                simpleDate  = new Integer(included + newEl.year*10000 +newEl.month*100 + newEl.dayOfMonth);
                specificDates.put(simpleDate, newEl);
            }
        }
        
        count   = dp2.getElementCount();
        for (int i = 0; i < count; i++){
            currEl  = dp2.getPatternElement(i);
            // Every dp2 element is rebuilt with included set to false, so whichever branch adds
            // it, it enters the result as an exclusion.
            newEl   = new DayPatternElement(false, currEl.dayOfWeek, currEl.dayOfMonth, currEl.month, currEl.year, currEl.week, currEl.commencing, currEl.ending);
            
            if (currEl.isSpecificDate()) {
                included    = 0;
                // A date that dp2 includes is added as an exclusion unless dp1 has an inclusion
                // for that same date.
                if (currEl.included) {
                    included = 100000000;
                    simpleDate  = new Integer(included + newEl.year*10000 +newEl.month*100 + newEl.dayOfMonth);
                    if (!specificDates.containsKey(simpleDate))
                        result.addPatternElement(newEl);
                }
                
                // A date that dp2 excludes is added only when dp1 has neither an exclusion nor an
                // inclusion for it, checked by building the excluded key and then the included key
                // in turn.
                if (!currEl.included){
                    included    = 0;
                        
                    simpleDate  = new Integer(included + newEl.year*10000 +newEl.month*100 + newEl.dayOfMonth);
                    if (!specificDates.containsKey(simpleDate)) {
                        included    = 100000000;
                        simpleDate  = new Integer(included + newEl.year*10000 +newEl.month*100 + newEl.dayOfMonth);
                        if (!specificDates.containsKey(simpleDate))
                            result.addPatternElement(newEl);
                    
                    }
                }
            }
            
        }
        
        return result;
    }

}
