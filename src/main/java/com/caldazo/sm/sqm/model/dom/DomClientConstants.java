package com.caldazo.sm.sqm.model.dom;

/**
 * Constants utilised in the DomClient package
 */
public interface DomClientConstants
{

   /**
    * Entity type and session type passed together to the session lookup; both must match what the
    * DOM server registers.
    */
   public static final String KQI_ENTITY_TYPE = "KqiModel";

   public static final String KQI_SESSION_TYPE = "Management";

}
