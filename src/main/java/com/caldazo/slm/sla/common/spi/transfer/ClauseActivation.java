package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.util.LocalResource;

import java.io.ObjectStreamException;
import java.util.Iterator;

/**
 * <p>
 * The <code>ClauseActivation</code> defines the possible activation behaviors of a clause.
 * </p>
 */
public final class ClauseActivation extends com.caldazo.util.Enum
{

   private static final long serialVersionUID = -8744321462810288015L;
   private static final LocalResource resource = new LocalResource("slm/sla/common/enums/ClauseActivation");

   /**
    * Always instantiate the clause (default state)
    */
   public static final ClauseActivation MANDATORY = new ClauseActivation(0, "MANDATORY");

   /**
    * Instantiate as default on, which means it will be instantiated but can be removed by the end user.
    */
   public static final ClauseActivation DEFAULT_ON = new ClauseActivation(1, "DEFAULT_ON");

   /**
    * Instantiate as default off, which means it will only be instantiated if required by the end user.
    */
   public static final ClauseActivation DEFAULT_OFF = new ClauseActivation(2, "DEFAULT_OFF");

   /**
    * The array of values.
    */
   private final static ClauseActivation[] VALUES = new ClauseActivation[] { MANDATORY, DEFAULT_ON, DEFAULT_OFF };

   /**
    * Create a clause activation enum.
    * @param ordinal the ordinal
    * @param description the description
    */
   private ClauseActivation(int ordinal, String description)
   {
      super(ordinal, description, resource);
   }

   /**
    * Get the iterator for the enum values.
    * @return the iterator
    */
   public Iterator<ClauseActivation> iterator()
   {
      return new com.caldazo.util.Enum.EnumIterator(this, MANDATORY, VALUES);
   }

   /**
    * Get the enum value
    * @return the enum value
    * @throws ObjectStreamException never
    */
   protected Object readResolve() throws ObjectStreamException
   {
      return VALUES[getOrdinal()];
   }

   /**
    * Get a  value from the ordinal.
    * @param enumValue the ordinal to get the value for
    * @return the enum value
    */
   public static com.caldazo.util.Enum getEnumeration(int enumValue)
   {
      // Maps a stored ordinal back to one of the shared constants.
      return com.caldazo.util.Enum.getEnumeration(enumValue, VALUES);
   }
}
