package com.caldazo.sm.shared.interfaces.kqi;

/**
 * Historical KQI class that works over a window of a number of periods.
 */
public interface MovingKQIClass extends com.caldazo.sm.shared.interfaces.kqi.HistoricalKQIClass {
   /**
    * Number of periods.
    *
    * @return Number of periods.
    */
   int getNoOfPeriods();
}
