package com.caldazo.slm.sla.common.spi.util.validation;

import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;

/**
 * Common interface for validating or monitoring entity states into a SLA system.
 */
public interface Validator
{
//SLAEntity states:
  int RULE_COMPROMISED = 0x01;
  
  /**
   * Each state is its own bit, so states combine with OR in one int and are tested or cleared one
   * at a time.
   */
  int KQIMODEL_COMPROMISED = 0x02;
  
  int ACTION_COMPROMISED = 0x04;   
  
  int CUSTOMER_COMPROMISED = 0x08;
  
  int SUPPLIER_COMPROMISED = 0x10;
  
  int TRIAL_COMPROMISED = 0x20;
  
  int CONTRACTUAL_COMPROMISED = 0x40;
  
  int RESOURCE_COMPROMISED = 0x80;
  
  int RESOURCE_TYPE_COMPROMISED = 0x100;
  
  int RESOURCE_GROUP_COMPROMISED = 0x200;
  
  int GROUP_ELEMENT_COMPROMISED = 0x400;
  
  int GROUP_MEMBERS_COMPROMISED = 0x800;
  
  int CLAUSE_WITHOUT_RESOURCES = 0x1000;
  
  
  //scheduling
  int SCHEDULE_COMPROMISED = 0x2000;
  
  /**
   * Values from SCHEDULE_COMPROMISED onward continue the sequence of single bits up to 0x20000.
   */
  int SLA_WITHOUT_CLAUSE = 0x4000;
  
  int MULTIPLE_RESOURCE_TYPES = 0x8000;
  
  int RESOURCE_TYPE_MISMATCH = 0x10000;
  
  int ROLLUPLEVEL_NOT_IN_KQIMODEL = 0x20000;
  
  //aggregation.
  int CLAUSE_COMPROMISED = RULE_COMPROMISED |
                           KQIMODEL_COMPROMISED |
                           RESOURCE_COMPROMISED |
                           RESOURCE_TYPE_COMPROMISED |                           
                           RESOURCE_GROUP_COMPROMISED |
                           GROUP_MEMBERS_COMPROMISED |
                           CLAUSE_WITHOUT_RESOURCES |
                           ROLLUPLEVEL_NOT_IN_KQIMODEL;   
                           
  /**
   * Do validation.
   * @param result to be filled if has an error otherwise remains untouched/empty
   * @param sla to be analysed and given validator role
   * @param addToCache cache flag
   */
  void checkSla(SlaValidationResult result, SlaBase sla, boolean addToCache); 

  /**
   * Remove given <code>SlaBase</code> has cached for validation.
   */
  void removeSla(SlaBase sla);

  /**
   * Rewoke cached validation for which errors previously existed.
   */
  void rewoke();

}
