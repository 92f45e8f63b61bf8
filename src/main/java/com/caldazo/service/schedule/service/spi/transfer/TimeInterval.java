package com.caldazo.service.schedule.service.spi.transfer;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.service.schedule.provision.processor.DateFormatter;

import org.xml.sax.SAXException;

/**
 * Time Interval - a recurrent and distinct part of the days 6:00 - 22:00 Uhr
 *
 */
public class TimeInterval implements Provisionable {
   /**
    *  Start time in seconds, calculated as hour*3600 + minutes*60 + seconds
    *
    */
   public long start;
   /**
    *  End time in seconds, calculated as hour*3600 + minutes*60 + seconds
    *
    */
   public long end;
   /**
    * TimeInterval id
    *
    */
   private long id;

   /**
    * Creates a TimeInterval; the end must not lie before the start.
    *
    * @param s start time in long.
    * @param e end time in long.
    */
   public TimeInterval(long s, long e){
      // An equal start and end is allowed, which gives a zero-length interval.
      if (e< s){
         throw new IllegalArgumentException("End time < Start in Interval");
      }

      this.start = s;
      this.end = e;
   }

   /**
    * let us know what is inside
    *
    * @return A formated timeinterval as String.
    *
    */
   public String toString() {
       StringBuilder buffer = new StringBuilder();
       // The values are seconds since midnight. For example, 22:30:15 is 81015, which prints as
       // 22:30:15 without zero padding, so 6:05 prints as 6:5:0.
       long startHour = start/3600;
       long endHour = end/3600;

       long startMinSec =  start%3600;
       long endMinSec =  end%3600;

       long startMinute = startMinSec/60;
       long endMinute = endMinSec/60;

       long startSecond = startMinSec%60;
       long endSecond = endMinSec%60;

       buffer.append(" Start Time: " + startHour + ":" + startMinute + ":" + startSecond);
       buffer.append(" End Time: " + endHour + ":" + endMinute + ":" + endSecond);

      return buffer.toString();
   }

   /**
    * get the ID.
    *
    * @return time interval ID.
    *
    */
   public long getId() {
       return this.id;
   }

   /**
    * set the ID.
    *
     */
   public void setId(long id) {
       this.id = id;
   }

    /** Compares its two <tt>TimeInterval</tt> objects for equality.
    * Returns true if and only if objects are not null and they are the same type
    * and have the same values for following properies <tt>id</tt>,
    * <tt>start</tt> and <tt>end</tt>
    * 
    * @param obj input argument.
    * @return true if equals else false.
    */
    public boolean equals(Object obj) {
        if (null == obj) return false;
        if (this == obj) return true;
        if (!(obj instanceof TimeInterval)) return false;

        TimeInterval tobj = (TimeInterval) obj;
        
        return ((this.id == tobj.id) && (this.start == tobj.start) && (this.end ==tobj.end));       
    }
    
    public int hashCode() {
	    // A non-zero id is used alone as the hash. Otherwise the hash is start plus end, so
	    // intervals that are equal by id, start and end still hash the same.
	    if (this.id != 0) return (int)this.id; 
        else return (int)(this.end + this.start);
    }
    
    public void appendXML(ProvisionableElement document)
     throws SAXException {
  	   ProvisionableElement timeIntervalElement = document.startElement("timeInterval");
  	   String date = null;
  	   date = DateFormatter.formatTimeInterval(this.start);    
  	   addAttribute(timeIntervalElement, "startDate", date);
  	   date = DateFormatter.formatTimeInterval(this.end);    
  	   addAttribute(timeIntervalElement, "endDate", date);
  	   timeIntervalElement.endElement();
   }
    
    protected void addAttribute(ProvisionableElement element,String attribute, Object value) throws SAXException{    	
    	 if (value == null) return;   	 	 
  	 	 String valStr = value.toString();
  	 	 if (valStr.trim().length() == 0) return;   	 	  
  	 	 element.attribute(attribute, valStr);    	
     }        
}
