/*
 * Groups Schedule objects under their names in a HashMap, together with an id, name, additional
 * info, a default flag and a scope that starts as LOCAL_SCHED_LIST. Schedules are added, looked up
 * and removed by name. The list can be deep-copied, streamed, rendered as XML and stripped of ids,
 * and each of these walks the map's values and delegates to Schedule. Because the map is a
 * HashMap, the order in which schedules are streamed, printed or emitted as XML is not fixed.
 */
package com.caldazo.service.schedule.service.spi.transfer;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Iterator;

import org.xml.sax.SAXException;

public class ScheduleList extends AbstractExternalizable implements
                Provisionable {
    private static final long serialVersionUID = -4484370109518522446L;

    private String name;

    private String addInfo;

    /**
     * Keyed by Schedule.getName(); the field is final, so the map object is never replaced, only
     * its contents change.
     */
    private final HashMap<String, Schedule> schedules = new HashMap<String, Schedule>();

    private long id;

    private boolean isDefault = false;

    private int scope = LOCAL_SCHED_LIST;

    public static final int LOCAL_SCHED_LIST = 0;

    public static final int GLOBAL_DAY_PATTERN = 1;
    
    public ScheduleList(){}

    /**
     * Each schedule is rebuilt with Schedule's copy constructor and re-keyed by its name, so the
     * copy shares no Schedule objects with the source.
     */
    public ScheduleList(ScheduleList copy){

        this();
        this.name = copy.getName();
        this.addInfo = copy.getAddInfo();
        this.id = copy.id;

        for (Iterator scheduleIt = copy.getSchedulesIterator(); scheduleIt.hasNext();) {
            Schedule schedule = (Schedule) scheduleIt.next();
            Schedule newSchedule = new Schedule(schedule);
            this.addSchedule(newSchedule);
        }
    }

    public int size() {
        return schedules.size();
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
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

    /**
     * A schedule whose name is already present replaces the earlier one; a null name is accepted
     * as a HashMap key.
     */
    public void addSchedule(Schedule s) {
        schedules.put(s.getName(), s);
    }

    public boolean containsSchedule(String name) {
        return schedules.containsKey(name);
    }

    public void removeSchedule(String name) {
        schedules.remove(name);
    }

    public Schedule getSchedule(String name) {
        return schedules.get(name);
    }

    public Iterator getSchedulesIterator() {
        return schedules.values().iterator();
    }

    /**
     * Reads the layout writeExternal writes: id, name, scope, schedule count, then each Schedule's
     * own stream. Schedules that are read with equal names collapse into one map entry.
     */
    public void readExternal(ObjectInput in) throws IOException {
        this.id = in.readLong();
        this.name = readString(in);
        this.scope = in.readInt();

        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            Schedule sched = new Schedule();
            sched.readExternal(in);
            schedules.put(sched.getName(), sched);
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeLong(this.id);
        writeString(out, this.name);
        out.writeInt(this.scope);

        int size = schedules.size();
        out.writeInt(size);
        Iterator iter = schedules.values().iterator();
        while (iter.hasNext()) {
            Schedule se = (Schedule) iter.next();
            se.writeExternal(out);
        }
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String toString() {
        StringBuilder buffer = new StringBuilder();
        Iterator iter = schedules.values().iterator();
        while (iter.hasNext()) {
            Schedule sch = (Schedule) iter.next();
            String schedule = sch.toString();
            buffer.append(schedule);
        }
        return buffer.toString();
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int newScope){
        this.scope = newScope;
    }

    /**
     * id, isDefault and scope must match exactly. name and addInfo are compared only when they are
     * non-null here, and schedules are matched by size plus containsAll over the map values,
     * ignoring keys.
     */
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ScheduleList)) {
            return false;
        }

        ScheduleList tobj = (ScheduleList) obj;

        if ((this.id != tobj.id) || (this.isDefault != tobj.isDefault)
                        || (this.scope != tobj.scope)) {
            return false;
        }

        if (this.name != null && !this.name.equals(tobj.name)) {
            return false;
        }

        if (this.addInfo != null && !this.addInfo.equals(tobj.addInfo)) {
            return false;
        }

        if (this.schedules.size() != tobj.schedules.size()) {
            return false;
        }

        return this.schedules.values().containsAll(tobj.schedules.values());

    }

    /**
     * Uses only what equals always compares: name and addInfo are skipped when null on one side.
     */
    public int hashCode() {
        // Example: id 5 with 2 schedules gives 31*5+2 = 157.
        return 31 * (int) id + schedules.size();
    }

    /**
     * Zeroes this id and cascades to every Schedule, which in turn clears its elements' ids.
     */
    public void stripIds() {
        this.id = 0;
        
        Iterator it = schedules.values().iterator();
        while(it.hasNext()) {
            Schedule sched = (Schedule) it.next();
            sched.stripIds();
        }
    }


    /**
     * Writes a single schedules element containing each schedule's XML; the list's own name, info
     * and id are not emitted.
     */
    public void appendXML(ProvisionableElement document)
          throws SAXException {    
       ProvisionableElement schedulesElement = document.startElement("schedules");       
       Iterator it = this.schedules.values().iterator();
       while(it.hasNext()) {
  	      Schedule schedule = (Schedule)it.next();
   	      schedule.appendXML(schedulesElement);
       }
       schedulesElement.endElement();           	   
   }
    
   protected void addAttribute(ProvisionableElement element,String attribute, Object value) throws SAXException{
	   if (value == null) return;   	 	 
   	   String valStr = value.toString();
   	   if (valStr.trim().length() == 0) return;   	 	  
   	   element.attribute(attribute, valStr);    	
   }
}
