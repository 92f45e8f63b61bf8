/*
 * Holds the cached monitoring data for one SLA clause element: its KQI, rule context, state code,
 * measurement window, value, weight and version number. setRuleContext derives the adaptive flag
 * and the expression from the new rule context through RuleContextHelper. setState keeps the state
 * field within the four state constants, and the static resolveState maps received numeric codes
 * onto them. validateState reads the not-monitored behaviour from SlaConfig and then keeps
 * everything, clears the rule-derived state, or also clears the measurement fields. The model,
 * resource and level getters delegate to the KQI, so setKQI must be called before them.
 */
package com.caldazo.sm.gui.cache.monitor;

import com.caldazo.slm.sla.common.spi.transfer.AdaptiveRuleContext;
import com.caldazo.slm.sla.common.spi.transfer.RuleContext;
import com.caldazo.sm.gui.cache.monitor.util.RuleContextHelper;
import com.caldazo.sm.gui.monitor.util.SlaConfig;

import java.text.DateFormat;
import java.util.Date;

public final class SlaClauseElement
{
    /**
     * These are the only values state can hold. The field starts at UNKNOWN_STATE, setState maps
     * anything else to UNKNOWN_STATE, and the resets write UNKNOWN_STATE.
     */
    public static final int CLEAR_STATE = 5;
    
    public static final int WARNING_STATE = 4;
    
    public static final int CRITICAL_STATE = 1;
    
    public static final int UNKNOWN_STATE = 6;
    
    private long clauseId = 0;
    
    private long clauseElemId = 0;
    
    /**
     * Target of getModelName, getResources, getResourceType and getResourceLevels; while it is
     * null those getters throw NullPointerException. Neither reset clears it.
     */
    private KQI kqi = null;
    
    private RuleContext ruleContext = null;
    
    /**
     * Derived value with no setter of its own: setRuleContext recomputes it from the helper, and
     * resetStateInfo sets it back to null.
     */
    private String expression = null;
    
    private int state = UNKNOWN_STATE;
    
    /**
     * True only when the last rule context given was an AdaptiveRuleContext; a null context gives
     * false because instanceof is false for null.
     */
    private boolean isAdaptive = false;
    
    /**
     * Passed to Date for display in toStringDebug; 0 means not set, and SlaManager does not replay
     * an element whose start or end time is 0.
     */
    private long startTime = 0;
    
    private long endTime = 0;
    
    private float accuracy = 0;
    
    /**
     * SlaManager applies an incoming event only when the event's version is strictly greater than
     * this value.
     */
    private long versionNumber = 0;
    
    private String snapshot = null;
    
    private double value = 0;
    
    /**
     * Set only by setValue, so a received value of 0 can be told apart from no value at all;
     * fullReset clears it again.
     */
    private boolean hasKqiValue = false;
    
    /**
     * Values of SlaConfig.getNotMonitoredBehaviour() that validateState acts on; any other value
     * leaves the element unchanged.
     */
    public static final int KEEP_STATE_WHEN_NOT_MONITORED = 0;
    
    public static final int STATE_RESET_WHEN_NOT_MONITORED = 1;
    
    public static final int FULL_RESET_WHEN_NOT_MONITORED = 2;
    
    /**
     * NaN stands for no weight received, and fullReset restores NaN.
     */
    private double weight = Double.NaN;
    
    /**
     * Starts at -1 and is left unchanged by both resets.
     */
    private int timeZone = -1;
    
    // from where did we receive the clause element
    private String source;
    
    

    /**
     * Method setValue.
     * @param value
     */
    public void setValue(double value)
    {
        this.hasKqiValue = true;
        this.value = value;
    }

    /**
     * Method hasKQIValue.
     * @return boolean
     */
    public boolean hasKQIValue()
    {
        return this.hasKqiValue;
    }
    /**
     * Method getValue.
     * @return double
     */
    public double getValue()
    {
        return this.value;
    }

    /**
     * Method setEndTime.
     * @param time
     */
    public void setEndTime(long time)
    {
        this.endTime = time;
    }

