/*
 * A monitor task that calls lock on the instance that MonitorServiceManager.getInstance returns.
 */
package com.caldazo.sm.gui.monitor.task.service;

import com.caldazo.gui.dialog.async.AbstractAsyncTask;
import com.caldazo.sm.gui.monitor.service.MonitorServiceManager;
import com.caldazo.sm.gui.monitor.task.MonitorTask;

public class LockServiceTask implements MonitorTask{

   public void performTask(AbstractAsyncTask task){
      // UnlockServiceTask calls unlock through this same accessor.
      MonitorServiceManager.getInstance().lock();
   }
   
}
