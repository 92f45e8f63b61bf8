/*
 * Holds one conditional level: an integer ordinal, its display text and a perceived severity code.
 * Construction is limited to this package and subclasses. The text and severity setters reject
 * values they cannot accept, while the ordinal setter takes any int.
 */
package com.caldazo.slm.sla.common.assess;

import com.caldazo.sen.param.PerceivedSeverity;

public class ConditionalLevel
{
    protected ConditionalLevel()
    {
        /* this prevents public construction */
    }

    public int getOrdinal()
    {
        return ordinal;
    }

    public void setOrdinal(int conditionalLevel)
    {
        this.ordinal = conditionalLevel;
    }

    public String getConditionalText()
    {
        return conditionalText;
    }

    public void setConditionalText(String conditionalText)
    {
        if (conditionalText == null || conditionalText.length() == 0)
        {
            throw new IllegalArgumentException("conditionalText cannot be empty or null");
        }
        this.conditionalText = conditionalText;
    }

    public int getPerceivedSeverity()
    {
        return perceivedSeverity;
    }

    public void setPerceivedSeverity(int perSev)
    {
        // The int is kept only if PerceivedSeverity.getEnumeration maps it to a constant;
        // otherwise the call throws and the field keeps its previous value.
        PerceivedSeverity perSevValue = (PerceivedSeverity)PerceivedSeverity.getEnumeration(perSev);

        if (perSevValue == null)
        {
            throw new IllegalArgumentException("No Percieved severity enum for int=" + perSev);

        }
        this.perceivedSeverity = perSev;
    }

    /** the ordinal of the conditional level */
    private int ordinal = 0;

    /** the text of the ordinal */
    private String conditionalText = null;

    /** the perceived severity of the condition */
    private int perceivedSeverity = 0;
}
