/*
 * Bundles an array of discovered SLA versions with an SLA type code and a resync flag. When run,
 * it hands itself to the SlaManager singleton's addDiscoveredSlaEntities.
 */
package com.caldazo.sm.gui.cache.monitor.event;

import com.caldazo.sm.gui.cache.monitor.SlaManager;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.monitor.util.Trace;

public final class SlaDiscoverEvent extends MonitorEvent
{
  private SlaVersion[] entities = null;
  /**
   * The -1 default is always replaced, because the constructor is the only place that sets it.
   */
  private int type = -1;
  private boolean resync = false;

  public SlaDiscoverEvent(SlaVersion[] entities, int type, boolean resync)
  {
    this.entities = entities;
    this.type = type;
    this.resync = resync;
  }

  public int getSlaType()
  {
    return type;
  }

  /**
   * Returns the array passed to the constructor, not a copy.
   */
  public SlaVersion[] getContracts()
  {
    return entities;
  }

  public boolean isResync()
  {
    return resync;
  }

  public void run()
  {
    SlaManager.getInstance().addDiscoveredSlaEntities(this);
  }

  protected void debug()
  {
    if(Trace.isDebug1On())
    {
      final StringBuffer buffer = new StringBuffer();
      buffer.append("\n---- Executing SlaDiscoverEvent --------");
      buffer.append("\n Type =");
      buffer.append(type);
      for(int index=0;index<entities.length;index++)
      {
        // Null slots in the array are skipped, so the trace lists only the entities that are
        // present.
        if(entities[index] != null)
        {
          buffer.append("\n Created entity:");
          buffer.append("\n\t");
          buffer.append(entities[index].toStringDebug());
        }
      }
      Trace.debug1(buffer.toString());
    }
  }
}
