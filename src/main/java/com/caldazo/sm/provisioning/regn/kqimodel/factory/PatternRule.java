package com.caldazo.sm.provisioning.regn.kqimodel.factory;

/**
 * A Rule that wraps another rule and delegates its combinable, contractable
 * and instant flags to it.
 */
public class PatternRule extends Rule {

   /** The wrapped rule.*/
   private final Rule rule;
   
    
   /**
    * The level -1 marks the level as unknown. The filter goes through its string form, so the new
    * rule gets its own Filter built from that text. Passing a null rule throws
    * NullPointerException.
    */
   public PatternRule(Rule rule) {
       // Use -1 to indicate that we don't know the level
       super(-1, rule.getBreakdownType(), rule.getFilter().toString(), rule.getCombinerRule());
       this.rule = rule;
   }

   /**
    * Determine if this rule should be upgradeable.
    * @return boolean
    */
   public boolean isCombinable() {
       // The combinable, contractable and instant flags are read from the wrapped rule at each
       // call, so later changes to that rule show up here.
       return this.rule.isCombinable();
   }
   
   /**
    * @return the contractable flag of the wrapped rule
    */
   public boolean isContractable() {
       return this.rule.isContractable();
   }
   
   /**
    * @return the instant flag of the wrapped rule
    */
   public boolean isInstant() {
	   return rule.isInstant();
   }
   
    
    
}
