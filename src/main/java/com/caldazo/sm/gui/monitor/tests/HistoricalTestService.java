/*
 * Extends HistoricalService to return generated historical data for a context. The context entries
 * are read only to trace them. The method then sleeps one second and builds 30 entities spaced
 * five hours apart starting now. Every entity carries the same rounded value and has the context
 * set as its state.
 */
package com.caldazo.sm.gui.monitor.tests;

import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.historical.connection.HistoricalService;
import com.caldazo.sm.gui.monitor.detail.historical.entity.HistoricalEntity;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.math.BigDecimal;
import java.util.Date;

/** *
 *   <b>Description:</b><br>
 *
 *   This class is designed to compute result for historical.<br>
 *   It create a array of historical data according to the context. <br>
 *
 */
 
 public class HistoricalTestService extends HistoricalService
{
    public HistoricalTestService() throws Exception
    {
    }
    
    public HistoricalEntity[] getHistoricalEntities(Context context)
    {
        // Each entry is cast to the shown type, so it must hold that type or be absent. start and
        // end are only unboxed inside the debug2 block. None of these values shapes the result.
        Long start = (Long)context.getContext("HistoricalStart"); //$NON-NLS-1$
        Long end = (Long)context.getContext("HistoricalEnd"); //$NON-NLS-1$
        String model = (String)context.getContext("model"); //$NON-NLS-1$
        String resource = (String)context.getContext("resourceNames"); //$NON-NLS-1$
        String type = (String)context.getContext("resourceType"); //$NON-NLS-1$
        Float accuracy = (Float)context.getContext("kqiAccuracy"); //$NON-NLS-1$

        if (Trace.isDebug2On())
        {
            Trace.debug2("getHistoricalEntities:"); //$NON-NLS-1$
            Trace.debug2("\t start time:"+new Date(start.longValue())); //$NON-NLS-1$
            Trace.debug2("\t end time  :"+new Date(end.longValue())); //$NON-NLS-1$
            Trace.debug2("\t model     :"+model); //$NON-NLS-1$
            Trace.debug2("\t resource  :"+resource); //$NON-NLS-1$
            Trace.debug2("\t type      :"+type); //$NON-NLS-1$
            Trace.debug2("\t accuracy      :"+accuracy); //$NON-NLS-1$
        }
        
        // -----------------------
        // for slow service test
        // -----------------------
        try
        {
            // Each call is delayed by one second. An interrupt is swallowed and generation goes
            // on.
            Thread.sleep(1000);
        }
        catch (InterruptedException ie)
        {
        }
        
        int max = 30;
        HistoricalEntity[] result = new HistoricalEntity[max];
        long current = System.currentTimeMillis();
        // 18,000,000 ms is five hours, so entity i sits at current + i × 5 h. The last one (i =
        // 29) is 145 hours ahead.
        int base = 18000000;
        long offset = 0;
        double value = 0L;
        Float kqiAccuracy = new Float(100f);
        for (int i=0; i < max ; i++)
        {
            // round(0.70099f, 2) gives 0.7 on every pass, so all 30 entities share the same value.
            value = round(0.70099f,2);
            // The same timestamp is passed for all three time arguments of each entity.
            result[i] = new HistoricalEntity(current+offset,current+offset,current+offset
                                            ,value,value,i+"",3,3,kqiAccuracy,"md",1); //$NON-NLS-1$ //$NON-NLS-2$
            result[i].setState(context);
            offset = offset + base;
        }
        return result;
    }
       
    /**
     * Widens the float to a double, builds an exact BigDecimal from it and rounds to the given
     * number of decimals with half-even rounding. For example, 0.70099f at 2 decimals becomes 0.70
     * and is returned as 0.7.
     */
    public double round(float d, int decimal)
    {
      BigDecimal result;
      BigDecimal big = new BigDecimal(new Float(d).doubleValue());
      big = big.setScale(decimal,BigDecimal.ROUND_HALF_EVEN);
      result = big;
      return result.doubleValue();
    }
}
