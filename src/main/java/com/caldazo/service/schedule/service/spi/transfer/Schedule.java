/*
 * Holds a named schedule: an ordered list of ScheduleElement entries, each pairing a DayPattern
 * with a TimePattern, plus an id and free-text additional info. It can be deep-copied, written to
 * and read from an object stream in a fixed field order, rendered as XML for provisioning, and
 * compared by id, name, info and element contents.
 */
package com.caldazo.service.schedule.service.spi.transfer;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

public class Schedule extends AbstractExternalizable implements
                Provisionable {
    private static final long serialVersionUID = -5168875569390821408L;
    private String name;

    private String addInfo;

    private List<ScheduleElement> scheduleElements = new ArrayList<ScheduleElement>();

    private long id;
    
    /**
     * Scalar fields are taken from the source, and each element is rebuilt through
     * ScheduleElement's copy constructor, so the two schedules do not share element objects.
     */
    public Schedule(Schedule copy){
        this();
        this.name = copy.getName();
        this.addInfo = copy.getAddInfo();
        this.id = copy.id;
        
        for(Iterator scheduleElementsIt = copy.getScheduleElements().iterator(); scheduleElementsIt.hasNext();){
       	 ScheduleElement sElement = (ScheduleElement)scheduleElementsIt.next();
       	 ScheduleElement newSElement = new ScheduleElement(sElement);
       	 this.addScheduleElement(newSElement);
        }          
   }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Schedule() {
    }

    public String getAddInfo() {
        return addInfo;
    }

    public void setAddInfo(String addInfo) {
        this.addInfo = addInfo;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addScheduleElement(ScheduleElement element) {
        this.scheduleElements.add(element);
    }

    public ScheduleElement getScheduleElement(int index) {
        return scheduleElements.get(index);
    }

    public void removeScheduleElement(int index) {
        scheduleElements.remove(index);
    }

    public int getElementCount() {
        return this.scheduleElements.size();
    }

    /**
     * Returns the live backing list, not a copy, so callers that add or remove through it change
     * this schedule.
     */
    public List getScheduleElements() {
       	return scheduleElements;
    }
    
    /**
     * Must read in exactly the order writeExternal writes: name, addInfo, id, element count, then
     * for each element its id, DayPattern and TimePattern. Elements are appended to the current
     * list.
     */
    public void readExternal(ObjectInput in) throws IOException {
        this.name = readString(in);
        this.addInfo = readString(in);

        this.id = in.readLong();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            long ide = in.readLong();
            DayPattern dp = new DayPattern();
            dp.readExternal(in);
            TimePattern tp = new TimePattern();
            tp.readExternal(in);
            ScheduleElement element = new ScheduleElement(dp, tp);
            element.setId(ide);
            scheduleElements.add(element);
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        writeString(out, this.name);
        writeString(out, this.addInfo);

        out.writeLong(this.id);
        int size = scheduleElements.size();
        out.writeInt(size);
        for (int i = 0; i < size; i++) {
            ScheduleElement se = scheduleElements.get(i);
            // Each element is written as its id followed by its two patterns, the layout
            // readExternal rebuilds with new ScheduleElement(dp, tp).
            out.writeLong(se.getId());
            se.getDayPattern().writeExternal(out);
            se.getTimePattern().writeExternal(out);
        }
    }

    public String toString() {
    	
        StringBuilder buffer = new StringBuilder();

        int size = scheduleElements.size();
        for (int i = 0; i < size; i++) {
            ScheduleElement se = scheduleElements.get(i);
            String scheduleElement = se.toString();
            buffer.append(scheduleElement);
        }
        return buffer.toString();
    }
    
    /**
     * Elements are compared by size plus containsAll, so order is ignored: [a, b] equals [b, a].
     * name and addInfo are checked only when they are non-null on this side.
     */
    public boolean equals(Object obj) {
    	if(null == obj) return false;
    	if(this == obj) return true;
    	if(!(obj instanceof Schedule)) return false;
    	
    	Schedule tobj = (Schedule) obj;
    	
    	if (this.id != tobj.id) return false;
    	
    	if (this.name != null && !this.name.equals(tobj.name)) return false;
    	
    	if (this.addInfo != null && !this.addInfo.equals(tobj.addInfo)) return false;
    	
    	if (this.scheduleElements.size() != tobj.scheduleElements.size()) return false;
    	
    	return this.scheduleElements.containsAll(tobj.scheduleElements);
    	
    }
    
    /**
     * Uses only what equals always compares: name and addInfo are skipped when null on one side.
     */
    public int hashCode() {
    	// The long id is cast to its low 32 bits; for example, id 2 with 3 elements gives 31*2+3 =
    	// 65.
    	return 31 * (int) id + scheduleElements.size();
    }
    
    /**
     * Sets this id to 0 and has every element clear its own ids through ScheduleElement.stripIds.
     */
    public void stripIds() {
    	this.id = 0;
    	Iterator it = scheduleElements.iterator();
    	while(it.hasNext()) {
    		ScheduleElement sched = (ScheduleElement)it.next();
    		sched.stripIds();
    	}
    }


    /**
     * Emits a schedule element with name and additionalInfo attributes, wrapping a
     * scheduleElements child that holds one entry per element in list order. The inner element is
     * closed before the outer one, and the id is not written.
     */
    public void appendXML(ProvisionableElement document)
          throws SAXException {	 	  	  
   	   ProvisionableElement scheduleElement = document.startElement("schedule");   	    
   	   addAttribute(scheduleElement, "name", name);
   	   addAttribute(scheduleElement, "additionalInfo", addInfo);   	    	   
   	   ProvisionableElement scheduleBitsElement = scheduleElement.startElement("scheduleElements");
   	   for (int i=0;i<this.scheduleElements.size();i++){
   		   ScheduleElement element = this.scheduleElements.get(i);
   		   element.appendXML(scheduleBitsElement);   		 
   	   }   	    	   
   	   scheduleBitsElement.endElement();    	   
   	   scheduleElement.endElement();   	   
      }
    
      /**
       * Skips null values and values whose string form is empty or only whitespace, so a blank
       * addInfo produces no attribute.
       */
      protected void addAttribute(ProvisionableElement element,String attribute, Object value) throws SAXException{
      	  if (value == null) return;   	 	 
   	 	  String valStr = value.toString();
   	 	  if (valStr.trim().length() == 0) return;   	 	  
   	 	  element.attribute(attribute, valStr);    	
      }
}
