package com.caldazo.sm.gui.monitor.preference.ui;

/**
 * Combo box entry pairing a display value with an enumerated value.
 * 
 *
 */
final class ComboItem
{
    /** combo backup variable. */
    private Object item = null;

    /** enumeration value backup. */
    private int enumeratedValue = -1;

    /**
     * Constructor.
     * 
     * @param enumeration
     *            enumerated value for combo item
     * @param value
     *            display texte
     */
    protected ComboItem(final int enumeration, final Object value)
    {
        this.enumeratedValue = enumeration;
        this.item = value;
    }

    /** display string. */
    public String toString()
    {
        // Throws NullPointerException if constructed with a null value, since the combo renders
        // each entry through this text.
        return item.toString();
    }

    /** return enumerate value. */
    protected int getEnumeratedValue()
    {
        // Stays at -1 only if never constructed; every item built here carries the enumeration
        // given to the constructor.
        return this.enumeratedValue;
    }

    /** return item. */
    protected Object getItem()
    {
        return this.item;
    }
}
