/*
 * Fetches a clause's historical assessment results from the SLA drilldown session and turns them
 * into sorted table and chart entities. A lazily created shared instance looks up the session and
 * the system time zone once. getClauseHistoricalData reads the time range and clause ids from the
 * context, drains the remote iterator in batches and hands the raw values to format. format drops
 * unusable or repeated results, converts the rest into ClauseHistoricalEntityValue objects using
 * the cached KQI model's unit type, and orders them by time. Any exception yields null and
 * discards the shared instance.
 */
package com.caldazo.sm.gui.monitor.detail.clausehistorical.connection;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.timezone.spi.TimeZoneLookup;
import com.caldazo.service.timezone.util.TimeZoneManagementException;
import com.caldazo.slm.sla.drilldown.historical.service.spi.session.SLAHistoricalDrilldownLocal;
import com.caldazo.slm.sla.drilldown.historical.service.spi.transfer.ClauseAssessmentIterator;
import com.caldazo.slm.sla.drilldown.historical.service.transfer.ClauseAssessmentValue;
import com.caldazo.sm.gui.cache.monitor.KQIModelManager;
import com.caldazo.sm.gui.monitor.detail.clausehistorical.entity.ClauseHistoricalEntityValue;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ClauseHistoricalService {
    
    private static ClauseHistoricalService service = null;
    
    private SLAHistoricalDrilldownLocal session = null;
    
    /**
     * Zone id given to assessments that carry none; set once in the constructor.
     */
    private Integer serverTZID = null;
    
    private final CTLogger log = LoggingManager.getLogger(ClauseHistoricalService.class);
    
    protected ClauseHistoricalService() throws OMException {
        session = (SLAHistoricalDrilldownLocal) SessionRegistrar.getSessionRegistrar().lookupSession(
                "sla.drilldown", "DEFAULT");
        
        TimeZoneLookup lookup = null;
        try {
            lookup = TimeZoneLookup.getInstance();
        } catch (TimeZoneManagementException tzme) {
            Trace.error(tzme);
        }
        // When the lookup throws or reports no system zone, the id falls back to 1, so serverTZID
        // is never null after construction.
        if (lookup != null && lookup.getSYSTEMTimeZone() != null) {
            serverTZID = new Integer(lookup.getSYSTEMTimeZone().getID());
        }
        if (serverTZID == null) {
            serverTZID = new Integer(1);
        }
    }
    
    /**
     * Returns the cached instance or creates one; if creation throws, the error is traced and null
     * is returned, and the next call tries again.
     */
    public static ClauseHistoricalService getInstance() {
        if (service == null) {
            if (Trace.isDebug3On()) Trace.debug3("Creating SLA clause historical service");
            try {
                service = new ClauseHistoricalService();
            } catch (Exception e) {
                // cannot create session
                Trace.error(e);
                service = null;
            }
        } else {
            if (Trace.isDebug3On()) Trace.debug3("using previously created SLA clause historical service");
        }
        return service;
    }
    
    public ClauseHistoricalEntityValue[] getClauseHistoricalData(
            Context context) {
        ClauseAssessmentIterator timeIterator = null;
        try {
            ClauseAssessmentValue[] values = null;
            List data = new ArrayList();
            Long historicalStart = (Long) context.getContext("HistoricalStart");
            Long historicalEnd = (Long) context.getContext("HistoricalEnd");

            Long clauseId = (Long) context.getContext("clauseId");
            Long clauseElementId = (Long) context.getContext("clauseElementId");

            // The session returns a remote iterator that needs releasing; the finally block
            // releases it even when reading or formatting fails, ignoring a RemoteException from
            // the release.
            timeIterator = session.getAssessmentResultsForClause(historicalStart, historicalEnd, clauseId, clauseElementId);

            int count = 0;
            // Results are pulled 1000 at a time until an empty batch comes back; for example, 2500
            // results arrive as 1000, 1000 and 500, and then an empty array ends the loop.
            values = timeIterator.getNext(1000);
            // add entity values
            while (values.length != 0) {
                count += values.length;
                for (int i = 0; i < values.length; i++)
                    data.add(values[i]);
                values = timeIterator.getNext(1000);
            }

            List tmp = format(data, context);

            ClauseHistoricalEntityValue[] entities = new ClauseHistoricalEntityValue[tmp
                    .size()];
            for (int i = 0; i < tmp.size(); i++) {
                entities[i] = (ClauseHistoricalEntityValue) tmp.get(i);
            }

            return entities;
        } catch (Exception e) {
            Trace.error(e);
            service = null;
            return null;
        } finally {
            if (timeIterator != null)
                try {
                    timeIterator.release();
                } catch (RemoteException e) {
                    // ignore
                }
        }
    }
    
    /**
     * Needs the KQI model named by the context's model entry to be in the KQIModelManager cache;
     * if it is not there, every assessment is ignored and the returned list is empty.
     */
    private List format(List entities, Context context) {
        List result = new ArrayList();
        List tmp = new ArrayList();
        String kqiModel = (String) context.getContext("model");
        CachedKQIModel info = KQIModelManager.getInstance().getKQIModel(
                kqiModel);
        if (info != null)
            for (int i = 0; i < entities.size(); i++) {
                ClauseAssessmentValue val = (ClauseAssessmentValue) entities.get(i);
                if (val != null) {
                    Integer tzId = val.getTimezone();
                    if (tzId == null) tzId = serverTZID;
                    Date startTime = val.getStartTime();
                    Date endTime = val.getEndTime();
                    String id = val.getSnapshotID();
                    Number value = val.getKQIValue();
                    Double violationThreshold = val.getViolationThreshold();
                    Double warningThreshold = val.getWarningThreshold();
                    Integer oldClauseLevel = val.getOldClauseLevel();
                    Integer newClauseLevel = val.getNewClauseLevel();

                    // End times already seen are kept in tmp, so only the first assessment for a
                    // given end time becomes an entity; one with a zero start time or a null KQI
                    // value is skipped and only traced, and a null start or end date throws.
                    Long check = new Long(endTime.getTime());
                    if (startTime.getTime() != 0 && value != null
                            && tmp.contains(check) == false) {
                        tmp.add(check);

                        // values are stored in base unit; UnitRenderer
                        // performs the unit conversion for display
                        double dprim = value.doubleValue();
                        // dref is the value rounded to three decimals, so 2.34567 becomes 2.346;
                        // it is passed as the graph value, while dprim stays unrounded.
                        double dref = round(dprim, 3);

                        ClauseHistoricalEntityValue h = new ClauseHistoricalEntityValue(
                                endTime.getTime(),
                                startTime.getTime(), endTime.getTime(), dprim,
                                dref, id, info.getUnitType(), kqiModel, tzId,
                                violationThreshold, warningThreshold, oldClauseLevel, newClauseLevel);
                        result.add(h);
                    } else {
                        // cannot define value
                        if (Trace.isDebug1On())
                            Trace.debug1("Invalid assessment :" + startTime
                                    + " val=" + value);
                    }
                }
            }
        else {
            if (Trace.isDebug1On()) Trace.debug1("cannot found historical model:" + kqiModel);
        }

        // Sorting uses ClauseHistoricalEntityValue.compareTo, which orders by the entity time; the
        // end time was passed as that time above.
        Collections.sort(result);

        return result;
    }
    
    /**
     * Rounds a value to the given number of decimals, half even.
     */
    public double round(double val, int decimals) {
        // new BigDecimal(double) keeps the exact binary value of the double, so half-even only
        // decides ties that are exact in that expansion.
        BigDecimal dec = new BigDecimal(val);
        dec = dec.setScale(decimals, BigDecimal.ROUND_HALF_EVEN);
        return (dec.doubleValue());
    }
}
