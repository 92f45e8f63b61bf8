package com.caldazo.sm.shared.interfaces.kqi;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;

/**
 * Each KQI subtype dispatches itself to the matching process method of the resolver and returns
 * its result.
 */
public interface KQIClass extends com.caldazo.sm.shared.interfaces.indicator.IndicatorClass {
   /**
    * Resolves this class with a KQI class resolver.
    *
    * @param kqiClassResolver KQI class resolver.
    *
    * @return Resolver result.
    */
   boolean resolve(KQIClassResolver kqiClassResolver);
}
