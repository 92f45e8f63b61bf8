package com.caldazo.slm.sla.common.ui.control.schedule.util;

import com.caldazo.service.schedule.service.spi.transfer.DayPattern;
import com.caldazo.service.schedule.service.spi.transfer.DayPatternElement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Breaks down patterns into arrays of included/excluded days of week and specific dates.
 */
public final class PatternHelper {

   private PatternHelper() {
   }

   /**
    * Examines a pattern's pattern elements to sort them into included/excluded days of week and included/excluded specific dates.
    */
   public static DayPatternElement[][] breakdown(DayPattern dayPattern) {

      if (dayPattern == null) {
         // Null input yields four null slots (not empty arrays), so callers must null-check each
         // of the four entries.
         return new DayPatternElement[4][];
      }

      List includedDatesList = new ArrayList();
      List excludedDatesList = new ArrayList();
      List includedWeekdaysList = new ArrayList();
      List excludedWeekdaysList = new ArrayList();
      List times2ExclusionList = new ArrayList();

      DayPatternElement[] dayPatterns = dayPattern.getPatternElements();
      for (int i = 0; i < dayPatterns.length; i++) {
         DayPatternElement dpe = (DayPatternElement) dayPatterns[i];
         
         // An element can match both a date test and a weekday test only if isSpecificDate allows
         // day, month and year all -1; the checks are independent, not else-if.
         if (dpe.isSpecificDate() && dpe.included) { 
            includedDatesList.add(dpe); 
         }
         if (dpe.isSpecificDate() && !dpe.included) { 
            excludedDatesList.add(dpe); 
         }
         // The dayOfWeek is not checked here, so an included element with dayOfWeek -1 lands in
         // this list and is expanded later to all seven days.
         if (dpe.included && dpe.dayOfMonth == -1 && dpe.year == -1 && dpe.month == -1) {
            includedWeekdaysList.add(dpe);
         }
         // Unlike the included case, an excluded weekday must name a real day; an excluded -1
         // element is never collected.
         if (dpe.dayOfWeek != -1 && !dpe.included && dpe.dayOfMonth == -1 && dpe.year == -1 && dpe.month == -1) {
            excludedWeekdaysList.add(dpe);
         }
      }
   
      DayPatternElement[] includedDays = sortWeekdays(includedWeekdaysList);
      DayPatternElement[] excludedDays = sortWeekdays(excludedWeekdaysList);
      DayPatternElement[] includedDates = sortSpecificDates(includedDatesList);
      DayPatternElement[] excludedDates = sortSpecificDates(excludedDatesList);
      // Order is fixed: [0] included weekdays, [1] excluded weekdays, [2] included dates, [3]
      // excluded dates. Slots 0 and 1 always have length 7 and may hold nulls.
      DayPatternElement[][] returnValue = {includedDays, excludedDays, includedDates, excludedDates};
      return returnValue;
   }

   
   /**
    * Copies the contents of a list of day pattern elements to an array of DayPatternElement objects.
    */
   private static DayPatternElement[] sortSpecificDates(List list) {

      // Keeps list order; despite the name, no sorting is done.
      DayPatternElement[] dayElements = new DayPatternElement[list.size()];
      DayPatternElement dpe;
      int count = 0;
      Iterator iter = list.iterator();
      while (iter.hasNext()) {
         dpe = (DayPatternElement) iter.next();
         dayElements[count] = dpe;
         count++;
      }
      return dayElements;
   }

   /**
    * Sorts a list of day of week pattern elements into an array ordered Monday to Sunday, so Sunday is at the end.
    * A day of -1 means every day of the week; it gets broken down into seven included day of week elements
    * with default times.
    */
   private static DayPatternElement[] sortWeekdays(List list) {

      // Index 0 is Monday and 6 is Sunday, unlike Calendar where SUNDAY is 1. Days with no element
      // stay null.
      DayPatternElement[] dayElements = new DayPatternElement[7];
      Iterator dpeIter = list.iterator();

      while (dpeIter.hasNext()) {
         DayPatternElement dpe = (DayPatternElement) dpeIter.next();
         int day = dpe.dayOfWeek;
         // Later elements overwrite earlier ones for the same day, and a -1 element replaces all
         // seven slots, discarding any specific days seen before it. Unknown day values are
         // silently dropped.
         switch (day) {
         case -1:
            /*
             * break down day -1 to seven specific day of week elements
             */
            dayElements[0] = new DayPatternElement(true, Calendar.MONDAY, -1, -1, -1, 0, 0, 0);
            dayElements[1] = new DayPatternElement(true, Calendar.TUESDAY, -1, -1, -1, 0, 0, 0);
            dayElements[2] = new DayPatternElement(true, Calendar.WEDNESDAY, -1, -1, -1, 0, 0, 0);
            dayElements[3] = new DayPatternElement(true, Calendar.THURSDAY, -1, -1, -1, 0, 0, 0);
            dayElements[4] = new DayPatternElement(true, Calendar.FRIDAY, -1, -1, -1, 0, 0, 0);
            dayElements[5] = new DayPatternElement(true, Calendar.SATURDAY, -1, -1, -1, 0, 0, 0);
            dayElements[6] = new DayPatternElement(true, Calendar.SUNDAY, -1, -1, -1, 0, 0, 0);
            break;
         case Calendar.MONDAY:
            dayElements[0] = dpe;
            break;
         case Calendar.TUESDAY:
            dayElements[1] = dpe;
            break;
         case Calendar.WEDNESDAY:
            dayElements[2] = dpe;
            break;
         case Calendar.THURSDAY:
            dayElements[3] = dpe;
            break;
         case Calendar.FRIDAY:
            dayElements[4] = dpe;
            break;
         case Calendar.SATURDAY:
            dayElements[5] = dpe;
            break;
         case Calendar.SUNDAY:
            dayElements[6] = dpe;
            break;
         }

      }

      return dayElements;

   }

}
