/*
 * Declares the callbacks that the SAX element classes invoke while SlaBase XML is parsed. Each
 * element class casts the provisioning broker to this type, calls the matching start method with
 * the element's attributes and, for most elements, an end method when the tag closes. Calls arrive
 * in document order, so a nested element's calls fall between its parent's start and end.
 */
package com.caldazo.slm.sla.common.provision.processor;

import org.xml.sax.Attributes;

public interface SlaBaseBroker
{
  public abstract void clauseElementStart(Attributes attributes);

  public abstract void clauseElementEnd();

  public abstract void resourceStart(Attributes attributes);

  public abstract void resourceGroupStart(Attributes attributes);

  public abstract void thresholdVarsStart(Attributes attributes);

  public abstract void thresholdVarsEnd();

  public abstract void thresholdVarStart(Attributes attributes);

  public abstract void schedulesStart(Attributes attributes);

  public abstract void schedulesEnd();

  public abstract void scheduleStart(Attributes attributes);

  public abstract void scheduleEnd();

  public abstract void scheduleElementsStart(Attributes attributes);

  public abstract void scheduleElementsEnd();

  public abstract void scheduleElementStart(Attributes attributes);

  public abstract void scheduleElementEnd();

  public abstract void dayPatternStart(Attributes attributes);

  public abstract void dayPatternEnd();

  public abstract void dayPatternElementsStart(Attributes attributes);

  public abstract void dayPatternElementsEnd();

  public abstract void dayPatternElementStart(Attributes attributes);

  public abstract void timePatternStart(Attributes attributes);

  public abstract void timePatternEnd();

  public abstract void timeIntervalsStart(Attributes attributes);

  public abstract void timeIntervalsEnd();

  public abstract void timeIntervalStart(Attributes attributes);

  public abstract void clausesStart(Attributes attributes);

  public abstract void clausesEnd();

  public abstract void clauseStart(Attributes attributes);

  public abstract void clauseEnd();

  public abstract void rulesStart(Attributes attributes);

  public abstract void rulesEnd();

  public abstract void ruleStart(Attributes attributes);

  public abstract void ruleEnd();

  /**
   * Like dayPatternElementStart, thresholdVarStart, resourceStart, resourceGroupStart and
   * timeIntervalStart, this has no end method; XMLCondition's handleEnd does nothing.
   */
  public abstract void conditionStart(Attributes attributes);

}
