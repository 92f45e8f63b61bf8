/*
 * A monitor task that, when performed, constructs the CEB and SLA monitor services and ignores the
 * task argument it is given.
 */
package com.caldazo.sm.gui.monitor.task.init;

import com.caldazo.gui.dialog.async.AbstractAsyncTask;
import com.caldazo.sm.gui.monitor.service.MonitorCEBService;
import com.caldazo.sm.gui.monitor.service.MonitorSlaService;
import com.caldazo.sm.gui.monitor.task.MonitorTask;

public class InitListenerTask implements MonitorTask{

   public void performTask(AbstractAsyncTask task){
      // Neither new instance is kept.
      new MonitorCEBService();  
      new MonitorSlaService();         
   }
}