    /**
     * Method getEndTime.
     * @return long
     */
    public long getEndTime()
    {

        return this.endTime;
    }

    /**
     * Method setAccuracy.
     * @param accuracy
     */
    public void setAccuracy(float accuracy)
    {
        this.accuracy = accuracy;
    }

    /**
     * Method getAccuracy.
     * @return float
     */
    public float getAccuracy()
    {
        return this.accuracy;
    }

    /**
     * Method setStartTime.
     * @param time
     */
    public void setStartTime(long time)
    {
        this.startTime = time;
    }

    /**
     * Method getStartTime.
     * @return long
     */
    public long getStartTime()
    {
        return this.startTime;
    }


    /**
     * Method setSnapshot.
     * @param snapshot
     */
    public void setSnapshot(String snapshot)
    {
        this.snapshot = snapshot;
    }
    
    /**
     * Method getSnapshot.
     * @return String
     */
    public String getSnapshot()
    {
        return this.snapshot;
    }

    /**
     * Method setKQI.
     * @param kqi
     */
    public void setKQI(KQI kqi)
    {
        this.kqi = kqi;
    }

    /**
     * Method getKQI.
     * @return KQI
     */
    public KQI getKQI()
    {
        return this.kqi;
    }

    /**
     * Method setState. Values other than the known states become UNKNOWN_STATE.
     * @param value
     */
    public void setState(int value)
    {
        // Takes state constants, not received codes. For example, setState(10) stores
        // UNKNOWN_STATE (6), while setState(resolveState(10)) stores WARNING_STATE (4).
        switch (value)
        {
            case WARNING_STATE:
            case CRITICAL_STATE:
            case CLEAR_STATE:
                state = value;
                break;

            default:
                state = UNKNOWN_STATE;
        }

    }

    /**
     * Method getState.
     * @return int
     */
    public int getState()
    {
        return this.state;
    }

    public boolean isAdaptive()
    {
        return this.isAdaptive;
    }

    public void setRuleContext(RuleContext ruleContext)
    {
        if (ruleContext instanceof AdaptiveRuleContext)
        {
            this.isAdaptive = true;
        }
        else
        {
            this.isAdaptive = false;
        }

        // The rule context is assigned before the helper call, which is given this whole element
        // and whose result is stored as the expression.
        this.ruleContext = ruleContext;
        this.expression = RuleContextHelper.getExpression(this);
    }

    /**
     * Method getRuleContext.
     * @return RuleContext
     */
    public RuleContext getRuleContext()
    {
        return this.ruleContext;
    }

    /**
     * Method getVersionNumber.
     * @return long
     */
    public long getVersionNumber()
    {
        return this.versionNumber;
    }

    /**
     * Method setVersionNumber.
     * @param versionNumber
     */
    public void setVersionNumber(long versionNumber)
    {
        this.versionNumber = versionNumber;
    }
    
    /**
     * Returns the timeZone.
     * @return int
     */
    public int getTimeZone()
    {
        return timeZone;
    }

    /**
     * Sets the timeZone.
     * @param timeZone The timeZone to set
     */
    public void setTimeZone(int timeZone)
    {
        this.timeZone = timeZone;
    }

    public String toString()
    {
        return this.toStringDebug();
    }

    /**
     * Method getModelName.
     * @return String
     */
    public String getModelName()
    {
        // Works only once a KQI is set; with a null kqi this call and the three getters below
        // throw NullPointerException.
        return kqi.getKQIModelName();
    }

    /**
     * Method getResources.
     * @return String[]
     */
    public String[] getResources()
    {
        return kqi.getResources();
    }

    /**
     * Method getResourceType.
     * @return String
     */
    public String getResourceType()
    {
        return kqi.getResourceType();
    }

    /**
     * Method getResourceLevels.
     * @return String[]
     */
    public String[] getResourceLevels()
    {
        return kqi.getResourceLevels();
    }

    /**
     * Method getExpression.
     * @return String
     */
    public String getExpression()
    {
        return expression;
    }

