package com.caldazo.slm.sla.common.ui.assess;

import java.awt.Color;

import javax.swing.Icon;

/** Bean containing text, icon, colour and level for a conditional.
 *
 *  The order of the rules when processed against conditionals determines
 *  which is the most important rule that has not been met. By storing 
 *  a specific ordinal value for a conditional it is possible to calculate
 *  this easily by ignoring NULL levels and selecting the lowest ordinal.
 *  By storing a NULL level value, the conditional is always ignored and will
 *  always be applied using some other mechanism.
 *
 */
public final class ConditionalLevel
{
    //
    // States
    //
    private int ordinal = Integer.MIN_VALUE;
    /**
     * Integer.MIN_VALUE is the value until setOrdinal is called; the manager always sets it from
     * the level's ordinal property.
     */
    private String conditionalText = null;
    private Color color = null;
    private Icon icon = null;
    private String description = null;
    /**
     * Stays false unless setImplicit is called; the manager sets it from each level's implicit
     * property.
     */
    private boolean isImplicit = false;

    //
    // Ctor - protected to allow the factory to access this.
    //
    protected ConditionalLevel()
    {
    }

    //
    // public API
    //    
    /** Gets the color used for the background for a conditional when rendered
     *
     * @return color
     */
    public Color getColor()
    {
        return color;
    }
  
    /** Sets the color used for the background of a conditional when rendered
     * @param color
     */
    public void setColor(Color color)
    {
        this.color = color;
    }

    /** Returns the level of this conditional from the collection. The lower
      * the level returned, the more important it is. 
      *
      * @return ordinal
      */
    public int getOrdinal()
    {
        return ordinal;
    }
    
    /** Sets the ordinal this conditinal, typically performed during creation.
     *  The lower the ordinal the more important it is. 
     */
    public void setOrdinal(int conditionalLevel)
    {
       // Levels are compared by ordinal, lowest first, so two levels with the same ordinal cannot
       // be ordered against each other.
       this.ordinal = conditionalLevel;
    }

    /** Returns the text for this conditional.
     *
     * @return conditional text
     */
    public String getConditionalText()
    {
        return conditionalText;
    }
  
    /** Sets the text for this conditional. This must match the returned 
     *  condition rule outcome rule text for it to be applied. 
     *
     * @param conditionalText
     */
    public void setConditionalText(String conditionalText)
    {
       this.conditionalText = conditionalText;
    }
    
    //
    // Description
    //
    public String getDescription()
    {
        return description;
    }
  
    public void setDescription(String description)
    {
       this.description = description;
    }
    
    //
    // Icon
    //
    public Icon getIcon()
    {
      return icon;
    }
  
    public void setIcon(Icon icon)
    {
        this.icon = icon;
    }
    
    public String toString()
    {
        // Starts with a newline so that each level prints on its own line when a collection of
        // levels is printed.
        StringBuffer b = new StringBuffer();
        b.append("\ntext=");
        b.append(conditionalText);
        b.append(" level=");
        b.append(ordinal);
        b.append(" desc=");
        b.append(description);
        b.append(" icon=");
        b.append(icon);
        b.append(" color=");
        b.append(color);
        
        return b.toString();
    }

    /** Gets the implicit status of this conditional. If the conditional.
     * is implicit then it is stored in the store-forward and tracked
     * as an SLA condition (e.g. for penalty purposes). If not implicit
     * then it is not stored or tracked.
     *
     */
    public boolean isImplicit()
    {
        return isImplicit;
    }
    
    public void setImplicit(boolean isImplicit)
    {
        this.isImplicit = isImplicit;
    }
}
