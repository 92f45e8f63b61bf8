package com.caldazo.sm.gui.cache.monitor.event;

import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.sm.gui.cache.monitor.SlaManager;
import com.caldazo.sm.gui.monitor.util.Trace;

/**
 * The SLA Event executed by the SLA Manager to update an existing SLA.
 */
public final class SlaUpdateEvent  extends MonitorEvent
{
  /**
   * The Sla passed at construction is handed as-is to SlaManager.updateSla.
   */
  private Sla updatedSla = null;
  /**
   * Forced mode is off unless setForcedUpdate(true) is called before the event runs.
   */
  private boolean forceUpdate = false;
  
  /**
   * Ctor
   * Set the entity to be updated
   * @param sla
   */
  public SlaUpdateEvent(Sla sla)
  {
    this.updatedSla = sla;
  }
  
  /**
   * Set the forced update mode.
   * @param value
   */
  public void setForcedUpdate(boolean value)
  {
    this.forceUpdate = value;
  }
  
  /**
   * Return update mode
   */
  public boolean isForcedUpdate()
  {
    return forceUpdate;
  }
  
  /**
   * Return the updated contract entity
   */
  public Sla getUpdatedSla()
  {
    return updatedSla;
  }
  
  /**
   * perform the contract update
   */
  public void run()
  {
    // How forced mode changes the update is decided by SlaManager.updateSla, which reads
    // isForcedUpdate.
    SlaManager.getInstance().updateSla(this);
  }
  
  
  protected void debug()
  {
    if(Trace.isDebug1On())
    {
      final StringBuffer buffer = new StringBuffer();
      buffer.append("\n---- Executing SlaUpdateEvent --------");
      buffer.append("\n\tSla   :");
      // Output relies on Sla.toString; a null Sla prints as "null".
      buffer.append(updatedSla); 
      Trace.debug1(buffer.toString());
    }
  }
}
