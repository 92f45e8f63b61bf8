/*
 * Pairs a day pattern with a time pattern under a numeric id, and passes equality, hashing, id
 * clearing and XML output down to the two patterns. Schedule keeps these in a list and serializes
 * each one as its id followed by both patterns. It rebuilds them through the two-argument
 * constructor and then calls setId.
 */
package com.caldazo.service.schedule.service.spi.transfer;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;

import org.xml.sax.SAXException;

public class ScheduleElement implements Provisionable {
    private DayPattern dayPattern;

    private TimePattern timePattern;

    private long id;
       
    /**
     * Deep copy of both patterns. The copied id is kept, so the copy still equals the source.
     */
    public ScheduleElement(ScheduleElement copy){
    	this.dayPattern = new DayPattern(copy.getDayPattern());
    	this.timePattern = new TimePattern(copy.getTimePattern());
    	this.id = copy.id;
   }

    /**
     * Keeps the given patterns without copying them, so later changes to either pattern show here;
     * the id stays 0 until setId is called.
     */
    public ScheduleElement(DayPattern dayP, TimePattern timeP) {
        this.dayPattern = dayP;
        this.timePattern = timeP;
    }
    
    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    public DayPattern getDayPattern() {
        return dayPattern;
    }

    public void setDayPattern(DayPattern dayPattern) {
        this.dayPattern = dayPattern;
    }

    public TimePattern getTimePattern() {
        return timePattern;
    }

    public void setTimePattern(TimePattern timePattern) {
        this.timePattern = timePattern;
    }

    public String toString() {
        StringBuilder buffer = new StringBuilder();
        // The two patterns are joined with no separator, and each element ends with " - ", which
        // Schedule.toString appends back to back.
        buffer.append("Day " + dayPattern.toString() + timePattern.toString() + " - " );
        return buffer.toString();
    }
    
    
    
    /**
     * Both patterns must be non-null here, or the comparison throws a NullPointerException.
     */
    public boolean equals(Object obj) {
    	if(null == obj) return false;
    	if(this == obj) return true;
    	if(!(obj instanceof ScheduleElement)) return false;
    	
    	ScheduleElement tobj = (ScheduleElement) obj;
    	
    	if (this.id != tobj.id) return false;
    	
    	if(!this.dayPattern.equals(tobj.dayPattern))  return false;
    	
    	if(!this.timePattern.equals(tobj.timePattern)) return false;
    	
    	return true;
    	
    }
    
    /**
     * Leaves out the id, which still agrees with equals: elements that are equal by id and both
     * patterns always hash alike.
     */
    public int hashCode() {
    	return 31 * dayPattern.hashCode() + timePattern.hashCode();
    }
    
    /**
     * Also resets the ids nested in both patterns; a null pattern throws here.
     */
    public void stripIds() {
    	this.id = 0;
    	this.dayPattern.stripIds();
    	this.timePattern.stripIds();
    }

    public void appendXML(ProvisionableElement document)
    	   throws SAXException {
    	   // Writes the day pattern before the time pattern inside one scheduleElement tag, which
    	   // carries no attributes of its own.
    	   ProvisionableElement scheduleElement = document.startElement("scheduleElement");    	    
    	   
    	   dayPattern.appendXML(scheduleElement);
    	   timePattern.appendXML(scheduleElement);
    	   
    	   scheduleElement.endElement();   	   
       }
    
    /**
     * Skips null values and values whose string form is blank, so no empty attribute is written.
     */
    protected void addAttribute(ProvisionableElement element,String attribute, Object value) throws SAXException{
    	 if (value == null) return;   	 	 
 	 	 String valStr = value.toString();
 	 	 if (valStr.trim().length() == 0) return;   	 	  
 	 	 element.attribute(attribute, valStr);    	
    }
    
}
