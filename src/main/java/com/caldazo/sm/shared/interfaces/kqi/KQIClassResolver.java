package com.caldazo.sm.shared.interfaces.kqi;

/**
 * Visitor over the KQI subtypes; each KQIClass.resolve calls exactly one of these methods.
 */
public interface KQIClassResolver {
   /**
    * Process aggregated KQI class.
    *
    * @param akqic
    *
    * @return
    */
   boolean processAggregatedKQIClass(AggregatedKQIClass akqic);

   /**
    * Process combined KQI class.
    *
    * @param ckqic
    *
    * @return
    */
   boolean processCombinedKQIClass(CombinedKQIClass ckqic);

   /**
    * Process promotion KQI class.
    *
    * @param pkqic
    *
    * @return
    */
   boolean processPromotionKQIClass(PromotionKQIClass pkqic);

   /**
    * Process running KQI class.
    *
    * @param rkqic
    *
    * @return
    */
   boolean processRunningKQIClass(RunningKQIClass rkqic);

   /**
    * Process moving KQI class.
    *
    * @param mkqic
    *
    * @return
    */
   boolean processMovingKQIClass(MovingKQIClass mkqic);
}
