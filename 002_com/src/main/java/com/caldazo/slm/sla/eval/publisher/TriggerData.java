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
    private Integer newClauseLvl;
    private String clauseName;
    private String clauseSource;
    private Double kqiValue;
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

    public void setSla(Sla sla)
    {
        this.sla = sla;
    }

    public long getSlaVersion_Id()
    {
        return slaVersion_Id;
    }

    public void setSlaVersion_Id(long slaVersion_Id)
    {
        this.slaVersion_Id = slaVersion_Id;
    }

    public int getNewSlaLvl()
    {
        return newSlaLvl;
    }

    public void setNewSlaLvl(int newSlaLvl)
    {
        this.newSlaLvl = newSlaLvl;
    }

    public long getClauseElement_Id()
    {
        return clauseElement_Id;
    }

    public void setClauseElement_Id(long clauseElement_Id)
    {
        this.clauseElement_Id = clauseElement_Id;
    }

    public Integer getNewClauseLvl()
    {
        return newClauseLvl;
    }

    public void setNewClauseLvl(Integer newClauseLvl)
    {
        this.newClauseLvl = newClauseLvl;
    }

    public String getClauseName()
    {
        return clauseName;
    }

    public void setClauseName(String clauseName)
    {
        this.clauseName = clauseName;
    }

    public String getClauseSource()
    {
        return clauseSource;
    }

    public void setClauseSource(String clauseSource)
    {
        this.clauseSource = clauseSource;
    }

    public Double getKqiValue()
    {
        return kqiValue;
    }

    public void setKqiValue(Double kqiValue)
    {
        this.kqiValue = kqiValue;
    }

    public RuleContext getRule()
    {
        return rule;
    }

    public void setRule(RuleContext rule)
    {
        this.rule = rule;
    }

    public Date getEvalTime()
    {
        return evalTime;
    }

    public void setEvalTime(Date evalTime)
    {
        this.evalTime = evalTime;
    }

    public Date getStartInterval()
    {
        return startInterval;
    }

    public void setStartInterval(Date startInterval)
    {
        this.startInterval = startInterval;
    }

    public Date getEndInterval()
    {
        return endInterval;
    }

    public void setEndInterval(Date endInterval)
    {
        this.endInterval = endInterval;
    }

    public Date getStartTime()
    {
        return startTime;
    }

    public void setStartTime(Date startTime)
    {
        this.startTime = startTime;
    }

    public Date getEndTime()
    {
        return endTime;
    }

    public void setEndTime(Date endTime)
    {
        this.endTime = endTime;
    }

    public String getModelName()
    {
        return modelName;
    }

    public void setModelName(String modelName)
    {
        this.modelName = modelName;
    }

    public String getResourceType()
    {
        return resourceType;
    }

    public void setResourceType(String resourceType)
    {
        this.resourceType = resourceType;
    }

    public String[] getResourceName()
    {
        return resourceName;
    }

    public void setResourceName(String[] resourceName)
    {
        this.resourceName = resourceName;
    }

    public String getRollupLevel()
    {
        return rollupLevel;
    }

    public void setRollupLevel(String rollupLevel)
    {
        this.rollupLevel = rollupLevel;
    }

    public int getRollup_Id()
    {
        return rollup_Id;
    }

    public void setRollup_Id(int rollup_Id)
    {
        this.rollup_Id = rollup_Id;
    }

    public String getGI()
    {
        return gi;
    }

    public void setGI(String gi)
    {
        this.gi = gi;
    }

    public Float getAccuracy()
    {
        return accuracy;
    }

    public void setAccuracy(Float accuracy)
    {
        this.accuracy = accuracy;
    }

    public String getSnapshotKey()
    {
        return snapshotKey;
    }

    public void setSnapshotKey(String snapshotKey)
    {
        this.snapshotKey = snapshotKey;
    }

    public Double getWeight()
    {
        return weight;
    }

    public void setWeight(Double weight)
    {
        this.weight = weight;
    }

    public Integer getTimezone()
    {
        return timezone;
    }

    public void setTimezone(Integer timezone)
    {
        this.timezone = timezone;
    }

    public long getCustomerId()
    {
        return customerId;
    }

    public void setCustomerId(long customerId)
    {
        this.customerId = customerId;
    }

    public String getKqiId()
    {
        return kqiId;
    }

    public void setKqiId(String kqiId)
    {
        this.kqiId = kqiId;
    }

    public String getWeightUnit()
    {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit)
    {
        this.weightUnit = weightUnit;
    }

    public KqiUnitTypes getKqiUnitType()
    {
        return kqiUnitType;
    }

    public void setKqiUnitType(KqiUnitTypes kqiUnitType)
    {
        this.kqiUnitType = kqiUnitType;
    }
}
