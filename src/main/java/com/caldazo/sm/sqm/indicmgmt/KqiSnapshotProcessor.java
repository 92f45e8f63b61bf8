package com.caldazo.sm.sqm.indicmgmt;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.support.events.EventImpl;
import com.caldazo.sm.kqims.om.kqi.KQISnapshot;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.sm.kqims.om.kqi.events.KQIEventManagerFactoryImpl;
import com.caldazo.sm.kqims.om.kqi.events.KQIEventManagerImpl;
import com.caldazo.sm.rm.dom.util.ResourceStringWrap;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.shared.component.IndicatorReader;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchCommitActor;
import com.caldazo.sm.sqm.shared.interfaces.batch.BatchException;

import java.util.Date;

/**
 * This object processes indicator snapshot (i.e. computed indicator values)
 * created by the IndicatorCalc SM. Each time an indicator snapshot is received
 * it is converted into a Kqi object, and then it is published as an update
 * event. Since IndicatorCalc indicator snapshots are associated to batch data,
 * the Kqi objects will also be associated to the batch data.
 *
 */
public class KqiSnapshotProcessor
    implements IndicatorReader, BatchCommitActor {

  /**
   * Shared by subclasses, which pass it to their own thread pools.
   */
  protected static final CTLogger trace = LoggingManager.
                                          getLogger(KqiSnapshotProcessor.class);

  /**
   * Plain int, updated by processIndicator and reset by saveBatch; when pool threads call in
   * parallel, increments can be lost, so the logged count is indicative only.
   */
  private int numPublished;
  private final KQIEventManagerImpl publisher;
  private final String serverDN = ServerDN.getServerDN();
  private final String creator = System.getProperty("application.name",
      "unknown");
  /**
   * Create a new object.
   */
  public KqiSnapshotProcessor() {
    KQIEventManagerFactoryImpl eventFactory = new KQIEventManagerFactoryImpl();
    try {
      // A failed connection aborts construction with IllegalStateException, so no processor ever
      // exists without a publisher.
      publisher = (KQIEventManagerImpl)
                  eventFactory.getEventManager("KQI", true, false);
    }
    catch (OMException e) {
      trace.error(e);
      throw new IllegalStateException("Failed to connect to JMS KQI: " +
                                      e.getMessage());
    }
  }

  //BatchCommitActor

  /**
   * Called after all indicator snapshots for this batch have been either
   * processed or withdrawn.
   *
   * @param batch BatchData
   */
  public void processEndOfBatch(BatchData batch) {
    //saves happen ahead of commit - only need to do stuff here
    //which is common to both save and undo
  }

  /**
   * Method to process a batch of Kqi's.
   *
   * @param batch BatchData
   * @throws BatchException
   */
  public void saveBatch(BatchData batch) throws BatchException {
    //we use a long to get a toString() for the trace...
    //so we have to reset here
    Long pub = new Long(numPublished);
    // Resetting here starts each batch's count at zero; undoBatch relies on this too.
    numPublished = 0;
    trace.trace(3, new Object[] {pub});
    trace.trace(5);
  }

  /**
   * Undo reuses save, so the counter is also reset and logged after an undo.
   */
  public void undoBatch(BatchData batch) throws BatchException {
    //Published messages can't be withdrawn from the message bus,
    //so undo is treated like save.
    saveBatch(batch);
  }

  /**
   * Receives indicator snapshots and publishes them as KQI update events.
   *
   * @param indicatorSnapshot IndicatorSnapshot
   */
  public void processIndicator(IndicatorSnapshot indicatorSnapshot) {
    try {
      KQISnapshot content = new KQISnapshot();
      content.setSnapshotKey(indicatorSnapshot.getSnapshotKey());
      content.setModelName(indicatorSnapshot.getIndicator().getIndicatorClass().
                           getName());
      content.setRollupId(indicatorSnapshot.getIndicator().getIndicatorClass().
                          getRollupLevel().getId());
      content.setValue(indicatorSnapshot.getValue());
      content.setSlmComputeTime(indicatorSnapshot.getSLMComputeTime());
      content.setStartTime(indicatorSnapshot.getTimeInterval().getStart());
      content.setEndTime(indicatorSnapshot.getTimeInterval().getEnd());
      // Each KQI carries the batch id of its snapshot, tying published events to batch commit.
      content.setBatch(indicatorSnapshot.getBatch().getBatchId());
      Double weight = indicatorSnapshot.getWeight();
      // Weight and accuracy are optional; when absent the setters are skipped and the KQI keeps
      // its own defaults.
      if (weight != null) {
        content.setWeight(weight);
      }
      Float accuracy = indicatorSnapshot.getAccuracy();
      if (accuracy != null) {
        content.setAccuracy(accuracy);
      }

      content.setTimezone(indicatorSnapshot.getTimezone());

      Resource[] res = indicatorSnapshot.getIndicator().getResource();
      // Names and ids are parallel arrays in resource order; index i of each describes the same
      // resource.
      String[] resourceNames = new String[res.length];
      Integer[] resourceIds = new Integer[res.length];
      for (int i = 0; i < res.length; i++) {
        resourceNames[i] = res[i].getName();
        resourceIds[i] = res[i].getResourceOMKey();
      }
      content.setResourceName(resourceNames);
      content.setResourceId(resourceIds);
      // Creation date is the compute time, not publish time, so republishing the same snapshot
      // gives the same date.
      content.setCreationDate(indicatorSnapshot.getSLMComputeTime());
      ResourceStringWrap rw = new ResourceStringWrap(resourceNames);
      // The name is the model name, a semicolon, then the wrapped resource names, e.g. model
      // "Avail" with one resource gives "Avail;" followed by that resource's wrapped form.
      content.setName(content.getModelName()+";"+rw.toString());
      content.setResourceType(indicatorSnapshot.getIndicator().getIndicatorClass().getResourceType().getName());
      publishKqiContent(content);
    }
    catch (OMException ex) {
      trace.error(ex);
      // Wrapped unchecked so the IndicatorReader signature is kept; numPublished is then not
      // incremented.
      throw new RuntimeException(ex);
    }
    // Counted only after publishKqiContent returns without throwing.
    numPublished++;
  }

  /**
   * puts KQIImpl to JMS.
   * @param kqi KQIValue
   */
  public void publishKqiContent(KQIValue kqi) {
    try {
      kqi.setServerId(serverDN);
      kqi.setCreator(creator);
      // Server id and creator are set before prepareForUpdate so they are part of the prepared
      // value.
      kqi.prepareForUpdate();
      EventImpl event = new EventImpl();
      event.setEventTime(new Date());
      event.setEventType("Update");
      event.setServerDN(this.serverDN);
      event.setEntityValue(kqi);

      publisher.fireEvent("Update", event);

    }
    catch (Exception ex) {
      trace.error(ex);
      // Any failure to publish, including JMS errors, surfaces to the caller as an unchecked
      // exception.
      throw new RuntimeException(ex.getMessage(), ex);
    }
  }
}
