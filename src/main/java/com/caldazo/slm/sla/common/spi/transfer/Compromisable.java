package com.caldazo.slm.sla.common.spi.transfer;

/**
 * Indicate that a thing can be compromised
 */
interface Compromisable
{
   /**
    * Set the status attribute
    * @param entity the status
    */
   void setCompromised(int entity);

   /**
    * Clear a status attribute
    * @param entity the atribute to clear
    */
   void clearCompromised(int entity);
}
