package com.caldazo.sm.sqm.indicmgmt.kqi;

import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqi.KQIKey;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorKey;

/**
 * Key wrapper whose equality delegates to the wrapped KQIKey and whose hash is fixed at
 * construction from the primary key's string form.
 */
public final class KQIIndicatorKeyImpl implements IndicatorKey 
{
    // Pointer to the omIndicatorKey
    private KQIKey omIndicatorKey = null;
    /**
     * Stays 17 when the key or its primary key is null or unreadable, so all such instances share
     * one hash bucket.
     */
    private int objectHashCode = 17; // start with a prime

    public KQIIndicatorKeyImpl(KQIKey om)
    {
        omIndicatorKey = om;
        // The hash is computed once here; changes to the wrapped key's primary key afterwards are
        // not reflected, which would break hashed lookups.
        computeHashCode();
    }

    public KQIKey getKQIKey()
    {
        return omIndicatorKey;
    }

    public final boolean equals(Object obj)
    {
        if (null == obj || !(obj instanceof KQIIndicatorKeyImpl))
            return false;
        KQIIndicatorKeyImpl theOtherKey = (KQIIndicatorKeyImpl) obj;
        if (theOtherKey == this)
            return true;
        // Two wrappers with null keys are unequal unless they are the same instance, even though
        // both hash to 17.
        if (theOtherKey.omIndicatorKey == null || omIndicatorKey == null)
            return false;
        if (omIndicatorKey.equals(theOtherKey.omIndicatorKey))
            return true;
        return false;    
    }

    /**
     * hashcode is the hashCode of the String form of the primary key.
     * There may be multiple instances of the object with the same 
     * values, we need the hashCode to be consistent compared 
     * to other instances
     */
    public final int hashCode()
    {
        return objectHashCode;
    }

    public String toString()
    {
        try
        {
            return omIndicatorKey.getPrimaryKey().toString();
        }
        catch (OMIllegalStateException ex)
        {
            // A key whose primary key cannot be read prints as null rather than throwing.
            return null;
        }
    }

    private final void computeHashCode()
    {
        try
        {
            if (omIndicatorKey != null && omIndicatorKey.getPrimaryKey() != null)
                objectHashCode = omIndicatorKey.getPrimaryKey().toString().hashCode();
        }
        catch (OMIllegalStateException ex)
        {
            // keep the default hash code
        }
    }
}
