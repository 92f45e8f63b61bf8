/*
 * Carries the findings of one evaluation as fields that are only read here: the SLA and its
 * version, the new SLA and clause levels, the clause, the KQI value with its rule context and
 * times, the KQI model, resources and rollup, and the customer. The getters return the stored
 * references directly, so a caller that changes a returned Date or the resource name array changes
 * this object as well.
 */
package com.caldazo.slm.sla.eval.publisher;

import com.caldazo.slm.sla.common.spi.transfer.RuleContext;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;

import java.util.Date;

/**
 * What the evaluation of one KQI value against a clause of an SLA version found, handed to the
 * publishers that turn it into events (SEN alarms, SNMP and state events).
 */
public class TriggerData
{
    private Sla sla;
    private long slaVersion_Id;
    private int newSlaLvl;
    private long clauseElement_Id;
    /**
     * Boxed, so it can hold null, whereas newSlaLvl, an int, reads 0 when it is not set.
     */
    private Integer newClauseLvl;
    private String clauseName;
    private String clauseSource;
    private Double kqiValue;
    /**
     * Typed RuleContext despite its name, so getRule hands back the context, not a Rule.
     */
    private RuleContext rule;
    private Date evalTime;
    private Date startInterval;
    private Date endInterval;
    private Date startTime;
    private Date endTime;
    private String modelName;
    private String resourceType;
    private String[] resourceName;
    private String rollupLevel;
    private int rollup_Id;
    private String gi;
    /**
     * accuracy, weight and timezone are boxed, so each of them may be null.
     */
    private Float accuracy;
    private String snapshotKey;
    private Double weight;
    private Integer timezone;
    private long customerId;
    private String kqiId;
    private String weightUnit;
    private KqiUnitTypes kqiUnitType;

    public Sla getSla()
    {
        return sla;
    }

    public long getSlaVersion_Id()
    {
        return slaVersion_Id;
    }

    public int getNewSlaLvl()
    {
        return newSlaLvl;
    }

    public long getClauseElement_Id()
    {
        return clauseElement_Id;
    }

    public Integer getNewClauseLvl()
    {
        return newClauseLvl;
    }

    public String getClauseName()
    {
        return clauseName;
    }

    public String getClauseSource()
    {
        return clauseSource;
    }

    public Double getKqiValue()
    {
        return kqiValue;
    }

    public RuleContext getRule()
    {
        return rule;
    }

    public Date getEvalTime()
    {
        return evalTime;
    }

    public Date getStartInterval()
    {
        return startInterval;
    }

    public Date getEndInterval()
    {
        return endInterval;
    }

    public Date getStartTime()
    {
        return startTime;
    }

    public Date getEndTime()
    {
        return endTime;
    }

    public String getModelName()
    {
        return modelName;
    }

    public String getResourceType()
    {
        return resourceType;
    }

    /**
     * Returns the array itself, not a copy; writing into it changes this object.
     */
    public String[] getResourceName()
    {
        return resourceName;
    }

    public String getRollupLevel()
    {
        return rollupLevel;
    }

    public int getRollup_Id()
    {
        return rollup_Id;
    }

    /**
     * Bean introspection keeps the two leading capitals, so it derives the property name GI from
     * this getter, not gi.
     */
    public String getGI()
    {
        return gi;
    }

    public Float getAccuracy()
    {
        return accuracy;
    }

    public String getSnapshotKey()
    {
        return snapshotKey;
    }

    public Double getWeight()
    {
        return weight;
    }

    public Integer getTimezone()
    {
        return timezone;
    }

    public long getCustomerId()
    {
        return customerId;
    }

    public String getKqiId()
    {
        return kqiId;
    }

    public String getWeightUnit()
    {
        return weightUnit;
    }

    public KqiUnitTypes getKqiUnitType()
    {
        return kqiUnitType;
    }
}
