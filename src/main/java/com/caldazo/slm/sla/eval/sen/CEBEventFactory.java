/*
 * Keeps one shared factory that creates CEBEvent SENs, either empty or copied field by field from
 * a TriggerData evaluation; building from raw bytes throws IllegalStateException.
 */
package com.caldazo.slm.sla.eval.sen;

import com.caldazo.sen.SENFactory;
import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.sla.eval.publisher.TriggerData;

public class CEBEventFactory implements SENFactory {

  private static final CEBEventFactory instance = new CEBEventFactory();
  
  public static CEBEventFactory instance() {
    return instance;
  }
  
  public SEN makeSEN(byte[] bytes) {
    throw new IllegalStateException("Unsupported method");
  }

  public SEN makeSEN() {
    return new CEBEvent();
  }
  
  public SEN makeSEN(TriggerData td) {
    CEBEvent event = new CEBEvent();
    event.setAccuracy(td.getAccuracy());
    event.setClauseElmId(td.getClauseElement_Id());
    event.setClauseElmState(td.getNewClauseLvl());
    // The end, start and eval times and the KQI value are dereferenced without null checks, so the
    // TriggerData must supply them.
    event.setEndTime(td.getEndTime().getTime());
    event.setGi(td.getGI());
    event.setKqiValue(td.getKqiValue().doubleValue());
    event.setRuleCtx(td.getRule());
    event.setSlaVersionId(td.getSlaVersion_Id());
    event.setSnapshotKey(td.getSnapshotKey());
    event.setStartTime(td.getStartTime().getTime());
    event.setTimestamp(td.getEvalTime().getTime());
    // A missing timezone becomes -1, and a missing weight becomes NaN, matching CEBEvent's default
    // weight.
    event.setTimezone(td.getTimezone()==null ? -1 : td.getTimezone().intValue());
    event.setWeight(td.getWeight()==null ? Double.NaN : td.getWeight().doubleValue());
    return event;
  }
}
