package com.caldazo.jdbc.sql;

import com.caldazo.jdbc.relation.traversal.KeyHelper;
import com.caldazo.jdbc.relation.traversal.LocateKeys;
import com.caldazo.jdbc.relation.traversal.TraversalException;

/**
 * FormatKeySQL is the base class used to format the keys of a relation.
 */
public abstract class FormatKeySQL extends LocateKeys
{

    protected StringBuffer buffer = null;
    protected boolean found  = false;

    
    /**
     * Constructor FormatKeySQL.
     */
    public FormatKeySQL(int type)
    {
        // The type passed here is the key type that isMatchingKey compares against.
        super(type);
        this.buffer = new StringBuffer();
    }

    /**
     * Subclasses append the key text to buffer, using found to place separators.
     */
    public abstract void visit(KeyHelper helper) throws TraversalException;

    /**
     * Method isMatchingKey.
     *
     * @param helper
     *
     * @return true if the key type of the helper matches this type else false
     */
     public boolean isMatchingKey(KeyHelper helper)
     {
         if (helper != null)
         {
             return this.type == helper.getKeyType();
         }

         // A null helper never matches.
         return false;
     }
    /**
     * Method  format.
     *
     * @return String the result format statement
     *
     * @throws FormatException
     */
    public String format() throws FormatException
    {
        // Leading and trailing spaces are trimmed off the collected key text.
        return this.buffer.toString().trim();
    }

    /**
     * Method  reset.
     */
    public void reset()
    {
        this.buffer.delete(0, this.buffer.length());
        this.found = false;
    }



}