    /**
     * Builds one tab-indented line. DateFormat.getDateInstance formats in the default locale and
     * time zone and prints the date only, so two times on the same day look the same and 0 prints
     * as the epoch's date.
     */
    public String toStringDebug()
    {
        StringBuffer buf = new StringBuffer();

        buf.append('\t');
        buf.append('\t');
        buf.append("State=");
        buf.append(this.state);

        buf.append(" isAdaptive=");
        buf.append(this.isAdaptive);

        buf.append(" rule context=");
        buf.append(ruleContext);

        buf.append(" expression=");
        buf.append(this.expression);

        buf.append(" Value=");
        buf.append(this.value);


        buf.append(" weight=");
        buf.append(this.weight);

        buf.append(" Start time=");
        DateFormat df = DateFormat.getDateInstance();
        String time = df.format(new Date(this.startTime));
        buf.append(time);

        buf.append(" End time=");
        df = DateFormat.getDateInstance();
        time = df.format(new Date(this.endTime));
        buf.append(time);

        buf.append(" SnapshotId=");
        buf.append(this.snapshot);


        buf.append(" Accuracy=");
        buf.append(this.accuracy);

        buf.append(" Version=");
        buf.append(this.versionNumber);

        return buf.toString();
    }

    /**
     * Method resolveState. Maps a received state code to a clause element state.
     * @param state
     * @return int
     */
    public static int resolveState(int state)
    {
        // Example mappings: -1 and any unlisted code, such as 15, give UNKNOWN_STATE (6); 0 gives
        // CLEAR_STATE (5); 10 gives WARNING_STATE (4); 20 gives CRITICAL_STATE (1).
        int value = UNKNOWN_STATE;
        switch (state)
        {
            case -1:
                value = UNKNOWN_STATE;
                break;

            case 0:
                value = CLEAR_STATE;
                break;

            case 10:
                value = WARNING_STATE;
                break;

            case 20:
                value = CRITICAL_STATE;
                break;

            default:
                value = UNKNOWN_STATE;
        }

        return value;
    }

    /**
     * Method validateState.
     */
    public void validateState()
    {
        // The setting is read again on each call, so a changed configuration takes effect at the
        // next validation.
        switch(SlaConfig.getNotMonitoredBehaviour())
        {
            case STATE_RESET_WHEN_NOT_MONITORED:
                resetStateInfo();
                break;
                
            case FULL_RESET_WHEN_NOT_MONITORED :
                fullReset();
                break;
                
            case KEEP_STATE_WHEN_NOT_MONITORED:
                //NoOp
                break;
        }
    }

    private void resetStateInfo()
    {
        // Clears the state together with the rule context, the adaptive flag and the expression,
        // so those two derived fields never describe a context that has been dropped. Measurements
        // are kept.
        this.state = UNKNOWN_STATE;
        this.ruleContext = null;
        this.isAdaptive = false;
        this.expression = null;
    }
    
    private void fullReset()
    {
        // Also returns the measurement fields to their initial values. Because the version goes
        // back to 0, any later event with a positive version number is applied again. The KQI,
        // ids, time zone and source are kept.
        this.resetStateInfo();
        this.startTime = 0;
        this.endTime = 0;
        this.value = 0;
        this.snapshot = null;
        this.accuracy = 0;
        this.versionNumber = 0;
        this.hasKqiValue = false;
        this.weight = Double.NaN;
    }

    public long getClauseId()
    {
        return clauseId;
    }

    public void setClauseId(long clauseId)
    {
        this.clauseId = clauseId;
    }

    public void setClauseElementId(long id)
    {
        this.clauseElemId = id;
    }

    public long getClauseElementId()
    {
        return this.clauseElemId;
    }
    
    public double getWeight()
    {
        return weight;
    }

    public void setWeight(double weight)
    {
        this.weight = weight;
    }

    /**
     * Method getSource.
     * @return String
     */
    public String getSource()
    {
        return source;
    }

    /**
     * Method setSource.
     * @param source
     */
    public void setSource(String source)
    {
        this.source = source;
    }
}
