package com.caldazo.sm.gui.cache.monitor.event;

import com.caldazo.sm.gui.cache.monitor.SlaManager;
import com.caldazo.sm.gui.monitor.util.Trace;

/**
 * The SLA Event executed by the SLA Manager to remove an SLA entity.
 */
public final class SlaDeleteEvent  extends MonitorEvent
{
  /**
   * Passed unchanged to the SLA manager as the key of the entity to remove; null is not rejected
   * here.
   */
  private Object slaId = null;
  
  /**
   * Ctor
   * @param slaId
   */
  public SlaDeleteEvent(Object slaId)
  {
    this.slaId = slaId;
  }
  
  /**
   * Return the SLA Id
   */
  public Object getSlaId()
  {
    return slaId;
  }
  
  /**
   * Perform the SLA Entity deletion
   */
  public void run()
  {
    // The removal itself, including a missing or null id, is up to SlaManager.removeSlaEntity.
    SlaManager.getInstance().removeSlaEntity(this);
  }
  
  protected void debug()
  {
    if(Trace.isDebug1On())
    {
      final StringBuffer buffer = new StringBuffer();
      buffer.append("\n---- Executing SlaDeleteEvent --------");
      // No newline precedes this label, so it follows the header on the same trace line.
      buffer.append("SlaId:"+ slaId);
      Trace.debug1(buffer.toString());
    }
  }
}
