/*
 * Indexes SLA clause elements by source and then by KQI model name, and turns each group into a
 * single figure. getValue finds the group for a source and model name and keeps only the elements
 * that share the latest start time. It then combines their values by the AVG, MAX or MIN formula
 * chosen by ordinal and returns an AttachmentValue. AttachmentValue holds that result with its
 * unit, element count and time span, and formats them as display text. The iterator is read only
 * once, in the constructor, so later additions to or removals from the source collection are not
 * seen.
 */
package com.caldazo.sm.gui.monitor.detail.monitoring.model;

import com.caldazo.sm.gui.cache.monitor.SlaClauseElement;
import com.caldazo.sm.gui.cache.monitor.util.UnitRenderer;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceElementFilter;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KQIModelValueUtil {
    private static final String UNKNOWN = "Unknown";
    /**
     * The outer key is the element source. Each value maps a KQI model name to the elements with
     * that source and name, in iteration order.
     */
    private Map<String,Map> map = new HashMap<String,Map>(); // resourcename -- map
    
    /**
     * Consumes the iterator fully. An element with a null source or model name is grouped under a
     * null key, which HashMap allows.
     */
    public KQIModelValueUtil(Iterator<SlaClauseElement> iterator){
        while(iterator.hasNext()){
            SlaClauseElement slaClauseElement = iterator.next();
            String source = slaClauseElement.getSource(); // resource
            Map<String,List> elementMap = map.get(source);
            if (elementMap == null){
                elementMap = new HashMap<String, List>();
                map.put(source, elementMap);
            }
            
            String kqiModelName = slaClauseElement.getModelName();
            List<SlaClauseElement> list = elementMap.get(kqiModelName);
            if (list == null){
                list = new ArrayList<SlaClauseElement>();
                elementMap.put(kqiModelName, list);
            }
            list.add(slaClauseElement);
        }
    }
    
    /**
     * Returns null when the source or model name has no group, or when the formula is not the
     * ordinal of AVG, MAX or MIN.
     */
    public AttachmentValue getValue(String source, String kqiModelName, int formula, int unit){
        Map<String,List> elementMap = map.get(source);
        if (elementMap == null) return null;
        List<SlaClauseElement> list = elementMap.get(kqiModelName);
        if (list == null) return null;
        return getAggregatedValue(list, formula, unit);
    }
    
    /**
     * Groups the list by start time and returns the group with the largest start time. For
     * example, start times 100, 200 and 200 give the two elements that start at 200.
     */
    private List<SlaClauseElement> getLatestSlaClauseElements(List<SlaClauseElement> list){
        Long maxStartTime = 0l;
        HashMap<Long,List> sorter = new HashMap<Long,List>();
        for(int i=0; i<list.size(); i++){
            SlaClauseElement slaClauseElement = list.get(i);
            Long startTime = slaClauseElement.getStartTime();
            List<SlaClauseElement> elements = sorter.get(startTime);
            if (elements == null){
                elements = new ArrayList<SlaClauseElement>();
                sorter.put(startTime, elements);
                // The maximum only needs updating when a start time is seen for the first time.
                maxStartTime = Math.max(maxStartTime, startTime);
            }
            elements.add(slaClauseElement);
        }
        return sorter.get(maxStartTime);
    }
    
    private AttachmentValue getAggregatedValue(List<SlaClauseElement> list,
                                               int formula, int unit){
        // Every list in the map has at least one element, since lists are created only when an
        // element is added.
        List<SlaClauseElement> elements = getLatestSlaClauseElements(list);
        int size = elements.size();
        long startTime = 0;
        long endTime = 0;
        List<Double> values = new ArrayList<Double>();
        for(int i=0; i<size; i++){
            values.add(elements.get(i).getValue());
            // Every element in the group has the same start time, but the end time kept is the
            // last element's.
            startTime = elements.get(i).getStartTime();
            endTime = elements.get(i).getEndTime();
        }
        double value = 0d;
        // The formula argument is compared with enum ordinals, so callers must pass Formula
        // ordinal values rather than other codes.
        if (ServiceElementFilter.Formula.AVG.ordinal() == formula){
            value = FormulaUtil.toAverage(values);
        } else if (ServiceElementFilter.Formula.MAX.ordinal() == formula){
            value = FormulaUtil.toMax(values);
        } else if (ServiceElementFilter.Formula.MIN.ordinal() == formula){
            value = FormulaUtil.toMin(values);
        } else {
            return null;
        }
        // The size records how many values went into the result.
        return new AttachmentValue(formula, value, unit, values.size(), startTime, endTime);
    }
    
    /**
     * A non-static inner class, so each instance needs an enclosing KQIModelValueUtil. The
     * constructor stores its arguments as given, without checks.
     */
    public class AttachmentValue {
        private static final String VALUE_START = "(";
        private static final String VALUE_END = ")";
        private static final String SPACE = " ";
        private int formula;
        private double value;
        private int unit;
        private int size;
        private long startTime;
        private long endTime;
        
        public AttachmentValue(int formula, double value, int unit, int size, long startTime, long endTime){
            this.formula = formula;
            this.unit = unit;
            this.value = value;
            this.size = size;
            this.startTime = startTime;
            this.endTime = endTime;
        }
        
        public int getFormula(){
            return formula;
        }
        
        public int getUnit(){
            return unit;
        }
        
        public double getValue(){
            return value;
        }
        
        public int getSize(){
            return size;
        }
        
        public long getStartTime(){
            return startTime;
        }
        
        public long getEndTime(){
            return endTime;
        }
        
        /**
         * Formats the value, then adds a space and the formula's display text in parentheses. Unit
         * 4 uses the percent format, which scales by 100, so 0.25 becomes 25%. Other units use the
         * default number format followed by a space and the unit's text. The formula must be a
         * valid Formula ordinal, or the array lookup throws.
         */
        public String getValueText(){
            StringBuilder sb = new StringBuilder();
            // unit 4 is a percentage
            if (unit == 4){
                sb.append(NumberFormat.getPercentInstance().format(value));
            } else {
                sb.append(NumberFormat.getInstance().format(value));
                sb.append(SPACE);
                sb.append(UnitRenderer.getInstance().getUnitString(unit));
            }
            sb.append(SPACE);
            sb.append(VALUE_START);
            sb.append(ServiceElementFilter.Formula.values()[formula].getDisplayText());
            sb.append(VALUE_END);
            
            return sb.toString();
        }
        
        /**
         * Produces the same value and unit text as getValueText, without the formula suffix.
         */
        public String getValueTextNonFormula(){
            StringBuilder sb = new StringBuilder();
            if (unit == 4){
                sb.append(NumberFormat.getPercentInstance().format(value));
            } else {
                sb.append(NumberFormat.getInstance().format(value));
                sb.append(SPACE);
                sb.append(UnitRenderer.getInstance().getUnitString(unit));
            }
            return sb.toString();
            
        }
        
        /**
         * The formula must be a valid Formula ordinal, or the array lookup throws.
         */
        public String getAggregationType(){
        	String s = ServiceElementFilter.Formula.values()[formula].getDisplayText();
        	return s;
        }
        
        /**
         * A start time of 0 is shown as Unknown followed by two spaces. Any other value gives the
         * default-locale date and time, separated by a space.
         */
        public String getStartTimeText(){
            Date date = new Date(startTime);
            String dateTexyt = (startTime == 0)?UNKNOWN:DateFormat.getDateInstance().format(date);
            String timeTexyt = (startTime == 0)?SPACE:DateFormat.getTimeInstance().format(date);
            StringBuilder sb = new StringBuilder();
            sb.append(dateTexyt);
            sb.append(SPACE);
            sb.append(timeTexyt);
            return sb.toString();
        }
        
        /**
         * Applies the same rule as getStartTimeText to the end time.
         */
        public String getEndTimeText(){
            Date date = new Date(endTime);
            String dateTexyt = (endTime == 0)?UNKNOWN:DateFormat.getDateInstance().format(date);
            String timeTexyt = (endTime == 0)?SPACE:DateFormat.getTimeInstance().format(date);
            StringBuilder sb = new StringBuilder();
            sb.append(dateTexyt);
            sb.append(SPACE);
            sb.append(timeTexyt);
            
            return sb.toString();
        }
        
        /**
         * Returns the element count as a decimal string.
         */
        public String getSizeText(){
            StringBuilder sb = new StringBuilder();
            sb.append(size);
            return sb.toString();
        }
        
    }
}
