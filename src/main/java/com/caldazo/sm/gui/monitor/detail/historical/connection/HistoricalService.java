/*
 * Fetches historical KQI snapshot values from a drilldown session and turns them into chart
 * entities or a "gi" context value. One lazily created shared instance holds the session and a
 * server time zone id; callers go through getInstance first. getHistoricalEntities pages the
 * values into a list, and formatOMResult filters, deduplicates and sorts them into
 * HistoricalEntity objects. Both query methods read their inputs from the Context and always
 * release the value iterator in finally.
 */
package com.caldazo.sm.gui.monitor.detail.historical.connection;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.service.timezone.spi.TimeZoneLookup;
import com.caldazo.service.timezone.util.TimeZoneManagementException;
import com.caldazo.sm.gui.cache.monitor.KQIModelManager;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.drilldown.rollup.RollupLevelsCache;
import com.caldazo.sm.gui.monitor.detail.historical.HistoricalUtil;
import com.caldazo.sm.gui.monitor.detail.historical.entity.HistoricalEntity;
import com.caldazo.sm.gui.monitor.report.bundle.ReportBundle;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.historical.drilldown.dom.query.ClauseValue;
import com.caldazo.sm.historical.drilldown.dom.session.HistoricalDrilldownSession;
import com.caldazo.sm.historical.drilldown.dom.value.KQISnapshotValue;
import com.caldazo.sm.historical.drilldown.om.value.ValueObject;
import com.caldazo.sm.historical.drilldown.om.value.ValueObjectIterator;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelKey;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class HistoricalService {
  /**
   * Stored as "gi" by populateGI when the first snapshot carries no gi of its own.
   */
  private final String GI_WILDCARD = ReportBundle.getString("context.wildcard");
  /**
   * Null until getInstance succeeds, and set back to null when getHistoricalEntities fails, so the
   * next getInstance call builds a fresh session.
   */
  private static HistoricalService service = null;
  private HistoricalDrilldownSession session = null;
  /**
   * Time zone given to entities whose snapshot has no time zone; resolved once in the constructor
   * and never null afterwards.
   */
  private Integer serverTZID = null;
  private final CTLogger log = LoggingManager.getLogger(HistoricalService.class); 

  /**
   * Singleton enforced 
   * @throws OMException  
   */
  protected HistoricalService() throws OMException {
    // A failing session lookup throws OMException out of the constructor; getInstance catches it
    // and returns null.
    SessionLocator omLocator = SessionLocatorImpl.getSessionLocator();
    session = (HistoricalDrilldownSession)omLocator.
      lookupSession("DRILLDOWN",
          "Management", 
          "DEFAULT");
    // A failing time zone lookup is only logged, so the service is still created with the fallback
    // id below.
    TimeZoneLookup lookup = null;
    try{
      lookup = TimeZoneLookup.getInstance();
    } catch (TimeZoneManagementException tzme) {
      Trace.error(tzme);
    }
    if(lookup != null && lookup.getSYSTEMTimeZone() != null) { 
      serverTZID = new Integer(lookup.getSYSTEMTimeZone().getID());
    }
    // Covers both a failed lookup and a lookup with no system time zone.
    if(serverTZID == null) { 
      serverTZID = new Integer(1);
    }
  }
  
  
  /**
   * Singleton enforcer
   * returns an instance of the historical service to the caller
   * @return HistoricalService the historical service, or null if it could not be created
   */
  public static HistoricalService getInstance() {
    // Creation is retried on every call while service is null, so one failure does not disable the
    // service for good.
    if(service == null) { 
      if(Trace.isDebug3On()) { 
        Trace.debug3("Creating historical service");
      }
      try { 
        service = new HistoricalService();
      } catch (Exception e) { 
        Trace.error(e);
        service = null;
      }
    } else { 
      if(Trace.isDebug3On()) { 
        Trace.debug3("using previously created historical service");
      }
    }
    return service;
  }

  /**
   * Resolves resource keys when the context has none and caches them under "resourceKeys". It then
   * queries values between kqiStartTime and kqiEndTime and sets "gi" from the first snapshot only.
   * If the query returns no values, "gi" is left untouched, and the listed OM and remote
   * exceptions are only logged.
   */
  public void populateGI(Context cntx) { 
    ValueObjectIterator it = null;
    try { 
      KqiModelKey modelKey  = (KqiModelKey)cntx.getContext("modelKey");
      String pk             = (String)modelKey.getPrimaryKey();    
      Integer rollUpLevel   = (Integer) cntx.getContext("rollupId");
      int[] resourceKeys = (int[])cntx.getContext("resourceKeys");
      
      // Names are resolved against the base levels of the context's rollup level, and the keys are
      // cached so later calls skip this lookup.
      if(resourceKeys == null) { // create them
        Integer rollupLevel = (Integer)cntx.getContext("rollupId");
        RollupLevel level = RollupLevelsCache.getInstance().getRollupLevel(rollupLevel,null);
        RollupLevel[] baseLevels = level.getBaseLevels();
        // A rollup level without base levels acts as its own single base level.
        if(baseLevels == null) { 
          baseLevels = new RollupLevel[] {level};
        }
        String[] resourceNames = (String[]) cntx.getContext("resourceNames");
        String resourceType = (String)cntx.getContext("resourceType");
        resourceKeys = HistoricalUtil.resolveResourceIds(resourceNames,baseLevels,resourceType);
        cntx.setContext("resourceKeys", resourceKeys);
      }
      
      Date startTime = (Date) cntx.getContext("kqiStartTime");
      Date endTime     = (Date) cntx.getContext("kqiEndTime");
      // This query uses the kqiStartTime/kqiEndTime dates, while getHistoricalEntities uses the
      // HistoricalStart/HistoricalEnd millisecond values.
      it  = session.getHistoricalValues( pk, rollUpLevel, resourceKeys, startTime, endTime );
            
      if(it != null) { 
        // Only one value is fetched, because only its gi is needed.
        ValueObject[] vos = it.getNext(1);
        if(vos != null && vos.length > 0) { 
          KQISnapshotValue kqiValue = (KQISnapshotValue) (Object) vos[0];
          String gi = kqiValue.getGi();
          log.debug1("Setting gi: "+gi);
          if(gi != null) { 
            cntx.setContext("gi",gi);
          } else {
            cntx.setContext("gi",GI_WILDCARD);
          }
        }
      }
      
    } catch (OMIllegalArgumentException e) { 
      Trace.error(e);
    } catch (OMIllegalStateException e) { 
      Trace.error(e);
    } catch (RemoteException e) { 
      Trace.error(e);
    } finally { 
      if(it != null) { 
        try {
          it.release();
        } catch (RemoteException re) {
          Trace.error(re);
        }
      }
    }
  }
  
  /**
   * Reads every value in the HistoricalStart to HistoricalEnd range and returns them as sorted
   * entities, or an empty array if there are none. Any exception, including a missing context
   * entry, is logged, resets the shared instance and makes this return null, so callers must check
   * for null.
   */
  public HistoricalEntity[] getHistoricalEntities(Context cntx) {
    ValueObjectIterator it = null;
    try {
      List omEntities = new ArrayList();
      KqiModelKey modelKey  = (KqiModelKey)cntx.getContext("modelKey");
      String pk             = (String)modelKey.getPrimaryKey();    
      Integer rollUpLevel   = (Integer) cntx.getContext("rollupId");
      int[] resourceKeys = (int[])cntx.getContext("resourceKeys");     
      // HistoricalStart and HistoricalEnd must be Long millisecond values in the context; a
      // missing one ends in the catch-all below.
      Date begin = new Date(((Long)cntx.getContext("HistoricalStart")).longValue());
      Date end   = new Date(((Long)cntx.getContext("HistoricalEnd")).longValue());

      it  = session.getHistoricalValues( pk, rollUpLevel, resourceKeys, begin, end);
      final int MAXIMUM_SIZE = 1000;
      // Pages of up to 1000 values are read until an empty page comes back; for example, 2500
      // values arrive as 1000, 1000 and 500, and the fourth, empty page ends the loop.
      ValueObject[] vos = it.getNext(MAXIMUM_SIZE);
      int totalResults = 0;
      while(vos.length != 0) {
        totalResults = totalResults + vos.length;
        for(int i = 0; i < vos.length; i++) {
          omEntities.add(vos[i]);
        }
        vos = it.getNext(MAXIMUM_SIZE);
      }
      List entities = formatOMResult(omEntities, cntx);
      HistoricalEntity[] histEntities = new HistoricalEntity[entities.size()];
      for(int i = 0; i < entities.size(); i++) {
        histEntities[i] = (HistoricalEntity)entities.get(i);
      }
      return histEntities;
    } catch (Exception e) {
      Trace.error(e);
      // Drops the shared instance so the next getInstance call creates a new session.
      service = null;
      return null;
    } finally {
      if(it != null) { 
        try {
          it.release();
        } catch (RemoteException remote) {
        }
      }
    }
  }

  /**
   * Builds four query clauses from the context, in the order model name, start time, end time and
   * resource name. Times are passed as the context's Long millisecond values and the resource
   * names as an array.
   */
  private List getParams(Context cntx) {
    List result             = new ArrayList();
    Long               start= (Long)cntx.getContext("HistoricalStart");
    Long               end  = (Long)cntx.getContext("HistoricalEnd");
    String             model=(String)cntx.getContext("model");
    String[]           res  =(String[])cntx.getContext("resourceNames");
    String             type =(String)cntx.getContext("resourceType");
    String[]           levels= (String[])cntx.getContext("resourceLevels");
    if(Trace.isDebug1On()) {
      Trace.debug1("getHistoricalEntities:");
      Trace.debug1("\t start time:"+new Date(start.longValue()));
      Trace.debug1("\t end time  :"+new Date(end.longValue()));
      Trace.debug1("\t model     :"+model);
      Trace.debug1("\t resources :"+res);
      Trace.debug1("\t type      :"+type);
      Trace.debug1("\t levels    :"+levels);
    }
    // Set up clause values      
    String START_TIME_ATTRIBUTE = "starttime";
    String END_TIME_ATTRIBUTE   = "endtime";
    
    ClauseValue startTimeClause = new ClauseValue();
    startTimeClause.setAttribute( START_TIME_ATTRIBUTE );
    startTimeClause.setOperatorType( 4 );
    startTimeClause.setValue(start);
   
    ClauseValue endTimeClause = new ClauseValue();
    endTimeClause.setAttribute( END_TIME_ATTRIBUTE );
    endTimeClause.setOperatorType(5);
    endTimeClause.setValue(end);
    
    ClauseValue modelNameClause = new ClauseValue();
    modelNameClause.setAttribute( "modelname");
    modelNameClause.setOperatorType(0);
    modelNameClause.setValue(model);

    ClauseValue resourceNameClause = new ClauseValue();
    resourceNameClause.setAttribute( "resourcename");
    resourceNameClause.setOperatorType(0);
    resourceNameClause.setValue(res);
    
    ClauseValue resourceTypeClause = new ClauseValue();
    resourceTypeClause.setAttribute( "resourcetype_fk");
    resourceTypeClause.setOperatorType(0);
    resourceTypeClause.setValue(type);

    result.add(modelNameClause);
    result.add(startTimeClause);
    result.add(endTimeClause);
    result.add(resourceNameClause);
    
    
    return result;

  }

  /**
   * Converts raw snapshots into HistoricalEntity objects for the model named in the context. If
   * that model is not in the KQIModelManager cache, the result is empty. Null snapshots, snapshots
   * with a zero start time or a null value, and repeats of an end time already seen are skipped.
   */
  private List formatOMResult(List entities, Context cntx) {
    List result = new ArrayList();
    List tmp    = new ArrayList();
    String kqiModel = (String)cntx.getContext("model");
    CachedKQIModel info   = KQIModelManager.getInstance().getKQIModel(kqiModel);
    WindowType wType = info != null ? WindowType.getWindowType(info.getWindowType()) : null;
    boolean toDate = false;
    if(wType != null && wType.isToDate()) { 
      toDate = true;
    }
    if(info != null){
      for(int i = 0; i < entities.size(); i++){
        KQISnapshotValue snap = (KQISnapshotValue)entities.get(i);
        if(snap != null){
          Integer tz          = snap.getTimezone();
          if(tz == null) { 
            // Falls back to the server time zone resolved at construction.
            tz = serverTZID;
          }
          long st             = snap.getStartTime();
          long et             = snap.getEndTime();
          float  snapshotAcc  = snap.getSnapshotAccuracy();
          Number weight       = snap.getWeight();
          snap.getTimezone();
          String snapName     = snap.getSnapshotID(); 
          Number value        = snap.getKQIValue();
          // The end time serves as both the entity id and the duplicate key, so only the first
          // snapshot for each end time is kept.
          Long ignoreId     = new Long(et);

          //KQI entities with value == 0.0 ARE valid 
          if(st != 0 && value != null && !tmp.contains(ignoreId)){ 
            tmp.add(ignoreId);
            double dVal = value.doubleValue();
            // The entity keeps the exact value alongside a copy rounded to three decimals for
            // plotting; for example, 1.23456 is plotted as 1.235.
            double graphVal = round(dVal,3);
            HistoricalEntity entity = 
              new HistoricalEntity(et ,st, et, dVal, graphVal,
                  snapName, info.getUnitType(),info.getWeightUnitType(),snapshotAcc,kqiModel, tz);
            entity.setState(cntx);
            entity.setWeight(weight);
            if(Trace.isDebug1On()) { 
              Trace.debug1("historical weight:"+weight);
            }
            result.add(entity);
          } else { 
            if(Trace.isDebug1On()) { 
              Trace.debug1("Invalid snapshot:"+new Date(st)+" val="+value);
            }
          }
        } 
      }
    } else { 
      if(Trace.isDebug1On()) { 
        Trace.debug1("cannot found historical model:"+kqiModel);
      }
    }
    // The order comes from HistoricalEntity's natural ordering, not from the order the session
    // returned.
    Collections.sort(result);
    return result;
  }
  /**
   * Rounds through a BigDecimal holding the double's exact binary value, so half-even only applies
   * to exact ties; for example, 0.0625 at 3 places becomes 0.062, while 1.23456 becomes 1.235.
   */
  public double round(double val, int space){
    BigDecimal dec = new BigDecimal(val);
    dec = dec.setScale(space, BigDecimal.ROUND_HALF_EVEN);
    return dec.doubleValue();
  }
}
