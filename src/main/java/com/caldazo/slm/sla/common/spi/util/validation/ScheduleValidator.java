/*
 * Parses every element of each of the SLA's schedules with one ScheduleBuilder, and reports an
 * error naming the localised schedule when an element yields no components or only components of
 * type 0. One bad element anywhere sets SCHEDULE_COMPROMISED on the SLA. A fully clean pass clears
 * that flag, so a recheck undoes an earlier failure. A null or empty schedule list gets its own
 * error and always sets the flag. removeSla and rewoke do nothing.
 */
package com.caldazo.slm.sla.common.spi.util.validation;

import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleElement;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.slm.sla.common.spi.util.schedule.ScheduleHelper;
import com.caldazo.slm.sla.common.spi.util.schedule.builder.ScheduleBuilder;
import com.caldazo.slm.sla.common.spi.util.schedule.builder.ScheduleComponent;
import com.caldazo.slm.sla.common.spi.util.schedule.builder.ScheduleRules;

import java.util.Iterator;

/**
 * Schedule validation logic.
 * 
 * It looks for schedules without any component of a non-zero type.
 *  
 */
public class ScheduleValidator implements Validator
{
  /** 
   * Do the validation
   * {@inheritDoc}
   **/
  public void checkSla(SlaValidationResult result, SlaBase sla, boolean addToCache)
  {
    // A single builder is created per call and reused for every element of every schedule.
    ScheduleBuilder builder = new ScheduleBuilder();
    ScheduleList scheduleList = sla.getScheduleList();
    if (scheduleList != null && 0 != scheduleList.size()) 
    {
      Iterator scheduleListIt = scheduleList.getSchedulesIterator();
      ScheduleComponent[] validatedSchedule = null;
      // Only ever set to true, never reset, so the flag decision after the loop covers the whole
      // schedule list and not just the last schedule.
      boolean failed = false;
      while(scheduleListIt.hasNext())
      {
        Schedule schedule = (Schedule)scheduleListIt.next();
        int size = schedule.getElementCount();
        String name = schedule.getName();
        // The type comes from the schedule's name and is passed unchanged to the parse of each of
        // that schedule's elements.
        int type = ScheduleRules.getScheduleType(name);
        // Errors are reported per element, so a schedule with two bad elements produces two errors
        // carrying the same schedule name.
        for(int x = 0; x < size; x++)
        {
          ScheduleElement scheduleElement = schedule.getScheduleElement(x);        
          //build the schedule
          validatedSchedule = builder.parseSchedule(sla.getName(),scheduleElement,name,type);
          //any result?
          if(validatedSchedule.length != 0)
          {
            //check that at least one component has a non-zero type
            boolean hasNonZeroElement = false;
            // The scan stops at the first non-zero type; for component types {0, 0, 3} it stops at
            // index 2 and no error is raised.
            for(int i = 0; i< validatedSchedule.length; i++)
            {
              ScheduleComponent comp = validatedSchedule[i];
              if(comp.getType()==0)
              {
                //ok continue.
              }
              else
              {
                hasNonZeroElement = true;//it has something
                break;                
              }
            }
            //hasNonZeroElement is false ? this is a problem.
            if(hasNonZeroElement == false){
              Object[] errorParams = { ScheduleHelper.getInstance().getLocalisedScheduleName(schedule.getName()) };
              // Error 110 carries the localised schedule name as its only parameter.
              result.populate(null, 1, 110, errorParams);
              failed = true;
            }
          }
          else {
            // An empty parse result is treated exactly like an all-zero result: same error, same
            // parameter.
            Object[] errorParams = { ScheduleHelper.getInstance().getLocalisedScheduleName(schedule.getName()) };
            result.populate(null, 1, 110, errorParams);
            failed = true;
          }
        }
      }      
      if (failed) {
        sla.setCompromised(Validator.SCHEDULE_COMPROMISED);
      } else {
        sla.clearCompromised(Validator.SCHEDULE_COMPROMISED);
      }
    }
    else {
      //no schedules...set compromised and send error message.
      result.populate(null, 1, 128, null);
      // Unlike the branch above, nothing here can clear the flag, so an SLA without schedules
      // stays compromised.
      sla.setCompromised(Validator.SCHEDULE_COMPROMISED);
    }
    
  }

  /** 
   * NOP
   * {@inheritDoc}
   **/
  public void removeSla(SlaBase sla) {}

  /** 
   * NOP
   * {@inheritDoc}
   **/
  public void rewoke() {}
}
